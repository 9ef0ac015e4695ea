package com.cydavan.activity.funcation.view.act

import android.Manifest
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A web login confirmed or cancelled by QR. The screen is opened as Home's scan result opens it
 * (`QrCodeLoginActivity.start(activity, id, sysName)` with the code's query parameters); once Home
 * is in the build these go through its "+" menu and the scanner.
 */
@RunWith(AppTestRunner::class)
class QrCodeLoginActivityTest {

    @Before
    fun signIn() = StandIn.signIn()

    @After
    fun reset() {
        Host.finishAll()
        for ((id, state) in listOf("QL1001" to "waiting", "QL1002" to "waiting", "QL1000" to "confirmed")) {
            StandIn.set(StandIn.row("qrLogins", "id", id), "state", state)
        }
        StandIn.signOut()
    }

    private fun openLogin(id: String, sysName: String) {
        QrCodeLoginActivity.start(Host.open(ProbeActivity::class.java), id, sysName)
        Host.follow()
    }

    private fun loadingShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.javaClass.simpleName == "LoadingDialog" }

    @Test
    fun aConfirmedLoginIsRecordedByTheBackend() {
        openLogin("QL1001", "营销管理平台")
        assertTrue(Host.top() is QrCodeLoginActivity)
        assertTrue("营销管理平台登录确认" in Host.texts())
        assertEquals("scanned", StandIn.get(StandIn.row("qrLogins", "id", "QL1001"), "state"))

        // "确认登录" is also the screen's title
        assertTrue(Host.click(ViewIds.loginConfirmButton) is ProbeActivity)
        assertTrue(ShadowToast.showedToast("扫码登录成功"))
        val row = StandIn.row("qrLogins", "id", "QL1001")
        assertEquals("confirmed", StandIn.get(row, "state"))
        assertEquals("13800138000", StandIn.get(row, "scanUser"))
        assertFalse(loadingShown())
    }

    @Test
    fun aCancelledLoginIsRecordedAsCancelled() {
        openLogin("QL1002", "运营管理后台")
        assertTrue(Host.click("取消登录") is ProbeActivity)
        assertTrue(ShadowToast.showedToast("取消登录"))
        assertEquals("cancelled", StandIn.get(StandIn.row("qrLogins", "id", "QL1002"), "state"))
    }

    @Test
    fun aCodeAlreadyUsedShowsTheErrorDialogAndItsButtonLeaves() {
        openLogin("QL1000", "营销管理平台")
        assertTrue("二维码已失效，请刷新页面重新扫码" in Host.texts())
        assertFalse(loadingShown())
        // the login buttons were never wired: confirming does nothing
        Host.click(ViewIds.loginConfirmButton)
        assertEquals("confirmed", StandIn.get(StandIn.row("qrLogins", "id", "QL1000"), "state"))
        assertTrue(Host.top() is QrCodeLoginActivity)
        assertTrue(Host.click(RuntimeEnvironment.getApplication().getString(com.cydavan.sugarApp.R.string.ok)) is ProbeActivity)
    }
}
