/*
 * Tests the Me tab of Home under AppTestRunner. Each test logs a session in, calls me() to launch
 * and switch to the tab, then checks the profile fields, the avatar file, where each item leads,
 * the signature editor, what happens when the token is lost, and logout. The avatar arrives
 * asynchronously, so two tests poll for its file. Tests that change the backend users row write
 * the old value back in finally, so the shared account looks the same to every later test.
 */
package com.cydavan.activity.funcation.view

import com.cydavan.host.Session
import com.cydavan.host.Backend
import com.cydavan.activity.data.RoomDatabaseUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.api.impl.UserInfoApiImpl
import com.cydavan.activity.data.bean.UserInfoParam
import com.cydavan.activity.utils.RCCodeDialog
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.cydavan.activity.funcation.view.act.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(AppTestRunner::class)
class MeTest {
    /**
     * Both helpers look the view up in whatever activity is on top at the moment of the call, so
     * after a navigation they read the new screen, not the one the test started on.
     */
    private fun text(id: Int): String = Host.top().findViewById<TextView>(id).text.toString()
    private fun shown(id: Int): Boolean = Host.top().findViewById<View>(id).isShown

    /**
     * Tests put the session and SharedPreferences in the state they want before calling this,
     * because it starts the app from the launcher.
     */
    private fun me() {
        Host.launch()
        Host.click("我的")
    }

    @Test
    fun theProfileComesFromTheServerWithTheAvatar() {
        Session.login()
        me()
        // The ids are read in the same order as the expected list, so one failed assertion shows
        // every field side by side.
        assertEquals(listOf("张伟", "工号 A1001", "13800138000", "示范银行"),
            listOf(R.id.tv_name, R.id.tv_number, R.id.tv_user_id, R.id.tv_agency_name).map { text(it) })
        val avatar = File(MtsApplication.iconPath + "icon.jpg")
        // Polls at most 50 times at 100 ms, which is about five seconds, calling Host.settle each
        // round so pending app work can finish writing the file; once the file exists the
        // remaining rounds do nothing.
        repeat(50) { if (!avatar.exists()) { Thread.sleep(100); Host.settle() } }
        // Checks the length, not just that the file exists, so an empty file that was created but
        // never written fails the test.
        assertTrue(avatar.length() > 0)
    }

    @Test
    fun aWatermarkFieldTheLoginInfoLacksLeavesTheProfileWhole() {
        Session.login()
        // The template uses one field the login info has and one it lacks; the test expects the
        // profile and avatar to load anyway and the derived watermark string to stay empty.
        SpHelper.putString2("configs_watermark", "姓名{nickName}\\n{noSuchField}")
        // Removing any avatar left by an earlier test means the poll below can only pass on a new
        // download.
        File(MtsApplication.iconPath + "icon.jpg").delete()
        me()
        val avatar = File(MtsApplication.iconPath + "icon.jpg")
        repeat(50) { if (!avatar.exists()) { Thread.sleep(100); Host.settle() } }
        assertTrue(avatar.length() > 0)
        assertEquals("", SpHelper.getString("KEY_WATERMARK_STRING2"))
    }

    @Test
    fun pullingDownReadsTheProfileAgain() {
        Session.login()
        me()
        // The row with this userId is the logged-in account, as the phone field expected in the
        // first test shows.
        val user = Backend.table("users").first { Backend.get(it, "userId") == "13800138000" }
        Backend.set(user, "nickName", "张伟伟")
        try {
            // autoRefresh fires the refresh listener as a pull would, and Host.follow lets the
            // reload finish before the name is read.
            Host.top().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
            Host.follow()
            assertEquals("张伟伟", text(R.id.tv_name))
        } finally {
            // Restored in finally so a failed assertion cannot leave the changed name for other
            // tests.
            Backend.set(user, "nickName", "张伟")
        }
    }

    @Test
    fun eachItemOpensItsScreen() {
        Session.login()
        me()
        for ((item, screen) in listOf("编辑资料" to "UserInfoActivity", "我的证件" to "MyIdActivity",
                "账号与安全" to "SecurityActivity", "我的位置" to "LocationActivity", "我的钱包" to "WalletActivity",
                "实名认证" to "CertificationActivity", "读取身份证" to "ReadIDVelteFenReadCardCallBackActivity",
                "设置" to "SettingActivity", "关于" to "AboutActivity")) {
            // Host.back returns to the Me tab after each item, so every label is clicked from the
            // same screen.
            assertEquals(screen, Host.click(item).javaClass.simpleName)
            Host.back()
        }
        // The notice entry is clicked by its id because it has no text label.
        assertEquals("NoticeListActivity", Host.click(R.id.notice).javaClass.simpleName)
    }

    @Test
    fun theSignatureStartsFromTheAgencyAndIsSavedBackToTheTab() {
        Session.login()
        me()
        val user = Backend.table("users").first { Backend.get(it, "userId") == "13800138000" }
        // The previous signature is kept, whatever it was, so finally can write back exactly that
        // value.
        val before = Backend.get(user, "autograph")
        try {
            assertEquals("SignatureActivity", Host.click("个性签名").javaClass.simpleName)
            val input = Host.top().findViewById<EditText>(R.id.et_input)
            // The editor starts filled with the agency name, the same value the first test expects
            // in tv_agency_name.
            assertEquals("示范银行", input.text.toString())
            input.setText("诚信为本")
            // Saving must return to Home, store the text on the backend row and leave the profile
            // visible.
            assertEquals("HomeActivity", Host.click("保存").javaClass.simpleName)
            assertEquals("诚信为本", Backend.get(user, "autograph"))
            assertTrue(shown(R.id.tv_name))
        } finally {
            Backend.set(user, "autograph", before)
        }
    }

    @Test
    fun theCodeIconShowsTheCardDialog() {
        Session.login()
        me()
        Host.click(R.id.iv_code)
        assertTrue(ShadowDialog.getLatestDialog() is RCCodeDialog)
    }

    @Test
    fun anItemWithoutATokenSwitchesToLoggedOut() {
        Session.login()
        me()
        // The token is cleared only after the tab is shown, so the app notices it is missing at
        // the click, not at launch.
        SpHelper.putString2("user_token", "")
        // Home is captured before the click, because after it the top activity is the login
        // screen, and the checks below are on Home's views.
        val home = Host.top()
        assertTrue(Host.click("我的钱包") is LoginActivity)
        val visible = { id: Int -> home.findViewById<View>(id).visibility == View.VISIBLE }
        assertTrue(visible(R.id.tv_login))
        assertFalse(visible(R.id.tv_name) || visible(R.id.tv_exit_login))
    }

    @Test
    fun loggingOutEndsTheSession() {
        Session.login()
        me()
        Host.click("退出登录")
        assertTrue(shown(R.id.tv_login))
        // what the device keeps of the user goes, and Home's grid is back to 查看更多 alone
        assertEquals(listOf("", "", ""), listOf("user_token", "userId", "configs_home_icons").map { SpHelper.getString(it) })
        assertTrue(RoomDatabaseUtils.getMenus().isEmpty())
        Host.click("首页")
        assertTrue(Host.texts().contains("查看更多"))
        assertFalse(Host.texts().contains("客户管理"))
        // A profile fetch for the old account must now be answered with 401; blockingFirst waits
        // for the first reply.
        assertEquals("401", UserInfoApiImpl().fetchUserInfo(UserInfoParam("13800138000")).blockingFirst().code)
    }
}
