/*
 * Shows one task fetched by the "task_id" extra and lets the user change its date, address and
 * remark, or delete it from the title bar. initData sends a query for the stored user id and task
 * id. The presenter's showTaskList callback keeps the bean and fills the views. Save writes the
 * edited fields into that bean and passes it to updateTask. The showRefreshing and showLoadingMore
 * callbacks both post true on the "task_status" bus key and close the screen. Only showRefreshing
 * also sets a result for the caller.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.TaskPresenter
import com.cydavan.activity.contract.TaskView
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.funcation.presenter.TaskInfoPresenter
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TaskInfoActivity : BaseToolbarActivity<TaskPresenter>(), TaskView {
    companion object {
        @JvmField
        val LAUNCHER = TaskInfoLauncher()
    }

    /**
     * Read once from the intent in initData. Both the initial query and the delete action pair it
     * with the stored user id.
     */
    private var taskId: String? = null
    private var task: TasksListBean? = null

    override fun getActivity(): Activity =
        this@TaskInfoActivity
    override fun getLayoutResId(): Int =
        R.layout.activity_taskinfo
    override fun getPresenterClass(): Class<out TaskPresenter> =
        TaskInfoPresenter::class.java

    override fun initData(savedInstanceState: Bundle?) {
        val userId = SpHelper.getString("userId")
        setupTitleBarWithRight("我的任务", true, View.OnClickListener { v: View -> onBackClick(v) },
            "删除", View.OnClickListener { v: View -> deleteTask(userId, v) })
        taskId = intent.getStringExtra("task_id")
        // The !! requires the "task_id" extra. TaskInfoLauncher.start always puts it.
        presenter.queryTaskList(QueryTaskParam(userId, taskId!!))
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun deleteTask(userId: String, view: View) {
        // Delete builds the same user id and task id pair as the initial query, but sends it to
        // queryTaskStatus instead.
        presenter.queryTaskStatus(QueryTaskParam(userId, taskId!!))
    }

    override fun initView() {
        val calendar = Calendar.getInstance(Locale.CHINA)
        // The dialog is built once and opens at today's date. DatePicker months are zero-based, so
        // the listener adds 1. For example, month 8 and day 3 become "-09-03".
        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                findViewById<TextView>(ViewIds.tvTaskDate).text =
                    "$year-${formatTwoDigits(month + 1)}-${formatTwoDigits(dayOfMonth)}"
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DATE]
        )
        findViewById<TextView>(ViewIds.tvTaskDate).setOnClickListener {
            // The minimum is reset to the current moment on every click, so days before today
            // cannot be picked even if the screen stays open past midnight.
            datePickerDialog.datePicker.minDate = Date().time
            datePickerDialog.show()
        }
        findViewById<TextView>(ViewIds.tvSave).setOnClickListener {
            task?.remark = findViewById<EditText>(ViewIds.etRemark).text.toString()
            task?.taskDate = findViewById<TextView>(ViewIds.tvTaskDate).text.toString()
            task?.custAddress = findViewById<EditText>(ViewIds.etCustAddress).text.toString()
            // Save does nothing until showTaskList has stored a task. The ?. assignments
            // above are skipped when task is null.
            task?.let { presenter.updateTask(it) }
        }
    }


    override fun showRefreshing(status: Boolean) {
        // Sets the same constant that TaskInfoLauncher uses as its request code, so the caller can
        // match it in onActivityResult.
        setResult(Constant.TASK_INFO_RESULT_CODE)
        // Any observer of the "task_status" key receives true before this screen finishes.
        LiveDataBus.getInstance().getLiveDataOfType("task_status", Boolean::class.java).value = true
        finish()
    }

    /**
     * No result is set here, so the caller receives the default RESULT_CANCELED.
     */
    override fun showLoadingMore(status: Boolean) {
        LiveDataBus.getInstance().getLiveDataOfType("task_status", Boolean::class.java).value = true
        finish()
    }

    // Apply the theme stored in preferences before the views are inflated.
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Any stored value other than the three listed, including the "default" fallback, selects
        // the Red style.
        when (SpHelper.getString("default", "default")) {
            "blue" -> setTheme(R.style.Blue)
            "bluebird" -> setTheme(R.style.Green)
            "green" -> setTheme(R.style.NewGreen)
            else -> setTheme(R.style.Red)
        }
        return super.onCreateView(name, context, attrs)
    }


    override fun showTaskList(tasksListBean: TasksListBean?) {
        // Kept so Save can write the edited fields back. A null bean leaves Save doing nothing.
        task = tasksListBean
        // With a null bean every field is set to null, which shows as empty text.
        findViewById<TextView>(ViewIds.tvCustName).text = tasksListBean?.custName
        findViewById<TextView>(ViewIds.tvTaskType).text = tasksListBean?.taskType
        findViewById<TextView>(ViewIds.tvCustMobile).text = tasksListBean?.custMobile
        findViewById<TextView>(ViewIds.tvTaskDate).text = tasksListBean?.taskDate
        findViewById<EditText>(ViewIds.etCustAddress).setText(tasksListBean?.custAddress)
        findViewById<EditText>(ViewIds.etRemark).setText(tasksListBean?.remark)
    }

    private fun formatTwoDigits(value: Int): String {
        // Pads single digits only: 7 becomes "07", and 12 stays "12".
        return if (value < 10) "0$value" else value.toString()
    }

    class TaskInfoLauncher {
        /**
         * Uses startActivityForResult so that the result code set in showRefreshing reaches the
         * calling activity.
         */
        fun start(context: Activity, mTaskId: String) {
            val intent = Intent(context, TaskInfoActivity::class.java)
            intent.putExtra("task_id", mTaskId)
            context.startActivityForResult(intent, Constant.TASK_INFO_RESULT_CODE)
        }
    }


}
