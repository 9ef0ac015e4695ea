/*
 * Tests real-name certification, the face check and the NFC card read, each reached from Home's Me
 * tab. Host.reset runs after every test. scan fills the OCR screen by typing each value into the
 * field with the matching hint. The face-force test turns backend config rows on and the user's
 * faceValidity off, and sets both back in finally.
 */
package com.cydavan.activity.funcation.view.act

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.view.View
import android.widget.EditText
import com.cydavan.activity.MtsApplication
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import com.veltefen.aar.activity.AarReadCardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Real-name certification, the face check and the NFC card read, from the launcher through Home and its Me tab. */
@RunWith(AppTestRunner::class)
class IdentityScreensTest {
    @After
    fun out() = Host.reset()

    private fun me(): Activity {
        Host.launch()
        return Host.click("我的")
    }

    /** Shows one side of the card to the OCR: the side picked and what it reads typed in. */
    private fun scan(button: Int, side: String, vararg card: Pair<String, String>) {
        // The button opens the scan, the side label picks which side of the card is read, and 识别
        // submits the typed values.
        Host.click(button)
        Host.click(side)
        card.forEach { (hint, value) -> Host.type(value, hint) }
        Host.click("识别")
    }

    private fun passLiveness() {
        Host.click("开始人脸识别")
        Host.click("完成")
    }

    @Test
    fun realNameCertificationScansBothSidesSubmitsAndPassesTheLivenessCheck() {
        val me = Session.newUser()
        me()
        Host.click("实名认证")
        assertTrue(Host.texts().containsAll(listOf("未实名", "去认证")))
        Host.click("去认证")
        scan(R.id.btn_front, "人像面", "姓名" to "王芳", "性别" to "女", "民族" to "汉", "出生" to "1990年3月7日",
            "住址" to "浙江省杭州市西湖区文三路1号", "公民身份号码" to "330106199003070022")
        // A front-side scan fills the name and ID number on the form.
        assertEquals("王芳", Host.top().findViewById<EditText>(R.id.et_name).text.toString())
        assertEquals("330106199003070022", Host.top().findViewById<EditText>(R.id.et_id_number).text.toString())
        scan(R.id.btn_back, "国徽面", "签发机关" to "杭州市公安局西湖分局", "有效期限" to "2020.01.01-2040.01.01")
        Host.click("下一步")
        val cert = Backend.row("certs", "userId", me)!!
        // The validity "2020.01.01-2040.01.01" is stored with its start as 20200101, dots removed.
        assertEquals("20200101", cert.getString("cardValidDateStart"))
        assertEquals("杭州市公安局西湖分局", cert.getString("cardAuthority"))
        assertTrue(cert.getString("cardImageFace").isNotEmpty())
        assertTrue(Host.top() is FaceDetectionActivity)
        passLiveness()
        assertTrue(Host.top() is CertificationActivity)
        assertTrue(Host.texts().containsAll(listOf("已实名", "王芳", "330106199003070022", "重新认证")))
        assertTrue(SpHelper.getBoolean("CONFIGS_CERT_Flag"))
    }

    @Test
    fun withTheFaceCheckEnforcedHomeAsksForLoginFromTheStartThenForAFaceThatCannotBeSkipped() {
        val user = Backend.table("users").first { Backend.get(it, "userId") == "13800138000" }
        // Both config rows are set to Y here and set to N in finally, whatever they held before.
        val configs = Backend.table("configs").filter { Backend.get(it, "key") in listOf("FACE_FORCE", "CERT_FORCE") }
        configs.forEach { Backend.set(it, "value", "Y") }
        // With faceValidity false, this login must demand a face check.
        Backend.set(user, "faceValidity", false)
        try {
            // what the last login stored for this account under these settings
            Session.login()
            SpHelper.putString2("CONFIGS_FACE", "Y")
            SpHelper.putBoolean2("configs_cert_force", true)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE)
            Host.launch()
            val login = Host.top() as LoginActivity
            login.findViewById<EditText>(R.id.et_psw).setText("abc123456")
            // the account of the last login: no offer of the fingerprint
            val face = Host.click(R.id.tv_login) as FaceDetectionActivity
            // The face screen hides its back button, and Host.back leaves the same activity on
            // top, so the check cannot be skipped.
            assertEquals(View.GONE, face.findViewById<View>(R.id.ivBack).visibility)
            assertSame(face, Host.back())
            passLiveness()
            // Passing the liveness check finishes the face screen and leads to Home, with
            // faceValidity stored and lastFaceTime recorded for the account.
            assertTrue(face.isFinishing)
            assertTrue(Host.top() is HomeActivity)
            assertTrue(SpHelper.getBoolean("faceValidity"))
            assertTrue(Backend.row("certs", "userId", "13800138000")!!.getString("lastFaceTime").isNotEmpty())
        } finally {
            configs.forEach { Backend.set(it, "value", "N") }
            Backend.set(user, "faceValidity", true)
            MtsApplication.appContext.stopKeepAlive()
        }
    }

    @Test
    fun forcedCertificationKeepsTheUserUntilCertified() {
        Session.newUser()
        SpHelper.putBoolean2("configs_cert_force", true)
        SpHelper.putBoolean2("CONFIGS_CERT_Flag", false)
        Host.launch()
        // For an uncertified user with certification forced, launch shows a dialog, and 确定 opens a
        // certification screen with no way back.
        val uncertified = Host.click("确定")
        assertTrue(uncertified is CertificationActivity)
        assertEquals(View.GONE, uncertified.findViewById<View>(R.id.ivBack).visibility)
        assertSame(uncertified, Host.back())

        // The second half uses a certified session with certification forced on; here back must
        // finish the screen.
        Session.login()
        SpHelper.putBoolean2("configs_cert_force", true)
        me()
        val certified = Host.click("实名认证")
        Host.back()
        assertTrue(certified.isFinishing)
    }

    @Test
    fun theIdNumberMustMatchItsCheckDigitAndBothSidesMustBeScanned() {
        Session.newUser()
        me()
        Host.click("实名认证")
        Host.click("去认证")
        // Pressing next before any scan is refused with the OCR message.
        Host.click("下一步")
        assertTrue(Host.texts().contains("请先完成OCR识别"))
        val screen = Host.top() as RealNameActivity
        // Checked cases: an uppercase or lowercase X check digit passes, a wrong check digit
        // fails, month 13 fails, a 15-digit number passes and an empty string fails.
        assertTrue(screen.validateIdCard("11010519491231002X"))
        assertTrue(screen.validateIdCard("11010519491231002x"))
        assertFalse(screen.validateIdCard("110105194912310021"))
        assertFalse(screen.validateIdCard("110105194913310027"))
        assertTrue(screen.validateIdCard("110105491231002"))
        assertFalse(screen.validateIdCard(""))
    }

    @Test
    fun anNfcReadOpensTheReaderAndTellsHowItEnded() {
        val app = RuntimeEnvironment.getApplication()
        // Declaring the NFC feature and enabling the default adapter makes NFC available.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        Session.login()
        me()
        Host.click("读取身份证")
        Host.click("读卡")
        assertTrue(Host.top() is AarReadCardActivity)
        // Closing the reader returns to the callback screen, which shows the message for a
        // voluntary exit.
        Host.click(R.id.img_finish)
        assertTrue(Host.top() is ReadIDVelteFenReadCardCallBackActivity)
        assertTrue(Host.texts().contains("主动退出读卡页面，状态码99099"))
    }

    @Test
    fun withoutNfcTheReadIsRefused() {
        Session.login()
        me()
        val screen = Host.click("读取身份证")
        // Without the NFC feature, the screen reports that NFC is unsupported and disables the
        // read button.
        assertTrue(Host.texts().contains("设备不支持NFC"))
        assertFalse(screen.findViewById<View>(R.id.tvRead).isEnabled)
    }
}
