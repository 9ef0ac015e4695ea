/*
 * Covers adding a task (from Home's empty list or the workbench) and editing, moving or deleting
 * one from its detail screen. Each test makes a fresh user, acts through the screens, and then
 * checks both what the screens show and the day's list fetched straight from the server through
 * TaskRemoteImpl. fill writes into EditTexts on the top activity, so it must run once the form is
 * showing. Dates are compared as yyyy-MM-dd strings, the form both the screens and dayList use.
 */
package com.cydavan.activity.funcation.view.act

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.api.impl.TaskRemoteImpl
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/**
 * A new task (Home's empty task list, the workbench's 新建任务) and a task's detail (a row of Home's
 * list or the workbench's), each reported back (10015, LiveDataBus task_status) so both lists reload.
 */
@RunWith(AppTestRunner::class)
class TaskScreensTest {
    /**
     * LocalDate.toString gives yyyy-MM-dd, the same text the add and detail screens show for
     * today.
     */
    private val today = LocalDate.now().toString()

    /** The day's list as the server keeps it. */
    private fun dayList(me: String, day: String = today): List<TasksListBean> =
        TaskRemoteImpl().fetchTaskList(GetTaskListDataParam(me, day)).blockingFirst().data!!

    /** A new user on the add-task screen from Home's empty task list. */
    private fun addFromHome(): String {
        val me = Session.newUser()
        Host.launch()
        assertTrue(Host.click("暂无待办任务，点击新建") is AddTaskInfoActivity)
        return me
    }

    private fun fill(vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> Host.top().findViewById<EditText>(id).setText(text) }

    /**
     * The default phone has 11 digits and passes the phone check; tests pass a shorter one to make
     * it fail.
     */
    private fun fillTask(phone: String = "13700005678") = fill(ViewIds.ADD_NEW_TASK_TITLE to "顾客乙",
        ViewIds.ADD_NEW_TASK_DETAIL to "电话回访", ViewIds.ADD_NEW_TASK_ADDRESS to "西湖区", ViewIds.ADD_NEW_TASK_MOBILE_PHONE to phone)

    @Test
    fun aTaskAddedFromHomeIsInTheDaysListAndHomeShowsIt() {
        val me = addFromHome()
        assertTrue(Host.texts().containsAll(listOf("添加任务", today)))
        fillTask()
        Host.click("提交")
        assertTrue(ShadowToast.showedToast("添加成功"))
        assertTrue(Host.top() is HomeActivity)
        // 未完成 1/1 counts the unfinished tasks over all of the day's tasks.
        assertTrue(Host.texts().containsAll(listOf("未完成 1/1", "顾客乙")))
        val task = dayList(me).single()
        // A new task is saved with taskState 0, the unfinished state.
        assertEquals(listOf("顾客乙", "电话回访", "西湖区", "13700005678", "0"),
            listOf(task.custName, task.taskType, task.custAddress, task.custMobile, task.taskState))
    }

    @Test
    fun aTaskAddedFromTheWorkbenchShowsThereAndOnHome() {
        Session.newUser()
        Host.launch()
        Host.click("工作台")
        Host.click("新建任务")
        fillTask()
        Host.click("提交")
        assertTrue(Host.texts().contains("顾客乙"))
        Host.click("首页")
        assertTrue(Host.texts().containsAll(listOf("未完成 1/1", "顾客乙")))
    }

    @Test
    fun aTaskNeedsEveryFieldAndAPhoneNumber() {
        val me = addFromHome()
        Host.click("提交")
        assertEquals("请录入全部信息", ShadowToast.getTextOfLatestToast())
        // With every field filled, the seven-digit phone alone fails, so the phone check only runs
        // after the blank-field check passes.
        fillTask(phone = "1370000")
        Host.click("提交")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.top() is AddTaskInfoActivity)
        assertTrue(dayList(me).isEmpty())
    }

    @Test
    fun aTaskTheServerRefusesIsReportedAndTheScreenStays() {
        val me = addFromHome()
        fillTask()
        // the screen sends the date its field shows; the server takes only yyyy-MM-dd
        Host.top().findViewById<TextView>(ViewIds.ADD_NEW_TASK_DATE).text = "下周一"
        Host.click("提交")
        // The server's refusal message is shown as a toast, and nothing is saved.
        assertEquals("任务日期格式不正确", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.top() is AddTaskInfoActivity)
        assertTrue(dayList(me).isEmpty())
    }

    @Test
    fun aTaskOpenedFromHomeIsEditedMovedToAnotherDayAndLeavesTodaysList() {
        // newUser with a pair seeds one task for today named 甲 with state 0.
        val me = Session.newUser("甲" to "0")
        Host.launch()
        assertTrue(Host.click("甲") is TaskInfoActivity)
        assertTrue(Host.texts().containsAll(listOf("我的任务", "甲", "上门拜访", "13700001234", today, "地址")))
        fill(ViewIds.etCustAddress to "新地址", ViewIds.etRemark to "带上资料")
        Host.click(today)
        val tomorrow = LocalDate.now().plusDays(1)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, hence monthValue - 1.
        picker.updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The picker's answer updates the date field asynchronously, so pending work is run before
        // it is read.
        Host.settle()
        assertTrue(Host.texts().contains(tomorrow.toString()))
        Host.click("保存")
        assertTrue(Host.top() is HomeActivity)
        // Moved to tomorrow, the task leaves today's count, so Home shows 0/0 and today's list on
        // the server is empty.
        assertTrue(Host.texts().contains("未完成 0/0"))
        assertTrue(dayList(me).isEmpty())
        val saved = dayList(me, tomorrow.toString()).single()
        assertEquals(listOf("新地址", "带上资料", "0"), listOf(saved.custAddress, saved.remark, saved.taskState))
    }

    @Test
    fun aTaskDeletedFromTheWorkbenchIsGoneThereAndOnHome() {
        val me = Session.newUser("甲" to "0")
        Host.launch()
        Host.click("工作台")
        assertTrue(Host.click("甲") is TaskInfoActivity)
        Host.click("删除")
        assertTrue(Host.top() is HomeActivity)
        // Deleting returns to Home with the workbench tab still in front, where the task no longer
        // shows.
        assertFalse(Host.texts().contains("甲"))
        Host.click("首页")
        assertTrue(Host.texts().contains("未完成 0/0"))
        assertTrue(dayList(me).isEmpty())
    }
}
