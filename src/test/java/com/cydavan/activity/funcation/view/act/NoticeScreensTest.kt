/*
 * Follows notices the way a user reaches them: a row in the notice centre opens
 * NoticeInfoActivity, an attachment opens NoticePdfInfoActivity, and Home's banner opens the home
 * notice list, whose notices lead into an applet. Tests that edit backend rows put them back in a
 * finally block, so later tests see the seeded data even when an assertion fails. Teardown clears
 * the static app list and app info between tests.
 */
package com.cydavan.activity.funcation.view.act

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.AppInfoUtils
import com.cydavan.activity.funcation.view.applets.Applets1Activity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import com.github.barteksc.pdfviewer.PDFView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A notice, its attachment and the home notice list, each reached from Home as the user reaches it. */
@RunWith(AppTestRunner::class)
class NoticeScreensTest {
    @After
    fun tearDown() {
        Constant.appList.clear()
        AppInfoUtils.clearAppInfo()
    }

    /** A new user on the notice centre's row of this notice (from Home's notice icon). */
    private fun notice(title: String): String {
        val me = Session.newUser()
        Host.launch()
        Host.click(R.id.id_iv_notice)
        Host.click(title)
        return me
    }

    @Test
    fun aNoticeShowsItsTitleDateContentAndAttachments() {
        notice("关于开展年度业务培训的通知")
        assertTrue(Host.top() is NoticeInfoActivity)
        val texts = Host.texts()
        assertTrue(texts.contains("消息详情"))
        assertTrue(texts.any { it.startsWith("发布时间：") })
        // The content is rendered from HTML: the text must appear and the p tags must not.
        assertTrue(texts.any { it.contains("年度业务培训将于本周五开始") && !it.contains("<p>") })
        assertTrue(texts.containsAll(listOf("业务培训手册.pdf", "培训日程安排.pdf")))
    }

    @Test
    fun aNoticeWithdrawnAfterTheListShowedItOffersARetry() {
        Session.newUser()
        Host.launch()
        Host.click(R.id.id_iv_notice)
        val notices = Backend.table("notices")
        val row = notices.first { Backend.get(it, "id") == "N002" }
        // The index is kept so the notice goes back in at the same position and the list order is
        // unchanged.
        val at = notices.indexOf(row)
        notices.remove(row)
        try {
            Host.click("系统升级维护公告")
            assertEquals("公告不存在", ShadowToast.getTextOfLatestToast())
            assertEquals(View.VISIBLE, Host.top().findViewById<View>(ViewIds.reloadLayout).visibility)
        } finally {
            // The row is restored before the retry, so the retry finds the notice again.
            notices.add(at, row)
        }
        Host.click("加载失败，点击重试")
        assertTrue(Host.texts().contains("系统升级维护公告"))
        assertEquals(View.GONE, Host.top().findViewById<View>(ViewIds.reloadLayout).visibility)
    }

    @Test
    fun anAttachmentIsDownloadedUnderTheOrderFolderAndShown() {
        notice("关于开展年度业务培训的通知")
        val pdf = Host.click("业务培训手册.pdf")
        assertTrue(pdf is NoticePdfInfoActivity)
        // The attachment is stored as appOrderFileRoot + notice id + separator + file name; for
        // example, N001 gives a folder of that name under the root.
        val file = File(MtsApplication.appOrderFileRoot + "N001" + File.separator + "业务培训手册.pdf")
        // The first five bytes must be the PDF header, so an error page saved under that name
        // fails here.
        assertTrue(file.readBytes().decodeToString(0, 5) == "%PDF-")
        // The viewer must open the downloaded file and report its three pages.
        assertEquals(3, pdf.findViewById<PDFView>(ViewIds.pdfView).pageCount)
        assertTrue(Host.texts().contains("业务培训手册.pdf"))
    }

    @Test
    fun anAttachmentRefusedByTheServerIsReportedAndTheScreenCloses() {
        val me = notice("节假日网点营业时间调整")
        // the session ends on the server before the file is asked for
        Backend.set(Backend.table("users").first { Backend.get(it, "userId") == me }, "token", "ended")
        Host.click("网点营业时间表.pdf")
        assertTrue(Host.texts().contains("下载失败,请重试！"))
        assertFalse(File(MtsApplication.appOrderFileRoot + "N003" + File.separator + "网点营业时间表.pdf").exists())
        // Confirming the dialog closes the PDF screen and returns to the notice.
        Host.click("确定")
        assertTrue(Host.top() is NoticeInfoActivity)
    }

    @Test
    fun theHomeTickerOpensTheHomeNoticesWhoseNoticeOpensItsApp() {
        Session.newUser()
        Host.launch()
        Host.click(R.id.homeBenner)
        val texts = Host.texts()
        assertTrue(texts.containsAll(listOf("公告列表", "新版客户管理小程序上线", "本月营销活动火热进行中")))
        // The home list shows only home notices, so the notice centre's maintenance notice is
        // absent.
        assertFalse(texts.contains("系统升级维护公告"))
        Host.click("新版客户管理小程序上线")
        assertTrue(Host.texts().containsAll(listOf("公告详情", "新版客户管理小程序上线")))
        val applet = Host.click(ViewIds.noticeContentLayout)
        assertTrue(applet is Applets1Activity)
        // The WebView shadow records the last URL loaded, which comes from the notice's app.
        assertEquals("https://page.example/crm/index.html",
            shadowOf(applet.findViewById<WebView>(R.id.appletWebView)).lastLoadedUrl)
        Host.back()
        Host.back() // the list reloads as it comes back, each notice once
        // Two rows, not four: the reload on return replaces the list instead of appending to it.
        assertEquals(2, Host.top().findViewById<RecyclerView>(ViewIds.noticeList).adapter!!.itemCount)
    }

    @Test
    fun aNoticeWhoseAppIsGoneSaysSo() {
        Session.newUser()
        Host.launch()
        Host.click(R.id.homeBenner)
        val row = Backend.table("notices").first { Backend.get(it, "id") == "N005" }
        // An event value the app does not know leads to the generic error toast; the finally block
        // puts marketing back.
        Backend.set(row, "noticeEvent", "retired")
        try {
            Host.click("本月营销活动火热进行中")
            Host.click(ViewIds.noticeContentLayout)
        } finally {
            Backend.set(row, "noticeEvent", "marketing")
        }
        assertEquals("系统错误！请重试", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.top() is NoticeInfoActivity)
    }
}
