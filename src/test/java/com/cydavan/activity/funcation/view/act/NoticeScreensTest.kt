package com.cydavan.activity.funcation.view.act

import android.Manifest
import android.view.View
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.api.impl.LoginApiImpl
import com.cydavan.activity.api.impl.RegisterClient
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.data.bean.RegisterParam
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.github.barteksc.pdfviewer.PDFView
import net.garrilor.kt.utils.SPKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.random.Random

/** Signs in as the login screen leaves it (token, salt, user id); a new user when no phone is given. */
internal fun signIn(phone: String? = null, password: String = "pass1234"): String {
    val user = phone ?: ("136" + Random.nextInt(10_000_000, 99_999_999)).also {
        RegisterClient().register(RegisterParam(it, password)).blockingFirst()
    }
    val bean = LoginApiImpl().login(LoginParam(user, password)).blockingFirst().data!!
    SpHelper.putString2(SPKey.USER_TOKEN, bean.token)
    SpHelper.putString2(SPKey.Token_Salt, bean.tokenSalt)
    SpHelper.putString2("userId", user)
    return user
}

internal fun signOut() {
    for (key in listOf(SPKey.USER_TOKEN, SPKey.Token_Salt, "userId")) SpHelper.putString2(key, "")
}

/**
 * A notice, its attachment, the home notice list and a message, each opened as its opener does
 * (the notice list's row: NoticeInfoActivity.start; Home's notice ticker: HomeNoticeListActivity.start;
 * the message list's row: MessageInfoActivity.start). Once Home and the notice centre are in the
 * build these should start from Host.launch() and tap Home's controls and the lists' rows instead.
 */
@RunWith(AppTestRunner::class)
class NoticeScreensTest {
    @After
    fun tearDown() = signOut()

    @Test
    fun aNoticeShowsItsTitleDateContentAndAttachments() {
        signIn()
        val info = Host.launchFrom(ProbeActivity::class.java) { NoticeInfoActivity.start(it, "N001", "") }
        assertTrue(info is NoticeInfoActivity)
        val texts = Host.texts()
        assertTrue(texts.contains("消息详情"))
        assertTrue(texts.any { it.startsWith("发布时间：") })
        assertTrue(texts.any { it.contains("年度业务培训将于本周五开始") && !it.contains("<p>") })
        assertTrue(texts.containsAll(listOf("业务培训手册.pdf", "培训日程安排.pdf")))
    }

    @Test
    fun aNoticeThatCannotBeHadOffersARetry() {
        signIn()
        Host.launchFrom(ProbeActivity::class.java) { NoticeInfoActivity.start(it, "N999", "notice") }
        assertEquals("公告不存在", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, Host.top().findViewById<View>(ViewIds.reloadLayout).visibility)
        ShadowToast.reset()
        Host.click("加载失败，点击重试")
        assertEquals("公告不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAttachmentIsDownloadedUnderTheOrderFolderAndShown() {
        signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Host.launchFrom(ProbeActivity::class.java) { NoticeInfoActivity.start(it, "N001", "notice") }
        val pdf = Host.click("业务培训手册.pdf")
        assertTrue(pdf is NoticePdfInfoActivity)
        val file = File(MtsApplication.appOrderFileRoot + "N001" + File.separator + "业务培训手册.pdf")
        assertTrue(file.readBytes().decodeToString(0, 5) == "%PDF-")
        assertEquals(3, pdf.findViewById<PDFView>(ViewIds.pdfView).pageCount)
        assertTrue(Host.texts().contains("业务培训手册.pdf"))
    }

    @Test
    fun anAttachmentRefusedByTheServerIsReportedAndTheScreenCloses() {
        signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        signOut() // the session has ended when the screen asks for the file
        Host.launchFrom(ProbeActivity::class.java) { NoticePdfInfoActivity.launch(it, "网点营业时间表", "F103", "N003") }
        assertTrue(Host.texts().contains("下载失败,请重试！"))
        assertFalse(File(MtsApplication.appOrderFileRoot + "N003" + File.separator + "网点营业时间表.pdf").exists())
        Host.click("确定")
        assertTrue(Host.top() is ProbeActivity)
    }

    @Test
    fun theHomeNoticeListShowsTheHomeNoticesAndOpensOne() {
        signIn()
        Host.launchFrom(ProbeActivity::class.java) { HomeNoticeListActivity.start(it) }
        val texts = Host.texts()
        assertTrue(texts.containsAll(listOf("公告列表", "新版客户管理小程序上线", "本月营销活动火热进行中")))
        assertFalse(texts.contains("系统升级维护公告"))
        Host.click("新版客户管理小程序上线")
        assertTrue(Host.texts().containsAll(listOf("公告详情", "新版客户管理小程序上线")))
    }

    @Test
    fun aMessageShowsItsTitleDateAndContent() {
        Host.launchFrom(ProbeActivity::class.java) {
            MessageInfoActivity.start(it, "任务提醒", "2024-05-06 09:00:00", "您有一条任务提醒，请及时查看。")
        }
        assertTrue(Host.texts().containsAll(listOf("消息详情", "任务提醒", "2024-05-06 09:00:00", "您有一条任务提醒，请及时查看。")))
    }
}
