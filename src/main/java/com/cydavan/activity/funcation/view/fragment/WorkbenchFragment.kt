/*
 * Shows a calendar-driven workbench that loads the tasks for one selected day and splits them into
 * unfinished and finished lists. Picking a date, pressing "today", pulling to refresh or returning
 * from another screen all end in getTaskFromServe, which asks the presenter for that day's tasks
 * using the stored userId and currentDate. The presenter calls back into showTaskList, which
 * refills the two lists that the adapters were built on and then toggles the sections and the
 * empty view. Ticking, restoring or submitting a task goes to the presenter, and
 * showLoadingIndicator and showLoadMore then fetch again and post true on the "task_status" bus.
 * currentDate is shared state: ressetToday and onCalendarSelect write it, and every fetch and
 * every add-task launch reads it.
 */
package com.cydavan.activity.funcation.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.CompletedTasksAdapter
import com.cydavan.activity.adapter.TodoTasksAdapter
import com.cydavan.activity.contract.TaskListView
import com.cydavan.activity.contract.TaskRequestHandler
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.funcation.presenter.WorkbenchPresenter
import com.cydavan.activity.funcation.view.act.AddTaskInfoActivity
import com.cydavan.activity.funcation.view.act.NoticeListActivity
import com.cydavan.activity.funcation.view.act.TaskInfoActivity
import com.cydavan.activity.listener.ProgressListener
import com.cydavan.activity.listener.TaskActionListener
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.activity.utils.NetworkUtils
import com.cydavan.activity.utils.dialog.CancellationDialog
import com.cydavan.activity.utils.view.SlideRecyclerView
import com.cydavan.common.utils.DateUtils
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.widget.LoadingDialog
import com.cydavan.sugarApp.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.mvp.BaseFragment
import java.util.Date

/**
 * 工作台界面
 */
@SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables", "UseRequireInsteadOfGet")
class WorkbenchFragment : BaseFragment<TaskRequestHandler>(), TaskListView, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnViewChangeListener {

    // 未完成任务与已完成任务适配器
    private var unfinishedAdapter: TodoTasksAdapter? = null
    private var finishedAdapter: CompletedTasksAdapter? = null
    /**
     * Assigned only in initFragment, so showProgress or hideProgress reached before the view is
     * ready throws UninitializedPropertyAccessException.
     */
    private lateinit var progressDialog: LoadingDialog

    // 任务列表数据（已完成/未完成分类）
    private val finishedTasks: ArrayList<TasksListBean> = ArrayList()
    /**
     * The same list objects are handed to the adapters at construction, and showTaskList clears
     * and refills them in place rather than replacing them.
     */
    private val unfinishedTasks: ArrayList<TasksListBean> = ArrayList()

    // 选中日期字符串/用户ID
    private var currentDate: String = ""
    /**
     * Held as a zero-padded year-month-day string built by ressetToday or onCalendarSelect; month
     * 3 and day 7 become "03" and "07".
     */
    private var userId: String = ""

    /**
     * 未完成任务点击监听
     */
    private val unfinishedClickListener = object : TaskActionListener {
        // A tap reads the userId again from preferences and asks the presenter for this task's
        // details; a null taskId throws on the !! here.
        override fun onTaskClick(item: TasksListBean, position: Int) {
            // 点击时查询详细
            val queryUserId: String = SpHelper.getString("userId")
            presenter.handleQueryTask(QueryTaskParam(queryUserId, item.taskId!!))
        }

        // Sends the item as it is, with taskState left unchanged.
        override fun onTaskAction(item: TasksListBean, position: Int) {
            // 直接提交任务，不修改状态
            presenter.handleSubmitTask(item)
        }

        // The network check runs first and short-circuits, so only one message is shown: the
        // network message if offline, else the login message if the token is empty.
        override fun onTaskLongClick(item: TasksListBean, position: Int) {
            // 打开任务详情
            if (checkNetwork() && !checkLoginExpired()) {
                TaskInfoActivity.LAUNCHER.start(requireActivity(), item.taskId!!)
            }
        }

        // Whatever isChecked says, the item is marked "1" (not "0", so showTaskList moves it to
        // the finished list on the next load) and submitted.
        override fun onTaskStatusChanged(item: TasksListBean, position: Int, isChecked: Boolean) {
            // 勾选完成
            item.taskState = "1"
            presenter.handleSubmitTask(item)
        }
    }

    /**
     * 已完成任务点击监听
     */
    private val finishedClickListener = object : TaskActionListener {
        override fun onTaskClick(item: TasksListBean, position: Int) {
            val queryUserId: String = SpHelper.getString("userId")
            presenter.handleQueryTask(QueryTaskParam(queryUserId, item.taskId!!))
        }

        // In this list both the action and the checkbox write "0", which showTaskList treats as
        // unfinished, so either gesture moves the task back once the list is reloaded.
        override fun onTaskAction(item: TasksListBean, position: Int) {
            // 恢复为未完成
            item.taskState = "0"
            presenter.handleSubmitTask(item)
        }

        override fun onTaskLongClick(item: TasksListBean, position: Int) {
            // 打开任务详情
            if (checkNetwork() && !checkLoginExpired()) {
                TaskInfoActivity.LAUNCHER.start(requireActivity(), item.taskId!!)
            }
        }

        override fun onTaskStatusChanged(item: TasksListBean, position: Int, isChecked: Boolean) {
            // 恢复为未完成
            item.taskState = "0"
            presenter.handleSubmitTask(item)
        }
    }

    /**
     * 还原日期选择
     */
    private fun ressetToday() {
        // Only resets the title, currentDate and the calendar position; it does not fetch, so
        // callers follow it with getTaskFromServe.
        val todayArray = DateUtils.getYearMonthDay(Date())
        // 设置月份标题
        val todayMontyText = todayArray[0].toString() + "年" + todayArray[1] + "月"
        // The array is read as year, month and day, in that order, for both the title and
        // scrollToCalendar.
        requireView().findViewById<TextView>(ViewIds.tvMonth).text = todayMontyText
        // 选中日期
        currentDate = todayArray[0].toString() + "-" + formatTimeNumber(todayArray[1]) + "-" + formatTimeNumber(todayArray[2])
        requireView().findViewById<CalendarView>(ViewIds.calendarView).scrollToCalendar(todayArray[0], todayArray[1], todayArray[2])
        LogUtils3.logInfo(currentDate)
        requireView().findViewById<TextView>(ViewIds.tvMonth).setTextColor(Color.WHITE)
    }

    /**
     * Returns true, meaning expired, when the stored "user_token" is empty, and shows a message in
     * that case.
     */
    private fun checkLoginExpired(): Boolean {
        val userToken: String = SpHelper.getString("user_token")
        if (userToken.isEmpty()) {
            showMessage("登录失效,请重新登录")
            return true
        }
        return false
    }

    /**
     * 获取工作台任务
     */
    private fun getTaskFromServe() {
        // userId is read from preferences on every call, so a value saved after login is picked up
        // without recreating the fragment.
        userId = SpHelper.getString("userId")
        if (checkNetwork()) {
            // With no network a message is shown; with an empty userId nothing is requested and
            // nothing is shown.
            if (userId.isNotEmpty()) {
                presenter.handleTaskList(GetTaskListDataParam(userId, currentDate))
            }
        }
    }

    private fun formatTimeNumber(time: Int): String {
        // Pads single digits to two characters: 7 becomes "07", 12 stays "12".
        return if (time < 10) "0$time" else time.toString()
    }

    private fun checkNetwork(): Boolean {
        if (!NetworkUtils.isNetworkAvailable(requireActivity())) {
            showMessage("暂无网络，请确定网络畅通")
            return false
        }
        return true
    }

    private fun initFragment() {
        // Lookups go through requireView(), so this must run after the view exists; onViewReady
        // calls it.
        requireView().findViewById<TextView>(ViewIds.tvToday).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.tvToday).text = "今天"
        requireView().findViewById<TextView>(ViewIds.tvToday).setTextColor(Color.WHITE)

        requireView().findViewById<ImageView>(ViewIds.ivNotice).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(ViewIds.ivNotice).setImageResource(R.drawable.ic_title_notice)

        // 进度弹窗
        progressDialog = LoadingDialog(requireActivity())

        // 未完成任务列表
        requireView().findViewById<SlideRecyclerView>(ViewIds.rvUnfinished).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Tap and long-press callbacks reach the adapter through
        // setTasksRecycleViewOnclickListener.
        unfinishedAdapter = TodoTasksAdapter(activity, unfinishedTasks)
        unfinishedAdapter?.setTasksRecycleViewOnclickListener(unfinishedClickListener)
        requireView().findViewById<SlideRecyclerView>(ViewIds.rvUnfinished).adapter = unfinishedAdapter
        // Nested scrolling is turned off on both lists.
        requireView().findViewById<SlideRecyclerView>(ViewIds.rvUnfinished).isNestedScrollingEnabled = false

        // 已完成任务列表
        requireView().findViewById<SlideRecyclerView>(ViewIds.rvFinished).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        finishedAdapter = CompletedTasksAdapter(activity, finishedTasks)
        finishedAdapter?.setTasksRecycleViewOnclickListener(finishedClickListener)
        requireView().findViewById<SlideRecyclerView>(ViewIds.rvFinished).adapter = finishedAdapter
        requireView().findViewById<SlideRecyclerView>(ViewIds.rvFinished).isNestedScrollingEnabled = false

        // 下拉刷新配置
        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
        smartRefreshLayout.setRefreshHeader(ClassicsHeader(activity))
        // Sets currentDate here, so a fetch made afterwards asks for today's tasks.
        ressetToday()

        // 所有监听事件
        initListener()
    }

    /**
     * 月份切换时更新标题
     */
    override fun onMonthChange(year: Int, month: Int) {
        // Only the title changes; a month swipe does not change currentDate or fetch.
        requireView().findViewById<TextView>(ViewIds.tvMonth).setText("$year" + "年" + month + "月")
    }

    /**
     * 切换显示已完成任务显示隐藏
     * @param refresh true 隐藏 false 显示
     */
    fun refreshVsible(refresh: Boolean) {
        // The flag means "no data": true hides the finished section, false shows it, and the
        // adapter is then handed the current finishedTasks.
        if (refresh) {
            requireView().findViewById<LinearLayout>(ViewIds.llFinished).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.llFinished).visibility = View.VISIBLE
        }
        finishedAdapter?.replaceItems(finishedTasks)
    }

    /**
     * 切换显示未完成任务显示隐藏
     * @param refresh true 隐藏 false 显示
     */
    fun refreshListVsible(refresh: Boolean) {
        // True hides the unfinished section and shows the empty-task view, which itself opens the
        // add-task screen; false does the reverse.
        if (refresh) {
            requireView().findViewById<LinearLayout>(ViewIds.llUnfinished).visibility = View.GONE
            // 无数据 显示空视图
            requireView().findViewById<ConstraintLayout>(ViewIds.clEmptyTask).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.llUnfinished).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.clEmptyTask).visibility = View.GONE
        }
        unfinishedAdapter?.replaceItems(unfinishedTasks)
    }

    /**
     * 设置工作台任务数据
     * 1、按照已完成/未完成分类
     * 2、更新列表
     */
    override fun showTaskList(tasks: List<TasksListBean>?) {
        // 结束下拉刷新
        requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishRefresh()
        // A null result keeps the previous lists, but the visibility calls below still run on them
        // and the refresh spinner is still stopped.
        if (tasks != null) {
            // 清空所有
            unfinishedTasks.clear()
            finishedTasks.clear()
            for (task in tasks) {
                // Only the exact string "0" counts as unfinished; any other state, including null,
                // goes to the finished list.
                if ("0" == task.taskState) {
                    unfinishedTasks.add(task)
                    // This is called for every unfinished task, but the two calls after the loop
                    // set the final visibility from the full lists.
                    refreshListVsible(false)
                } else {
                    finishedTasks.add(task)
                }
            }
        }
        // For example 2 unfinished and 0 finished tasks give refreshListVsible(false) and
        // refreshVsible(true), so the unfinished section is shown and the finished section hidden.
        refreshListVsible(unfinishedTasks.isEmpty())
        refreshVsible(finishedTasks.isEmpty())
    }

    /**
     * 请求任务列表，点击「今天」回到当天
     */
    override fun onActivityReady() {
        // Runs the first fetch and makes the "today" label jump back to today's date and reload.
        super.onActivityReady()
        // 请求列表
        getTaskFromServe()
        // 回到今天
        requireView().findViewById<TextView>(ViewIds.tvToday).setOnClickListener {
            ressetToday()
            getTaskFromServe()
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        // 日期/今天/设置事件初始化
        initFragment()
    }

    override fun showProgress() {
        progressDialog.dismiss()
    }

    override fun hideProgress() {
        progressDialog.show()
    }

    override fun showEmptyState() {
        // 结束下拉刷新
        requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishRefresh()
        // Stops the pull-to-refresh animation before ActionActivityUtil.logoutAndLogin takes over.
        ActionActivityUtil.logoutAndLogin(requireActivity())
    }

    /**
     * 日历展开/收起时更新箭头图标
     */
    override fun onViewChange(isExpanded: Boolean) {
        // The isExpanded argument is not used; the arrow follows what CalendarLayout.isExpand()
        // reports at this moment.
        if (requireView().findViewById<CalendarLayout>(ViewIds.calendarLayout).isExpand()) {
            requireView().findViewById<ImageView>(ViewIds.ivCalendarArrow).setImageResource(R.drawable.ic_expand_gray)
        } else {
            requireView().findViewById<ImageView>(ViewIds.ivCalendarArrow).setImageResource(R.drawable.ic_shrink_gray)
        }
    }

    override fun showLoadingIndicator(isLoading: Boolean) {
        // Reloads the current day, then posts true on the "task_status" bus; showLoadMore below
        // does the same.
        getTaskFromServe()
        LiveDataBus.getInstance().getLiveDataOfType("task_status", Boolean::class.java).postValue(true)
    }

    override fun showLoadMore(isLoadMore: Boolean) {
        getTaskFromServe()
        LiveDataBus.getInstance().getLiveDataOfType("task_status", Boolean::class.java).postValue(true)
    }

    /**
     * 页面返回后刷新任务
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for every request code and result code, including a cancelled result.
        getTaskFromServe()
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()
    }

    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        // Rebuilds currentDate from the picked day with padded month and day, then reloads;
        // whether the pick came from a click is not checked.
        currentDate = calendar.year.toString() + "-" + formatTimeNumber(calendar.month) + "-" + formatTimeNumber(calendar.day)
        getTaskFromServe()
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    /**
     * 初始化监听事件
     */
    private fun initListener() {
        // The fragment itself receives date picks, month changes and expand or collapse changes.
        requireView().findViewById<CalendarView>(ViewIds.calendarView).setOnCalendarSelectListener(this)
        requireView().findViewById<CalendarView>(ViewIds.calendarView).setOnMonthChangeListener(this)
        requireView().findViewById<CalendarView>(ViewIds.calendarView).setOnViewChangeListener(this)
        // 空视图点击新建任务
        requireView().findViewById<ConstraintLayout>(ViewIds.clEmptyTask).setOnClickListener {
            // The empty view, the floating button and the add-task text all use the same checks
            // and all open the add-task screen for currentDate.
            if (checkNetwork()) {
                if (!checkLoginExpired()) {
                    AddTaskInfoActivity.start(requireActivity(), currentDate)
                }
            }
        }
        // 创建新任务
        requireView().findViewById<FloatingActionButton>(ViewIds.fabAddTask).setOnClickListener {
            if (checkNetwork()) {
                if (!checkLoginExpired()) {
                    AddTaskInfoActivity.start(requireActivity(), currentDate)
                }
            }
        }
        // 刷新监听
        requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener {
            // A pull reloads the same day; the spinner is stopped later in showTaskList or
            // showEmptyState.
            getTaskFromServe()
        }
        // 消息
        requireView().findViewById<ImageView>(ViewIds.ivNotice).setOnClickListener {
            // Puts back the plain bell through post, then opens the notice list with argument 0.
            requireView().findViewById<ImageView>(ViewIds.ivNotice).post {
                requireView().findViewById<ImageView>(ViewIds.ivNotice).setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_title_notice))
            }
            NoticeListActivity.launch(requireActivity(), 0)
        }
        // 展开/收起日历
        requireView().findViewById<LinearLayout>(ViewIds.llCalendarToggle).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The same row both expands and collapses the calendar, chosen by its
                        // current state.
                        if (requireView().findViewById<CalendarLayout>(ViewIds.calendarLayout).isExpand()) {
                            requireView().findViewById<CalendarLayout>(ViewIds.calendarLayout).shrink()
                        } else {
                            requireView().findViewById<CalendarLayout>(ViewIds.calendarLayout).expand()
                        }
                    }
                })
        // 新建任务
        requireView().findViewById<TextView>(ViewIds.tvAddTask).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (checkNetwork()) {
                    if (!checkLoginExpired()) {
                        AddTaskInfoActivity.start(requireActivity(), currentDate)
                    }
                }
            }
        })
        // 有新消息时切换消息图标
        LiveDataBus.getInstance().getLiveDataOfType("notice", Boolean::class.java).observe(this) {
            // Observed with the fragment as lifecycle owner, so updates stop when the fragment is
            // destroyed; only true switches the bell to the new-notice icon, and false changes
            // nothing.
            if (it) {
                requireView().findViewById<ImageView>(ViewIds.ivNotice).post {
                    requireView().findViewById<ImageView>(ViewIds.ivNotice).setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_has_notice))
                }
            }
        }
    }

    companion object {
        /**
         * The arguments bundle is empty; nothing is passed in at creation.
         */
        fun newInstance(): WorkbenchFragment {
            val fragment = WorkbenchFragment()
            val bundle = Bundle()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_workbench
    }

    override fun getPresenterClass(): Class<WorkbenchPresenter> {
        return WorkbenchPresenter::class.java
    }

    // 消息弹窗
    private val mMessageDialog: CancellationDialog by lazy {
        // Built only on first access, so requireActivity is called then, not when the fragment is
        // made.
        CancellationDialog(
            requireActivity(),
            "温馨提示",
            "您有新的消息，请在“消息/通知”中查看",
            "取消",
            "查看",
            object : ProgressListener {
                override fun onStart() {
                    println("查看")
                    // "查看" opens the notice list with argument 1, while the bell icon opens it
                    // with 0; cancelling only prints a line.
                    NoticeListActivity.launch(requireActivity(), 1)
                }
                override fun onStop() {}
                override fun onError() { println("取消-") }
                override fun onComplete() {}
            }
        )
    }
}
