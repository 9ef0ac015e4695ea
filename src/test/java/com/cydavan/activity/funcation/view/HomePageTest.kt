/*
 * Tests Home's contents and interactions: the app grid, the head cards, the task list and its
 * counts, the notice ticker, the city picker, pull-to-refresh, task actions, and the More and
 * applet-picking screens. texts collects the shown, non-blank text of one view's subtree in
 * drawing order, so assertions compare the order items appear in. Task tests create users with
 * Session.newUser, whose pairs give a task name and its state, with "0" for unfinished. The counts
 * are read from the label as unfinished/total.
 */
package com.cydavan.activity.funcation.view

import com.cydavan.host.Session
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.cydavan.activity.data.MenuUtils
import com.cydavan.activity.data.RoomDatabaseUtils
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import com.cydavan.activity.api.impl.TaskRemoteImpl
import com.cydavan.activity.data.bean.GetTaskListDataParam
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import java.time.LocalDate
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The shown texts inside the view [id] of the screen on top. */
internal fun texts(id: Int): List<String> {
    val out = ArrayList<String>()
    // Depth first, parent before children. The view found by id counts too if it is itself a
    // TextView.
    fun walk(v: View) {
        // isShown also requires every ancestor to be visible, so texts inside hidden containers
        // are skipped.
        if (v is TextView && v.isShown && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(Host.top().findViewById(id))
    return out
}

@RunWith(AppTestRunner::class)
class HomePageTest {
    /** Home for the seed user, with these head cards from the login configs. */
    private fun home(cards: String) {
        Session.login()
        // configs_home_icons is a comma-separated list of card keys; it is set before launch so
        // that Home builds its cards from it.
        SpHelper.putString2("configs_home_icons", cards)
        Host.launch()
    }

    @Test
    fun homeShowsTheServedMenusEndingInMoreTheHeadCardsTheUnfinishedTasksAndTheNotices() {
        home("PhotoLibrary,QRCode,MyCer")
        // Seven served apps come first, with 查看更多 always last.
        assertEquals(listOf("客户管理", "营销活动", "贷款申请", "理财产品", "网点查询", "业务培训", "视频面签", "查看更多"),
            texts(R.id.rv_home_menu))
        // Three configured cards are followed by one free slot that shows 添加小程序.
        assertEquals(listOf("图 库", "二维码", "我的证件", "添加小程序"), texts(R.id.rv_web_headmenu))
        // Two of the three tasks are unfinished.
        assertEquals("未完成 2/3", texts(R.id.tv_unfinished_tasks).single())
        // Only texts ending in 生 or 士 are the customer names; the filter drops each row's other
        // texts.
        assertEquals(listOf("王先生", "陈女士"), texts(R.id.rv_home_task).filter { it.endsWith("生") || it.endsWith("士") })
        // the ticker rolls every three seconds of the app's clock, and each settle may let it roll once
        val ticker = listOf(texts(R.id.homeBenner).single(), Host.settle().let { texts(R.id.homeBenner).single() })
        // Comparing as a set accepts either order, since which headline shows first depends on
        // where the ticker was.
        assertEquals(setOf("新版客户管理小程序上线", "本月营销活动火热进行中"), ticker.toSet())
    }

    @Test
    fun theHomeGridKeepsOnlyTheStoredMenusTheServerStillOffers() {
        Session.login()
        // ZZ is not among the served menus and drops out; A02 is served and stays. The database
        // still holds all seven served menus.
        MenuUtils.saveMenus(arrayListOf(
            MenuListBean("A02", "营销活动", "", "https://page.example/mkt", "", 2, ""),
            MenuListBean("ZZ", "已下线", "", "https://page.example/zz", "", 1, "")))
        Host.launch()
        assertEquals(listOf("营销活动", "查看更多"), texts(R.id.rv_home_menu))
        assertEquals(listOf("A02"), MenuUtils.getMenuList().map { it.appId })
        assertEquals(7, RoomDatabaseUtils.getMenus().size)
    }

    /** Taps the row of the city picker's list that shows this text (the list only lays out what fits). */
    private fun pick(text: String) {
        // Depth-first search for the first ListView under the dialog's window.
        fun find(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val list = find(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Matches on views built by the adapter rather than on the list's children, because the
        // list lays out only the rows that fit.
        val position = (0 until list.adapter.count).first { (list.adapter.getView(it, null, list) as TextView).text == text }
        list.performItemClick(list, position, position.toLong())
        Host.follow()
    }

    @Test
    fun aPickedCityLabelsTheHomePageAndItsMenusComeOnTheNextRefresh() {
        Session.login()
        Host.launch()
        // 定位中 is the city label before any city is known; tapping it opens the city dialog.
        Host.click("定位中")
        pick("杭州")
        assertEquals("杭州", texts(R.id.tv_location_city).single())
        assertEquals("杭州", SpHelper.getString("home_city"))
        // autoRefresh starts the pull-to-refresh without a drag, and follow lets the reload
        // finish.
        Host.top().findViewById<SmartRefreshLayout>(R.id.id_srl_fragment_homepage).autoRefresh()
        Host.follow()
        // Menus for 杭州 include 本地生活, so the refresh used the picked city.
        assertTrue(RoomDatabaseUtils.getMenus().any { it.appName == "本地生活" })
    }

    private fun refresh() {
        Host.top().findViewById<SmartRefreshLayout>(R.id.id_srl_fragment_homepage).autoRefresh()
        Host.follow()
    }

    @Test
    fun pullingDownReloadsTheTasks() {
        // A new user with one unfinished task; me is the id used for later server calls.
        val me = Session.newUser("甲" to "0")
        Host.launch()
        assertEquals("未完成 1/1", texts(R.id.tv_unfinished_tasks).single())
        // Added on the server only, so the label stays 1/1 until refresh reloads the list.
        Session.addTask(me, "乙", LocalDate.now())
        refresh()
        assertEquals("未完成 2/2", texts(R.id.tv_unfinished_tasks).single())
    }

    @Test
    fun aTaskIsCompletedAndDeletedFromTheHomeList() {
        Session.newUser("甲" to "0", "乙" to "0")
        Host.launch()
        val list = Host.top().findViewById<RecyclerView>(R.id.rv_home_task)
        val row = list.getChildAt(0) as ViewGroup
        // a sideways drag slides the row open on its two actions
        val (down, y) = SystemClock.uptimeMillis() to row.height / 2f
        // Down at x 300, moves to 250 and 100, and up at 60: a leftward drag of 240 pixels, with
        // each event 10 ms after the previous one.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 250f, MotionEvent.ACTION_MOVE to 100f,
            MotionEvent.ACTION_UP to 60f).forEachIndexed { i, (action, x) ->
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10L * i, action, x, y, 0))
        }
        // Fully open means scrolled by the combined width of the two action views, children 1 and
        // 2.
        assertEquals(row.getChildAt(1).width + row.getChildAt(2).width, row.scrollX)
        row.findViewById<View>(R.id.tv_completed).performClick()
        Host.follow()
        // Completing one task drops the unfinished count to 1 of 2.
        assertEquals("未完成 1/2", texts(R.id.tv_unfinished_tasks).single())
        Host.click("删除")
        // Deleting the other, still unfinished, task leaves 0 unfinished of 1 and shows the
        // empty-task layout.
        assertEquals("未完成 0/1", texts(R.id.tv_unfinished_tasks).single())
        assertTrue(Host.top().findViewById<View>(R.id.layout_no_task).isShown)
    }

    @Test
    fun theDetailDialogSavesTheRemarkAndCompletesTheTask() {
        val me = Session.newUser("甲" to "0")
        Host.launch()
        Host.click("详情")
        assertTrue(Host.texts().containsAll(listOf("待办详情", "甲", "13700001234")))
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_remark).setText("带资料")
        Host.click("保存")
        // The remark saved in the dialog is read back from the server's task list for today.
        assertEquals("带资料", serverTask(me).remark)
        Host.click("详情")
        Host.click("已完成")
        assertTrue(Host.texts().contains("是否完成任务"))
        Host.click("确定")
        // The server marks a completed task with state 1.
        assertEquals("1", serverTask(me).taskState)
        assertEquals("未完成 0/1", texts(R.id.tv_unfinished_tasks).single())
    }

    /**
     * Fetches today's tasks for the user from the server API and blocks for the first result;
     * single fails unless there is exactly one task.
     */
    private fun serverTask(me: String) = TaskRemoteImpl().fetchTaskList(GetTaskListDataParam(me, LocalDate.now().toString()))
        .blockingFirst().data!!.single()

    /** The texts of the screen on top, not of those below it. */
    private fun screen() = texts(android.R.id.content)

    @Test
    fun theSearchBoxOpensTheSearch() {
        Session.login()
        Host.launch()
        assertEquals("SearchActivity", Host.click("搜索应用").javaClass.simpleName)
    }

    @Test
    fun anAppOfTheGridOpensInAnAppletScreen() {
        Session.login()
        Host.launch()
        assertEquals("Applets1Activity", Host.click("贷款申请").javaClass.simpleName)
        assertEquals("贷款申请", screen().first())
    }

    @Test
    fun moreShowsTheHeadCardsAndTheCommonAppsChosenThereAreTheHomeGrid() {
        // With two cards configured, two free slots show 添加小程序 in More.
        home("PhotoLibrary,QRCode")
        assertEquals("MoreApplicationsActivity", Host.click("查看更多").javaClass.simpleName)
        // drop(2) skips the screen's first two texts; the six that follow are the card section and
        // the 常用应用 heading.
        assertEquals(listOf("首页卡座", "图 库", "二维码", "添加小程序", "添加小程序", "常用应用"), screen().drop(2).take(6))
        // In manage mode, tapping 客户管理 takes it out of the common apps, and 保存 stores the list
        // that Home's grid is built from.
        Host.click("管理")
        Host.click("客户管理")
        Host.click("保存")
        Host.back()
        assertEquals(listOf("营销活动", "贷款申请", "理财产品", "网点查询", "业务培训", "视频面签", "查看更多"), texts(R.id.rv_home_menu))
    }

    @Test
    fun eachHeadCardOpensItsScreen() {
        // With all four cards configured, each one is tapped in turn and back returns to Home.
        home("PhotoLibrary,QRCode,MyCer,Feedback")
        for ((card, screen) in listOf("图 库" to "GalleryActivity", "二维码" to "MyQrCodeActivity",
                "我的证件" to "MyIdActivity", "反 馈" to "FeedbackActivity")) {
            assertEquals(screen, Host.click(card).javaClass.simpleName)
            Host.back()
        }
    }

    @Test
    fun anAppletPickedForAFreeCardTakesIt() {
        home("PhotoLibrary,QRCode,MyCer")
        // The picked applet fills the free fourth card slot.
        assertEquals("SelectAppletsActivity", Host.click("添加小程序").javaClass.simpleName)
        Host.click("营销活动")
        Host.click("确认")
        assertEquals(listOf("图 库", "二维码", "我的证件", "营销活动"), texts(R.id.rv_web_headmenu))
    }

    @Test
    fun aConfirmBeforeAPickAddsNoCardTwice() {
        home("PhotoLibrary,QRCode")
        Host.click("查看更多")
        Host.click("添加小程序")
        // Confirming twice with nothing picked adds no card, and picking then confirming adds only
        // the picked one, so 图 库 still appears once.
        Host.click("确认")
        Host.click("确认")
        Host.click("营销活动")
        Host.click("确认")
        assertEquals(1, screen().count { it == "图 库" })
    }

    @Test
    fun aStoredCardWithoutAnIconIsShownOnHomeAndInMore() {
        Session.login()
        SpHelper.putString2("configs_home_icons", "PhotoLibrary,QRCode")
        // jsonList holds a stored card as JSON with no icon field; it still shows after the
        // configured cards.
        SpHelper.putString2("jsonList", """[{"appId":"A01","appName":"客户管理","idx":1,"activityNum":0,"isSelected":false}]""")
        Host.launch()
        assertEquals(listOf("图 库", "二维码", "客户管理", "添加小程序"), texts(R.id.rv_web_headmenu))
        Host.click("查看更多")
        assertTrue(screen().contains("客户管理"))
    }

    @Test
    fun aTaskRowOpensItsDetailAndADeletionThereLeavesTheHomeList() {
        Session.newUser("甲" to "0", "乙" to "0")
        Host.launch()
        // Tapping a task row opens its detail screen, which shows the name, the task type and the
        // phone number.
        assertEquals("TaskInfoActivity", Host.click("甲").javaClass.simpleName)
        assertTrue(screen().containsAll(listOf("甲", "上门拜访", "13700001234")))
        Host.click("删除")
        // After deleting in the detail screen, only 乙 is left on Home; the length-1 filter keeps
        // just the one-character names.
        assertEquals(listOf("乙"), texts(R.id.rv_home_task).filter { it.length == 1 })
        assertEquals("未完成 1/1", texts(R.id.tv_unfinished_tasks).single())
    }
}
