package com.cydavan.activity.funcation.view.act

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings, About, Feedback and the privacy page. */
@RunWith(AppTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() = Account.reset()

    @After
    fun tearDown() = Account.reset()

    /** Settings, opened as the Me tab opens it. */
    private fun openSettings(): SettingActivity {
        SettingActivity.start(Host.open(ProbeActivity::class.java))
        return Host.follow() as SettingActivity
    }

    private fun viewWithText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun settingsStoreTheMessageSwitchAndOpenAboutAndThePolicy() {
        val settings = openSettings()
        val messages = settings.findViewById<CompoundButton>(R.id.switch_msg)
        assertTrue(messages.isChecked)
        Host.click(R.id.switch_msg)
        assertFalse(SpHelper.getBoolean("USER_OPEN_MSG", true))

        assertTrue(Host.click("关于我们") is AboutActivity)
        Host.back()
        val policy = Host.click("隐私政策")
        assertTrue(policy is ProtocolActivity)
        // only read: no consent buttons
        assertEquals(View.GONE, policy.findViewById<View>(R.id.bottomButtonLayout).visibility)
    }

    @Test
    fun aboutShowsTheVersionChecksForUpdatesAndClearsTheCache() {
        openSettings()
        val about = Host.click("关于我们")
        assertTrue(Host.texts().contains("版本号：V1.0.50"))
        Host.click("检查更新")
        assertTrue(Host.texts().contains("已经是最新版本！暂无可更新版本。"))
        Host.click("确定")

        // the device's media store, where the cleared photos are also removed
        val removed = ArrayList<String>()
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0.also { removed.addAll(args.orEmpty()) }
        })
        val photo = File(MtsApplication.appPhotoRoot, "cached.jpg").apply { parentFile?.mkdirs(); writeText("x") }
        Host.click("清理缓存")
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast())
        assertFalse(photo.exists())
        assertEquals(listOf(photo.absolutePath), removed)
        assertTrue(Host.top() === about)
    }

    @Test
    fun feedbackIsCheckedAndSent() {
        val phone = Account.newUser("13700009201", "pass1234")
        Account.logIn(phone, "pass1234")
        // opened as the home page's menu opens it
        FeedbackActivity.start(Host.open(ProbeActivity::class.java))
        val feedback = Host.follow()
        Account.type(R.id.tv_feedback, "扫码后页面空白")
        assertEquals("7/200", feedback.findViewById<TextView>(R.id.tv_feedback_length).text.toString())
        Account.type(R.id.tv_email, "not-an-email")
        Host.click("提交")
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast())
        Host.click(R.id.iv_clear_email)
        Host.click("提交")
        assertTrue(Host.texts().contains("提交成功"))
        val opinions = (AppTestRunner.backend().store().table("opinions") as List<Any>).map { it.toString() }
        assertTrue(opinions.any { it.contains("扫码后页面空白") && it.contains(phone) })
        assertTrue(Host.click("确定") is ProbeActivity)
    }

    @Test
    fun thePolicyIsConsentedToOrDeclined() {
        // opened as the privacy prompt opens it, with the consent buttons
        ProtocolActivity.start(Host.open(ProbeActivity::class.java))
        val policy = Host.follow()
        Host.click("同意")
        assertEquals(10016, shadowOf(policy).resultCode)

        val opener = Host.open(ProbeActivity::class.java)
        ProtocolActivity.start(opener)
        val again = Host.follow()
        viewWithText(again.window.decorView, "不同意")!!.performClick()
        assertTrue(again.isFinishing && opener.isFinishing)
    }
}
