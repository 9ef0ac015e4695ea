package com.cydavan.activity.funcation.view.act

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The notice centre (notice and message tabs), opened as Home's notice icon opens it
 * (NoticeListActivity.launch). Once Home is in the build these should start from Host.launch() and
 * tap Home's notice icon instead.
 */
@RunWith(AppTestRunner::class)
class NoticeCentreTest {
    @After
    fun tearDown() = signOut()

    private fun noticeCentre(position: Int) =
        Host.launchFrom(ProbeActivity::class.java) { NoticeListActivity.launch(it, position) }

    private fun list(id: Int) = Host.top().findViewById<RecyclerView>(id)

    @Test
    fun theTabsSwitchBetweenNoticesAndMessages() {
        signIn("13900139000", "test1234")
        noticeCentre(0)
        assertTrue(Host.texts().contains("系统升级维护公告"))
        Host.click("消息")
        assertTrue(Host.texts().contains("欢迎使用移动展业"))
        assertFalse(Host.texts().contains("系统升级维护公告"))
        Host.click("通知")
        assertTrue(Host.texts().contains("系统升级维护公告"))
        assertFalse(Host.texts().contains("欢迎使用移动展业"))
    }

    @Test
    fun theListShowsTheNoticesAndPullToRefreshReloadsThem() {
        signIn()
        noticeCentre(0)
        val texts = Host.texts()
        assertTrue(texts.containsAll(listOf("关于开展年度业务培训的通知", "系统升级维护公告", "节假日网点营业时间调整")))
        assertFalse(texts.contains("新版客户管理小程序上线")) // type 2 is the home list's
        val dots = { (0 until list(ViewIds.noticeList).childCount).count {
            list(ViewIds.noticeList).getChildAt(it).findViewById<View>(com.cydavan.sugarApp.R.id.iv_tips).visibility == View.VISIBLE } }
        assertEquals(3, dots())
        Host.click("系统升级维护公告")
        Host.back()
        Host.top().findViewById<SmartRefreshLayout>(ViewIds.noticeRefresh).autoRefresh()
        Host.settle()
        assertEquals(2, dots())
        assertFalse(Host.top().findViewById<SmartRefreshLayout>(ViewIds.noticeRefresh).isRefreshing)
    }

    @Test
    fun aMessageOpensAndMessagesComePageByPage() {
        signIn("13800138000", "abc123456")
        noticeCentre(1)
        Host.click("任务提醒")
        assertTrue(Host.top() is MessageInfoActivity)
        assertTrue(Host.texts().containsAll(listOf("消息详情", "任务提醒", "您有一条任务提醒，请及时查看。")))
        Host.back()
        val refresh = Host.top().findViewById<SmartRefreshLayout>(ViewIds.messageRefresh)
        assertEquals(10, list(ViewIds.messageList).adapter!!.itemCount)
        refresh.autoLoadMore()
        Host.settle()
        assertEquals(12, list(ViewIds.messageList).adapter!!.itemCount)
        refresh.autoLoadMore() // page 3 is empty: paging stops there
        Host.settle()
        assertEquals(12, list(ViewIds.messageList).adapter!!.itemCount)
        assertFalse(refresh.isLoading)
    }

    @Test
    fun noMessagesShowTheEmptyView() {
        signIn()
        noticeCentre(1)
        assertTrue(Host.texts().contains("暂无消息"))
        assertEquals(0, list(ViewIds.messageList).adapter!!.itemCount)
    }
}
