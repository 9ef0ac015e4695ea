/*
 * Tests the workbench tab. Each test creates a fresh user with its tasks, launches the app and
 * opens the tab, then checks the unfinished and finished lists, the month title, picking a day,
 * folding the calendar, refreshing, changing a task's state and the notice icon. touch builds a
 * whole gesture out of raw MotionEvents, and tapDay turns a date into a point on the month grid.
 */
package com.cydavan.activity.funcation.view

import com.cydavan.host.Session
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(AppTestRunner::class)
class WorkbenchTest {
    /**
     * Keeps only the one-character texts under the list, which match the one-character task names
     * these tests use, so longer labels and buttons drop out.
     */
    private fun names(id: Int) = texts(id).filter { it.length == 1 }

    private fun workbench(vararg tasks: Pair<String, String>): String {
        // Each pair is a task name and its status: "0" lists the task as unfinished, while "1" and
        // "2" list it as finished. The returned user id is what Session.addTask takes.
        val me = Session.newUser(*tasks)
        Host.launch()
        Host.click("工作台")
        return me
    }

    private fun touch(view: View, vararg points: Pair<Float, Float>) {
        val down = SystemClock.uptimeMillis()
        // The first point becomes DOWN, the last becomes UP and any in between become MOVE. All
        // events share one down time and are 10 ms apart: with four points, the times are down,
        // +10, +20 and +30.
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, action, x, y, 0))
        }
        Host.follow()
    }

    /** Taps a day of the shown month: a grid of 7 columns under a 32dp header, rows 44dp high. */
    private fun tapDay(date: LocalDate) {
        val calendar = Host.top().findViewById<CalendarView>(R.id.calendarView)
        val density = calendar.resources.displayMetrics.density
        // The grid starts on Sunday, because dayOfWeek.value % 7 maps Sunday to 0. For example, if
        // the month starts on a Wednesday (3), the 10th gets index 3 + 9 = 12, which is column 5
        // of row 1. That gives x = 5.5 × width / 7 and y = 32dp + 1.5 × 44dp.
        val index = date.withDayOfMonth(1).dayOfWeek.value % 7 + date.dayOfMonth - 1
        val x = (index % 7 + 0.5f) * calendar.width / 7
        val y = 32 * density + (index / 7 + 0.5f) * 44 * density
        // A DOWN and an UP at the same point make a tap.
        touch(calendar, x to y, x to y)
    }

    @Test
    fun theDayShowsItsUnfinishedTasksApartFromTheOthers() {
        workbench("甲" to "0", "乙" to "1", "丙" to "2")
        val today = LocalDate.now()
        assertEquals("${today.year}年${today.monthValue}月", texts(R.id.tvMonth).single())
        assertEquals(listOf("甲"), names(R.id.rvUnfinished))
        assertEquals(listOf("乙", "丙"), names(R.id.rvFinished))
    }

    @Test
    fun aPickedDayShowsItsTasksAndTodayComesBack() {
        val today = LocalDate.now()
        // Picks yesterday, or tomorrow on the 1st, so the day always lies in the month the
        // calendar shows.
        val other = if (today.dayOfMonth == 1) today.plusDays(1) else today.minusDays(1)
        val me = workbench("甲" to "0")
        Session.addTask(me, "乙", other)
        tapDay(other)
        assertEquals(listOf("乙"), names(R.id.rvUnfinished))
        Host.click("今天")
        assertEquals(listOf("甲"), names(R.id.rvUnfinished))
    }

    @Test
    fun aSwipeTurnsTheMonthAndItsTitle() {
        workbench()
        val calendar = Host.top().findViewById<CalendarView>(R.id.calendarView)
        // A leftward drag from x 300 to x 50 must move the calendar on to the next month.
        touch(calendar, 300f to 150f, 250f to 150f, 150f to 150f, 50f to 150f)
        val next = LocalDate.now().plusMonths(1)
        assertEquals("${next.year}年${next.monthValue}月", texts(R.id.tvMonth).single())
    }

    @Test
    fun theCalendarFoldsToAWeekAndBack() {
        workbench()
        val layout = Host.top().findViewById<CalendarLayout>(R.id.calendarLayout)
        val arrow = Host.top().findViewById<ImageView>(R.id.ivCalendarArrow)
        Host.click(R.id.llCalendarToggle)
        assertFalse(layout.isExpand)
        // createdFromResId tells which drawable the arrow is showing.
        assertEquals(R.drawable.ic_shrink_gray, shadowOf(arrow.drawable).createdFromResId)
        Host.click(R.id.llCalendarToggle)
        assertTrue(layout.isExpand)
        assertEquals(R.drawable.ic_expand_gray, shadowOf(arrow.drawable).createdFromResId)
    }

    @Test
    fun pullingDownReloadsTheDay() {
        val me = workbench()
        // The task is added only after the empty state is shown, so it can appear only through the
        // refresh.
        assertTrue(Host.top().findViewById<View>(R.id.clEmptyTask).isShown)
        Session.addTask(me, "甲", LocalDate.now())
        Host.top().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        Host.follow()
        assertEquals(listOf("甲"), names(R.id.rvUnfinished))
    }

    @Test
    fun aTaskIsCompletedReopenedAndDeleted() {
        workbench("甲" to "0")
        Host.click("完成")
        assertEquals(listOf("甲"), names(R.id.rvFinished))
        Host.click("待完成")
        assertEquals(listOf("甲"), names(R.id.rvUnfinished))
        Host.click("删除")
        assertTrue(names(R.id.rvUnfinished).isEmpty() && names(R.id.rvFinished).isEmpty())
        Host.click("首页")
        // Home's counter must read 0/0 once the only task is deleted.
        assertEquals("未完成 0/0", texts(R.id.tv_unfinished_tasks).single())
    }

    @Test
    fun theDetailDialogCompletesATask() {
        workbench("甲" to "0")
        Host.click("详情")
        Host.click("已完成")
        Host.click("确定")
        assertEquals(listOf("甲"), names(R.id.rvFinished))
    }

    @Test
    fun theNoticeIconShowsANewNotice() {
        workbench()
        // Posting true on the "notice" channel stands for a new notice arriving.
        LiveDataBus.getInstance().getLiveDataOfType("notice", Boolean::class.java).value = true
        Host.follow()
        val icon = Host.top().findViewById<ImageView>(R.id.ivNotice)
        assertEquals(R.drawable.ic_has_notice, shadowOf(icon.drawable).createdFromResId)
        assertEquals("NoticeListActivity", Host.click(R.id.ivNotice).javaClass.simpleName)
    }
}
