package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import com.veltefen.aar.EidReadCardSdkManager
import com.veltefen.aar.activity.AarReadCardActivity
import com.veltefen.idocr.sdk.bean.VeltefenInitParams
import com.veltefen.idocr.sdk.listener.OnEidInitListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Real-name certification, the face check and the NFC card read, each screen opened as the Me tab
 * or Home opens it; once they are in the build these start from Host.launch() through Home.
 */
@RunWith(AppTestRunner::class)
class IdentityScreensTest {
    @After
    fun out() = SignedIn.out()

    /**
     * What ActionActivityUtil.startIdCardOcr / startLiveness do once the camera is granted; while
     * ActionActivityUtil is out of this build the screen's button alone does not start them.
     */
    private fun type(hint: String, value: String) {
        fun find(v: View): EditText? = if (v is EditText && v.hint == hint) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(Host.top().window.decorView)!!.setText(value)
    }

    /** Shows one side of the card to the OCR: the side picked and what it reads typed in. */
    private fun scan(button: Int, side: String, vararg card: Pair<String, String>) {
        Host.click(button)
        Host.click(side)
        card.forEach { (hint, value) -> type(hint, value) }
        Host.click("识别")
    }

    private fun passLiveness() {
        Host.click("开始人脸识别")
        Host.click("完成")
    }

    @Test
    fun realNameCertificationScansBothSidesSubmitsAndPassesTheLivenessCheck() {
        val me = SignedIn.newUser()
        Host.openFrom { CertificationActivity.start(it) }
        assertTrue(Host.texts().containsAll(listOf("未实名", "去认证")))
        Host.click("去认证")
        scan(R.id.btn_front, "人像面", "姓名" to "王芳", "性别" to "女", "民族" to "汉", "出生" to "1990年3月7日",
            "住址" to "浙江省杭州市西湖区文三路1号", "公民身份号码" to "330106199003070022")
        assertEquals("王芳", Host.top().findViewById<EditText>(R.id.et_name).text.toString())
        assertEquals("330106199003070022", Host.top().findViewById<EditText>(R.id.et_id_number).text.toString())
        scan(R.id.btn_back, "国徽面", "签发机关" to "杭州市公安局西湖分局", "有效期限" to "2020.01.01-2040.01.01")
        Host.click("下一步")
        val cert = SignedIn.row("certs", me)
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
    fun faceReVerificationCannotBeLeftAndPassesWithALiveFace() {
        SignedIn.user("13800138000", "abc123456")
        val face = Host.openFrom { FaceDetectionActivity.start(it, "face") }
        assertEquals(View.GONE, face.findViewById<View>(R.id.ivBack).visibility)
        assertSame(face, Host.back())
        passLiveness()
        assertTrue(face.isFinishing)
        assertTrue(SpHelper.getBoolean("faceValidity"))
        assertTrue(SignedIn.row("certs", "13800138000").getString("lastFaceTime").isNotEmpty())
    }

    @Test
    fun forcedCertificationKeepsTheUserUntilCertified() {
        SignedIn.newUser()
        SpHelper.putBoolean2("configs_cert_force", true)
        val uncertified = Host.openFrom { CertificationActivity.start(it) }
        assertEquals(View.GONE, uncertified.findViewById<View>(R.id.ivBack).visibility)
        assertSame(uncertified, Host.back())
        assertFalse(uncertified.isFinishing)

        SignedIn.user("13800138000", "abc123456")
        SpHelper.putBoolean2("configs_cert_force", true)
        val certified = Host.openFrom { CertificationActivity.start(it) }
        Host.back()
        assertTrue(certified.isFinishing)
    }

    @Test
    fun theIdNumberMustMatchItsCheckDigitAndBothSidesMustBeScanned() {
        SignedIn.newUser()
        Host.openFrom { CertificationActivity.start(it) }
        Host.click("去认证")
        Host.click("下一步")
        assertTrue(Host.texts().contains("请先完成OCR识别"))
        val screen = Host.top() as RealNameActivity
        assertTrue(screen.validateIdCard("11010519491231002X"))
        assertTrue(screen.validateIdCard("11010519491231002x"))
        assertFalse(screen.validateIdCard("110105194912310021"))
        assertFalse(screen.validateIdCard("110105194913310027"))
        assertTrue(screen.validateIdCard("110105491231002"))
        assertFalse(screen.validateIdCard(""))
    }

    private fun openNfcRead(): Activity = Host.openFrom { opener ->
        // As the Me tab's "NFC读卡" does: the SDK starts, and once it is ready the read screen opens.
        EidReadCardSdkManager.initEid(VeltefenInitParams(opener, "YOUR_EID_APP_ID", "testeidcloudread.veltefen.com", 9989, 26814),
            object : OnEidInitListener {
                override fun onSuccess() = ReadIDVelteFenReadCardCallBackActivity.start(opener)
                override fun onFailed(errorCode: Int) {}
            })
        EidReadCardSdkManager.eid.setReadPicture(true)
    }

    @Test
    fun anNfcReadOpensTheReaderAndTellsHowItEnded() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        openNfcRead()
        Host.click("读卡")
        assertTrue(Host.top() is AarReadCardActivity)
        Host.click(R.id.img_finish)
        assertTrue(Host.top() is ReadIDVelteFenReadCardCallBackActivity)
        assertTrue(Host.texts().contains("主动退出读卡页面，状态码99099"))
    }

    @Test
    fun withoutNfcTheReadIsRefused() {
        val screen = openNfcRead()
        assertTrue(Host.texts().contains("设备不支持NFC"))
        assertFalse(screen.findViewById<View>(R.id.tvRead).isEnabled)
    }
}
