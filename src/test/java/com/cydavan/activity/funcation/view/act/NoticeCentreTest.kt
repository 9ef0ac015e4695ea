/*
 * Drives the notice centre through Host and Session. Each test signs in or creates a fresh user,
 * opens the centre from Home's notice icon, and checks list texts, item counts, unread markers and
 * paging. noticeCentre launches Home itself, so the Session call must come before it.
 */
package com.cydavan.activity.funcation.view.act

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.ViewIds
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The notice centre (notice and message tabs), opened from Home's notice icon. */
@RunWith(AppTestRunner::class)
class NoticeCentreTest {
    /**
     * Fails the test at once if the notice icon does not bring up NoticeListActivity.
     */
    private fun noticeCentre() {
        Host.launch()
        Host.click(R.id.id_iv_notice)
        assertTrue(Host.top() is NoticeListActivity)
    }

    /**
     * Looks the list up on whatever screen is on top when called, so it follows screen changes.
     */
    private fun list(id: Int) = Host.top().findViewById<RecyclerView>(id)

    @Test
    fun theTabsSwitchBetweenNoticesAndMessages() {
        Session.login("13900139000", "test1234")
        noticeCentre()
        assertTrue(Host.texts().contains("系统升级维护公告"))
        // Each tab shows its own list's texts and hides the other's.
        Host.click("消息")
        assertTrue(Host.texts().contains("欢迎使用移动展业"))
        assertFalse(Host.texts().contains("系统升级维护公告"))
        Host.click("通知")
        assertTrue(Host.texts().contains("系统升级维护公告"))
        assertFalse(Host.texts().contains("欢迎使用移动展业"))
    }

    @Test
    fun theListShowsTheNoticesAndPullToRefreshReloadsThem() {
        Session.newUser()
        noticeCentre()
        val texts = Host.texts()
        assertTrue(texts.containsAll(listOf("关于开展年度业务培训的通知", "系统升级维护公告", "节假日网点营业时间调整")))
        assertEquals(3, list(ViewIds.noticeList).adapter!!.itemCount) // type 2 is the home list's
        // Counts the visible iv_tips markers only among rows the RecyclerView has laid out, not
        // among all adapter items.
        val dots = { (0 until list(ViewIds.noticeList).childCount).count {
            list(ViewIds.noticeList).getChildAt(it).findViewById<View>(R.id.iv_tips).visibility == View.VISIBLE } }
        assertEquals(3, dots())
        Host.click("系统升级维护公告")
        Host.back()
        Host.top().findViewById<SmartRefreshLayout>(ViewIds.noticeRefresh).autoRefresh()
        Host.settle()
        // After one notice has been opened and the list reloads, one fewer row shows the marker.
        assertEquals(2, dots())
        // The refresh must also have finished, not just updated the rows.
        assertFalse(Host.top().findViewById<SmartRefreshLayout>(ViewIds.noticeRefresh).isRefreshing)
    }

    @Test
    fun aMessageOpensAndMessagesComePageByPage() {
        Session.login()
        noticeCentre()
        Host.click("消息")
        Host.click("任务提醒")
        assertTrue(Host.top() is MessageInfoActivity)
        assertTrue(Host.texts().containsAll(listOf("消息详情", "任务提醒", "您有一条任务提醒，请及时查看。")))
        Host.back()
        val refresh = Host.top().findViewById<SmartRefreshLayout>(ViewIds.messageRefresh)
        // The first page holds 10 messages, and the second adds 2 more.
        assertEquals(10, list(ViewIds.messageList).adapter!!.itemCount)
        refresh.autoLoadMore()
        // the page's request may start after one settle has found the app quiet
        Host.followUntil { list(ViewIds.messageList).adapter!!.itemCount == 12 }
        assertEquals(12, list(ViewIds.messageList).adapter!!.itemCount)
        refresh.autoLoadMore() // page 3 is empty: paging stops there
        Host.settle()
        assertEquals(12, list(ViewIds.messageList).adapter!!.itemCount)
        assertFalse(refresh.isLoading)
    }

    @Test
    fun noMessagesShowTheEmptyView() {
        // A new user has no messages, so the list is empty and the empty text shows.
        Session.newUser()
        noticeCentre()
        Host.click("消息")
        assertTrue(Host.texts().contains("暂无消息"))
        assertEquals(0, list(ViewIds.messageList).adapter!!.itemCount)
    }
}
