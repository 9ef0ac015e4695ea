package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import com.cydavan.activity.ViewIds
import com.cydavan.activity.api.impl.TaskApiImpl
import com.cydavan.activity.api.impl.TaskRemoteImpl
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/**
 * A task's detail and a new task, each opened as the workbench and Home open them
 * (TaskInfoActivity.LAUNCHER.start, AddTaskInfoActivity.start, request 10015). Once Home and the
 * workbench are in the build these should start from their task rows and add buttons.
 */
@RunWith(AppTestRunner::class)
class TaskScreensTest {
    private val today = LocalDate.now().toString()
    private val taskStatus get() = LiveDataBus.getInstance().getLiveDataOfType("task_status", Boolean::class.java)

    @After
    fun tearDown() {
        signOut()
        taskStatus.value = null
    }

    /** The day's list as the workbench asks for it. */
    private fun dayList(me: String, day: String): List<TasksListBean> =
        TaskRemoteImpl().fetchTaskList(GetTaskListDataParam(me, day)).blockingFirst().data!!

    private fun addTaskScreen(date: String) =
        Host.launchFrom(ProbeActivity::class.java) { AddTaskInfoActivity.start(it, date) }

    private fun fill(screen: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }

    private fun taskOf(me: String): String {
        TaskApiImpl().addTask(AddTaskParam(me, "顾客甲", "13700001234", "上门拜访", today, "旧地址", "")).blockingFirst()
        return dayList(me, today).single().taskId!!
    }

    @Test
    fun aNewTaskIsAddedToTheDaysList() {
        val me = signIn()
        val screen = addTaskScreen(today)
        assertTrue(Host.texts().containsAll(listOf("添加任务", today)))
        fill(screen, ViewIds.ADD_NEW_TASK_TITLE to "顾客乙", ViewIds.ADD_NEW_TASK_DETAIL to "电话回访",
            ViewIds.ADD_NEW_TASK_ADDRESS to "西湖区", ViewIds.ADD_NEW_TASK_MOBILE_PHONE to "13700005678")
        Host.click("提交")
        assertTrue(ShadowToast.showedToast("添加成功"))
        assertEquals(10015, shadowOf(screen).resultCode)
        val task = dayList(me, today).single()
        assertEquals(listOf("顾客乙", "电话回访", "西湖区", "13700005678", "0"),
            listOf(task.custName, task.taskType, task.custAddress, task.custMobile, task.taskState))
    }

    @Test
    fun aTaskNeedsEveryFieldAndAPhoneNumber() {
        val me = signIn()
        val screen = addTaskScreen(today)
        Host.click("提交")
        assertEquals("请录入全部信息", ShadowToast.getTextOfLatestToast())
        fill(screen, ViewIds.ADD_NEW_TASK_TITLE to "顾客乙", ViewIds.ADD_NEW_TASK_DETAIL to "电话回访",
            ViewIds.ADD_NEW_TASK_ADDRESS to "西湖区", ViewIds.ADD_NEW_TASK_MOBILE_PHONE to "1370000")
        Host.click("提交")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertTrue(dayList(me, today).isEmpty())
    }

    @Test
    fun aTaskTheServerRefusesIsReportedAndTheScreenStays() {
        val me = signIn()
        val screen = addTaskScreen("下周一")
        fill(screen, ViewIds.ADD_NEW_TASK_TITLE to "顾客乙", ViewIds.ADD_NEW_TASK_DETAIL to "电话回访",
            ViewIds.ADD_NEW_TASK_ADDRESS to "西湖区", ViewIds.ADD_NEW_TASK_MOBILE_PHONE to "13700005678")
        Host.click("提交")
        assertEquals("任务日期格式不正确", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertTrue(dayList(me, today).isEmpty())
    }

    @Test
    fun aTaskIsShownEditedMovedToAnotherDayAndSaved() {
        val me = signIn()
        val id = taskOf(me)
        val screen = Host.launchFrom(ProbeActivity::class.java) { TaskInfoActivity.LAUNCHER.start(it, id) }
        assertTrue(Host.texts().containsAll(listOf("我的任务", "顾客甲", "上门拜访", "13700001234", today, "旧地址")))
        fill(screen, ViewIds.etCustAddress to "新地址", ViewIds.etRemark to "带上资料")
        Host.click(today)
        val tomorrow = LocalDate.now().plusDays(1)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle()
        assertTrue(Host.texts().contains(tomorrow.toString()))
        Host.click("保存")
        assertTrue(screen.isFinishing)
        assertEquals(true, taskStatus.value)
        assertTrue(dayList(me, today).isEmpty())
        val saved = dayList(me, tomorrow.toString()).single()
        assertEquals(listOf("新地址", "带上资料", "0"), listOf(saved.custAddress, saved.remark, saved.taskState))
    }

    @Test
    fun aDeletedTaskIsGoneAndReportedBack() {
        val me = signIn()
        val id = taskOf(me)
        val screen = Host.launchFrom(ProbeActivity::class.java) { TaskInfoActivity.LAUNCHER.start(it, id) }
        Host.click("删除")
        assertEquals(10015, shadowOf(screen).resultCode)
        assertEquals(true, taskStatus.value)
        assertTrue(Host.top() is ProbeActivity)
        assertTrue(dayList(me, today).isEmpty())
    }
}
