/*
 * Collects a new task's details and submits them. The screen starts with a date passed by the
 * caller, and tapping the date opens a picker that allows only today or later. On submit, the
 * fields are validated and packed into an AddTaskParam, which is handed to the presenter. The
 * presenter answers through showLoadingMore: on success the activity sets its result and closes;
 * on failure it stays open. The colour theme is chosen from a stored preference each time a view
 * is inflated.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.TaskPresenter
import com.cydavan.activity.contract.TaskView
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.funcation.presenter.TaskInfoPresenter
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AddTaskInfoActivity : BaseToolbarActivity<TaskPresenter>(), TaskView {

    /**
     * Holds the DATE extra for initial display only; submit reads the on-screen date field, so a
     * date picked later wins over this value.
     */
    private var date: String? = null

    companion object {
        private const val REQ_ADD_TASK = Constant.TASK_INFO_RESULT_CODE

        /**
         * The request code is REQ_ADD_TASK, and on success the same constant is passed to
         * setResult, so the caller receives it as both requestCode and resultCode.
         */
        fun start(context: Activity, date: String) {
            val intent = Intent(context, AddTaskInfoActivity::class.java)
            intent.putExtra("DATE", date)
            context.startActivityForResult(intent, REQ_ADD_TASK)
        }
    }


    override fun getActivity(): Activity =
        this

    override fun getLayoutResId(): Int =
        R.layout.activity_add_new_task

    override fun getPresenterClass(): Class<TaskInfoPresenter> =
        TaskInfoPresenter::class.java

    override fun initData(bundle: Bundle?) {
        setupTitleBar(
            "添加任务",
            true,
            ::onBackClicked,
            R.drawable.ic_left_back,
            false,
            null,
            0,
            0,
            net.garrilor.kt.R.color.white
        )
        // If the extra is absent this stays null and the date field shows nothing, which then
        // fails the empty-date check on submit.
        date = intent.getStringExtra("DATE")
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<TextView>(ViewIds.ADD_NEW_TASK_DATE).text = date
        findViewById<TextView>(ViewIds.TV_SUBMIT).setOnClickListener(::onSubmitClicked)
        val calendar = Calendar.getInstance(Locale.CHINA)
        // One dialog is built per initView and reused on every tap. Its first selection is the
        // date when it was created, and later opens keep the last pick.
        val datePickerDialog = DatePickerDialog(
            this,
            ::onDateSet,
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        findViewById<TextView>(ViewIds.ADD_NEW_TASK_DATE).setOnClickListener { v ->
            onDatePickerClicked(datePickerDialog, v)
        }
    }

    private fun onDatePickerClicked(datePickerDialog: DatePickerDialog, view: View) {
        val datePicker = datePickerDialog.datePicker
        // Reset on every show to the current moment, so days before today are disabled even if the
        // screen stayed open past midnight.
        datePicker.minDate = Date().time
        datePickerDialog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        // DatePicker months are zero-based: month 0 gives "01", and day 5 gives "05".
        val monthText = formatTwoDigits(month + 1)
        val dayText = formatTwoDigits(day)
        findViewById<TextView>(ViewIds.ADD_NEW_TASK_DATE).text = "$year-$monthText-$dayText"
    }

    private fun formatTwoDigits(value: Int): String {
        // Pads only single digits: 7 becomes "07", and 12 stays "12".
        return if (value < 10) "0$value" else value.toString()
    }

    override fun showTaskList(taskList: TasksListBean?) {

    }

    /**
     * This is the presenter's reply to addTask. True reports success, sets the result and closes;
     * false shows a failure message and keeps the entered data for another try.
     */
    override fun showLoadingMore(flag: Boolean) {
        if (flag) {
            showMessage("添加成功")
            setResult(REQ_ADD_TASK)
            finish()
        } else {
            showMessage("添加失败")
        }
    }

    override fun showRefreshing(flag: Boolean) {

    }

    private fun onSubmitClicked(v: View) {
        val employeeId = SpHelper.getString("userId")
        val taskTitle = findViewById<EditText>(ViewIds.ADD_NEW_TASK_TITLE).text.toString()
        val taskDetail = findViewById<EditText>(ViewIds.ADD_NEW_TASK_DETAIL).text.toString()
        val date = findViewById<TextView>(ViewIds.ADD_NEW_TASK_DATE).text.toString()
        val address = findViewById<EditText>(ViewIds.ADD_NEW_TASK_ADDRESS).text.toString()
        val masterName = findViewById<EditText>(ViewIds.ADD_NEW_TASK_USER_NAME).text.toString()
        val telNumber = findViewById<EditText>(ViewIds.ADD_NEW_TASK_MOBILE_PHONE).text.toString()
        println("-----telNumber----$telNumber")
        // masterName is the one field not required here.
        if (employeeId.isEmpty() || taskTitle.isEmpty() || taskDetail.isEmpty() || date.isEmpty() || address.isEmpty() ) {
            showMessage("请录入全部信息")
            return
        } else if (telNumber.isEmpty() || telNumber.length < 11) {
            showMessage("请输入正确的手机号")
            return
        }
        // Arguments are positional and telNumber goes third, before taskDetail, so any change to
        // AddTaskParam's parameter order must be mirrored here.
        val addTaskParam =
            AddTaskParam(employeeId, taskTitle, telNumber, taskDetail, date, address, masterName)
        presenter.addTask(addTaskParam)
    }

    /**
     * Runs for each inflated view. The theme comes from the preference key "default", and a
     * missing value also reads as "default" and gives Red. "bluebird" maps to Green, "green" maps
     * to NewGreen, and any unknown value falls back to Red.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        val theme = SpHelper.getString("default", "default")

        when (theme) {
            "default" -> setTheme(R.style.Red)

            "blue" ->
                setTheme(R.style.Blue)

            "green" ->
                setTheme(R.style.NewGreen)

            "bluebird" ->
                setTheme(R.style.Green)

            else ->

                setTheme(R.style.Red)
        }
        return super.onCreateView(name, context, attrs)
    }

    private fun onBackClicked(view: View) {
        finish()
    }
}
