/*
 * Drives the home screen: a list of today's pending tasks, a grid of home menus, a configurable
 * row of shortcut icons, a notice text banner and the current city. Server requests go through the
 * presenter, and results come back through the HomeView2 callbacks such as showTaskItems,
 * showMenuList, showNotices, showMenuItem and showError. State is shared through SpHelper
 * preferences (token, user id, feature flags, city) and through the menu stores behind
 * RoomDatabaseUtils and MenuUtils. LiveDataBus events, pull-to-refresh, onResume and results from
 * launched activities all lead back into the same reload paths. onActivityReady must run before
 * any task or menu callback, because it creates the adapters and the date those paths use.
 */
package com.cydavan.activity.funcation.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaaach.citypicker.model.LocatedCity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import app.mvp.BaseFragment
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.constant.MenuList
import com.cydavan.activity.data.MenuUtils
import com.cydavan.activity.data.RoomDatabaseUtils
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.CheckUpdateBean
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.LoginBean
import com.cydavan.activity.data.bean.LoginUserInfo
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.MenuListParam
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.data.bean.NoticeListParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.funcation.presenter.HomePagePresenter
import com.cydavan.activity.funcation.view.act.AddTaskInfoActivity
import com.cydavan.activity.funcation.view.act.FaceDetectionActivity
import com.cydavan.activity.funcation.view.act.FeedbackActivity
import com.cydavan.activity.funcation.view.act.GalleryActivity
import com.cydavan.activity.funcation.view.act.HomeNoticeListActivity
import com.cydavan.activity.funcation.view.act.MoreApplicationsActivity
import com.cydavan.activity.funcation.view.act.MyIdActivity
import com.cydavan.activity.funcation.view.act.MyQrCodeActivity
import com.cydavan.activity.funcation.view.act.NoticeListActivity
import com.cydavan.activity.funcation.view.act.QrCodeLoginActivity
import com.cydavan.activity.funcation.view.act.SearchActivity
import com.cydavan.activity.funcation.view.act.SelectAppletsActivity
import com.cydavan.activity.funcation.view.act.SplashActivity
import com.cydavan.activity.funcation.view.act.TaskInfoActivity
import com.cydavan.activity.funcation.view.act.WebViewActivity
import com.cydavan.activity.funcation.view.act.WebViewDialogActivity
import com.cydavan.activity.adapter.HeadMenuAdapter
import com.cydavan.activity.adapter.HomeMenuAdapter
import com.cydavan.activity.adapter.TodoTasksAdapter
import com.cydavan.activity.contract.ActivityRequestHandler
import com.cydavan.activity.contract.HomeView2
import com.cydavan.activity.listener.TaskActionListener
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.activity.utils.NetworkUtils
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.dialog.CancellationDialog
import com.cydavan.activity.utils.dialog.PrivacyDialog
import com.cydavan.activity.utils.updateApp.ApkUpdater
import com.cydavan.activity.utils.updateApp.ConstraintDownloadDialog
import com.cydavan.activity.utils.updateApp.GeneralDownloadDialog
import com.cydavan.activity.utils.view.PopMenu
import com.cydavan.activity.utils.view.SlideRecyclerView
import com.cydavan.common.utils.DateUtils
import com.cydavan.common.utils.GpsUtils
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.widget.LoadingDialog
import com.cydavan.sugarApp.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.superluo.textbannerlibrary.TextBannerView
import com.youth.banner.Banner
import com.yzq.zxinglibrary.android.CaptureActivity
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.db.DBManager
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import java.net.URLDecoder
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment that acts as the home page view. Almost every view lookup ends in !!, so these methods
 * must only run while the fragment's view exists.
 */
@SuppressLint("UseRequireInsteadOfGet")
class HomePageFragment : BaseFragment<ActivityRequestHandler>(), HomeView2,
    View.OnClickListener {

    /**
     * Items of the home menu grid. Every rebuild ends with an entry named "查看更多" whose appBaseUrl
     * is empty. The grid click handler treats an empty URL as "open the full application list", so
     * this entry must keep its empty URL.
     */
    private lateinit var mHomeMenuList: ArrayList<MenuListBean>
    private lateinit var mHomeTaskAdapter: TodoTasksAdapter
    private lateinit var mHomeMenuAdapter: HomeMenuAdapter
    /**
     * Shortcut row above the grid. showHeadView recreates this list on each call from the
     * "configs_home_icons" and "jsonList" preferences, so entries added elsewhere only last until
     * the next rebuild.
     */
    private lateinit var mHeadMenuList: ArrayList<MenuListBean>
    private lateinit var mHeadMenuAdapter: HeadMenuAdapter
    /**
     * Last non-empty notice list received by showNotices; it is left unchanged when a later
     * response is empty or fails.
     */
    private var noticeList: ArrayList<NoticeListData>?= null
    /**
     * City handed to the city picker as the located city. It stays null until onAddressUpdated has
     * run for a location fix. onAddressUpdated may replace it with the matching row from the
     * picker's city database.
     */
    private var cityLocation: LocatedCity?=null
    private lateinit var mPopMenu: PopMenu
    private var cityPicker: CityPicker?=null
    private lateinit var mDBManager: DBManager
    private lateinit var userId:String
    private var mTempMenuList: ArrayList<MenuListBean>? = null
    /**
     * Today's date as year-month-day with two-digit month and day, built in onActivityReady. It is
     * the date for every task list request, so a task request made before onActivityReady would
     * hit an uninitialized lateinit.
     */
    private lateinit var mDate:String
    private var placeholderRes: Int= R.drawable.red_pic
    private var mTaskList: ArrayList<TasksListBean> = arrayListOf()
    /**
     * Cached copy of the "user_token" preference, re-read in onActivityReady and onResume. The
     * LiveData observers and reloadData test this cache, while isLoginExpired reads the preference
     * afresh, so the two can differ between resumes.
     */
    private var userToken: String = ""
    /**
     * Created on first use, which requires the fragment to be attached to an activity at that
     * moment.
     */
    private val mLoadingDialog: LoadingDialog by lazy {
        LoadingDialog(activity!!)
    }

    /**
     * User switch for new-message dialogs, read from "USER_OPEN_MSG" (default true) in onViewReady
     * and again on every onResume.
     */
    var isMessageOpen: Boolean =true
        private set
    /**
     * Set to "55" or "66" when a placeholder shortcut is tapped, just before SelectAppletsActivity
     * is launched to choose an applet for that slot.
     */
    var appId: String =""
    /**
     * JSON text of all stored menus, rebuilt in showHeadView. It is searched as plain text to
     * decide whether a saved shortcut's appId still exists among the stored menus.
     */
    var appletsJson: String = ""
        private set
    private var mStringList:ArrayList<String> = arrayListOf()
    /**
     * Handler bound to the looper of the thread that creates the fragment. showMenuList posts what
     * 1 here, so the shortcut row is rebuilt after the current menu update finishes. The handler
     * is also passed to the update popup in checkAppUpdate. For what 8 and 9, obj must print as a
     * decimal integer, or Integer.parseInt throws.
     */
    private val mHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 1: menus were saved, 8 and 9: download progress
            when (msg.what) {
                1 -> {
                    showHeadView()
                }

                8 -> {
                    GeneralDownloadDialog.progressBar.setProgress(Integer.parseInt(msg.obj.toString()))
                }
                9 -> {
                    ConstraintDownloadDialog.progressBar.setProgress(Integer.parseInt(msg.obj.toString()))
                }
            }
        }
    }

    /**
     * Update controller, created on its first use in checkAppUpdate.
     */
    private val mUpAppController by lazy(UpAppControllerProvider)

    /**
     * Shown from onActivityReady while the privacy notice has not been accepted. Until then
     * loadHomeData is not called from there. The listener receives this fragment so it can act on
     * the user's choice.
     */
    private val mPrivacyDialog: PrivacyDialog by lazy {
        PrivacyDialog(activity!!,
            "温馨提示",
            "不同意",
            "同意",
            PrivacyDialogListener(this))
    }

    /**
     * Shown by refreshData when certification is enabled and enforced but the user's certification
     * flag is false.
     */
    private val mCertForce: CancellationDialog by lazy {
        CancellationDialog(activity!!,
            "温馨提示", getString(R.string.cert_force),"确定","取消",
            CertForceListener(this))
    }

    /**
     * Shown by refreshData when the "PswValidity" preference is false; it is dismissed in
     * onDestroy.
     */
    private val mLoginTipsDialog: CancellationDialog by lazy {
        CancellationDialog(activity!!,
            "温馨提示", getString(R.string.login_psw_tips),"确定","取消",
            LoginTipsListener(this))
    }

    /**
     * Shown when the "message" bus event fires and both message switches read in onViewReady allow
     * it.
     */
    private val mMessageDialog: CancellationDialog by lazy {
        CancellationDialog(activity!!,
            "温馨提示", "您有新的消息，请在“消息/通知”中查看","取消","查看",
            MessageDialogListener(this))
    }

    /**
     * Single option object shared by startLocation and the city picker's onLocate. onLocate only
     * changes the purpose, so the one-shot, latest-fix and 8000 ms timeout settings from
     * startLocation stay in effect.
     */
    private val locationOption = AMapLocationClientOption()
    /**
     * One location client for the whole fragment, built on the application context. It is created
     * lazily on first use in startLocation.
     */
    private val mLocationClient by lazy { AMapLocationClient(activity!!.applicationContext) }

    /**
     * Callbacks from the task list adapter. A status change marks the task "1" before submitting
     * it. showTaskItems keeps only tasks in state "0", so a submitted task drops out of the list
     * on the next reload. onTaskAction submits the task with its state unchanged.
     */
    private var mTaskListener: TaskActionListener = object : TaskActionListener {
        override fun onTaskClick(taskListBean: TasksListBean, position: Int) {
            val userId = SpHelper.getString("userId")
            // taskId must be non-null here; the !! throws otherwise.
            presenter.requestQueryTask(QueryTaskParam(userId, taskListBean.taskId!!))
        }

        override fun onTaskStatusChanged(taskListBean: TasksListBean, position: Int, iFinish: Boolean) {
            //修改任务状态
            taskListBean.taskState = "1"
            presenter.requestSubmitTask(taskListBean)
        }

        override fun onTaskLongClick(taskListBean: TasksListBean, position: Int) {
            //查看任务
            TaskInfoActivity.LAUNCHER.start(activity!!, taskListBean.taskId!!)
        }

        override fun onTaskAction(taskListBean: TasksListBean, position: Int) {
            presenter.requestSubmitTask(taskListBean)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_homepage
    }

    override fun getPresenterClass(): Class<HomePagePresenter> {
        return HomePagePresenter::class.java
    }
    companion object {

        /**
         * Builds the fragment with an empty argument bundle.
         */
        fun newInstance(): HomePageFragment {

            val args = Bundle()
            val fragment = HomePageFragment()
            fragment.setArguments(args)

            return fragment
        }
    }

    /**
     * Sets up the task list and menu grid adapters, the popup menu, the city database and the
     * LiveDataBus observers. It then starts location and either shows the privacy dialog or loads
     * home data. Observers are tied to this fragment as lifecycle owner.
     */
    override fun onActivityReady() {
        super.onActivityReady()
        userToken = SpHelper.getString("user_token")
        val date = DateUtils.getYearMonthDay(Date())
        // Example: date parts 3 and 7 for month and day become "03" and "07" through padTwoDigits,
        // giving year-03-07.
        mDate = "${date[0]}-${padTwoDigits(date[1])}-${padTwoDigits(date[2])}"
        // The empty-task placeholder opens the add-task page for today's date.
        view?.findViewById<ConstraintLayout>(R.id.layout_no_task)!!.setOnClickListener {
            AddTaskInfoActivity.start(activity!!,mDate)
        }
        view?.findViewById<SlideRecyclerView>(R.id.rv_home_task)!!.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        // The adapter is given mTaskList itself, and showTaskItems later refills that same list.
        mHomeTaskAdapter = TodoTasksAdapter(activity, mTaskList)
        mHomeTaskAdapter.setTasksRecycleViewOnclickListener(mTaskListener)
        view?.findViewById<SlideRecyclerView>(R.id.rv_home_task)!!.adapter = mHomeTaskAdapter


        view?.findViewById<RecyclerView>(R.id.rv_home_menu)!!.layoutManager = GridLayoutManager(getContext(), 4,GridLayoutManager.VERTICAL, false)
        view?.findViewById<RecyclerView>(R.id.rv_web_headmenu)!!.layoutManager = GridLayoutManager(getContext(), 4,GridLayoutManager.VERTICAL, false)
        mHomeMenuList = arrayListOf()
        // Starts the grid with only the "more" entry (idx 0) until a menu list arrives.
        mHomeMenuList.add(MenuListBean(appId = "", appName = "查看更多", appBaseUrl = "", appReqUrl = "", appIcon = "", idx = 0, appSecretId = ""))
        mHomeMenuAdapter = HomeMenuAdapter(activity!!, onItem =
        {
                 _,menu ->
            if (checkNetwork()&&!isLoginExpired()){
                if (TextUtils.isEmpty(menu.appBaseUrl)) {
                    // Hands the current shortcut row to the full application page through the
                    // "home_list" preference as JSON.
                    var list = com.google.gson.Gson().toJson(mHeadMenuList)
                    System.out.println("-----HOME_APP_LIST-size--------"+mHeadMenuList.size)
                    SpHelper.putString2("home_list",list)
                    MoreApplicationsActivity.start(activity!!)

                } else {
                    // Any menu that has a URL is opened through MenuList.screenLessFiveBean.
                    MenuList.screenLessFiveBean(activity!!, menu)
                }
            }else{
                LogUtils3.logError("HomePageFragment-HomeMenuAdapter：找不到的bug hasNet:"+checkNetwork()+" isLoginOut:"+isLoginExpired())
            }

        }
        )

        mHomeMenuAdapter.setData(mHomeMenuList)
        view?.findViewById<RecyclerView>(R.id.rv_home_menu)!!.adapter = mHomeMenuAdapter
        for (item in mHomeMenuList) {
            System.out.println("Mutable List Elements:$item")
        }

        initPopMenu()
        // DBManager serves the city picker's city table. onAddressUpdated searches it, so it must
        // exist before the first location fix arrives.
        mDBManager = DBManager(activity!!)

        // "menu_star" asks for a fresh server menu list. The city name currently shown in the
        // title bar is sent as the parameter, and nothing is sent without network or a cached
        // token.
        LiveDataBus.getInstance().getLiveDataOfType("menu_star", Boolean::class.java).observe(this) {
            userId = SpHelper.getString("userId")
            if (checkNetwork()) {
                if (userToken.isNotEmpty()) {
                    presenter.requestMenuList(MenuListParam(view?.findViewById<TextView>(R.id.tv_location_city)!!.text.toString()))
                }
            }
        }

        // "task_status" reloads today's task list, under the same network and token conditions.
        LiveDataBus.getInstance().getLiveDataOfType("task_status", Boolean::class.java).observe(this) {
            userId = SpHelper.getString("userId")
            if (checkNetwork()) {
                if (userToken.isNotEmpty()) {
                    presenter.requestTaskList(GetTaskListDataParam(userId, mDate))
                }
            }
        }
        // On logout, stored menus are cleared and the grid is reset to only the "more" entry.
        // showHeadView runs first and rebuilds the row from preferences, then the row's container
        // is hidden.
        LiveDataBus.getInstance().getLiveDataOfType("logout", Boolean::class.java).observe(this) {
            showHeadView()
            RoomDatabaseUtils.clearMenus()
            mHomeMenuList.clear()
            mHomeMenuAdapter.clearData()
            mHomeMenuList.add(MenuListBean(appId = "", appName = "查看更多", appBaseUrl = "", appReqUrl = "", appIcon = "", idx = 0, appSecretId = ""))
            mHomeMenuAdapter.setItems(mHomeMenuList)
            view?.findViewById<LinearLayout>(R.id.ll_web_headmenu)!!.visibility = View.GONE


            System.out.println("---LiveDataBus---")
        }
        LiveDataBus.getInstance().getLiveDataOfType("login_update", LoginBean::class.java).observe(this) {
            showHeadView()
        }

        // The icon swap is posted to the view's queue, so it runs on the UI thread after pending
        // layout.
        LiveDataBus.getInstance().getLiveDataOfType("notice", Boolean::class.java).observe(this) {
            if (it) {
                view?.findViewById<ImageView>(R.id.id_iv_notice)!!.post { setNoticeIconHasNew() }
            }
        }

        // Location starts before the GPS check. When GPS is off, a toast is shown and the system
        // location settings page opens; its result code has no branch in onActivityResult.
        startLocation()
        if (!GpsUtils.isGpsOpen(activity!!.applicationContext)) {
            showMessage("请打开Gps")
            openLocationSettings()
        }
        // Home data loads here only after the privacy notice has been accepted.
        if (!SpHelper.getReadPrivacy()) {
            mPrivacyDialog.show()
        } else {
            loadHomeData()
        }
    }

    private fun setNoticeIconHasNew() {

        view?.findViewById<ImageView>(R.id.id_iv_notice)!!
            .setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_has_notice))
    }

    /**
     * Pull-to-refresh reloads the whole task list for today; there is no paging.
     */
    override fun setPullRefresh(isRefresh: Boolean) {
        if (checkNetwork()) {
            userId = SpHelper.getString("userId")
            presenter.requestTaskList(GetTaskListDataParam(userId, mDate))

        }
    }

    /**
     * Load-more sends the same full request as refresh, so it returns the same list again.
     */
    override fun setLoadMore(isLoadMore: Boolean) {

        if (checkNetwork()) {
            userId = SpHelper.getString("userId")
            presenter.requestTaskList(GetTaskListDataParam(userId, mDate))
        }
    }

    /**
     * A successful, non-empty response hides the image banner and feeds notice titles to the text
     * banner in list order. Any other case hides both. The local mStringList shadows the field of
     * the same name.
     */
    override fun showNotices(isSuccess: Boolean, noticeList: ArrayList<NoticeListData>?) {
        if (isSuccess && noticeList != null && noticeList.size != 0) {
            view?.findViewById<Banner<*, *>>(R.id.latest_news_banner)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.id_ll_home_notice)!!.visibility = View.VISIBLE
            var mStringList: ArrayList<String> = arrayListOf()
            this.noticeList=noticeList
            for (i in noticeList) {
                mStringList.add(i.noticeTitle)
            }
            view?.findViewById<TextBannerView>(R.id.homeBenner)!!.setDatas(mStringList)
            view?.findViewById<TextBannerView>(R.id.homeBenner)!!.startViewAnimator()
        }else{
            view?.findViewById<Banner<*, *>>(R.id.latest_news_banner)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.id_ll_home_notice)!!.visibility = View.GONE
        }

    }



    override fun onViewReady() {
        super.onViewReady()
        // Shows "0 of 0" style counts until the first task list arrives.
        view?.findViewById<TextView>(R.id.tv_unfinished_tasks)!!.text=resources.getString(R.string.view_text_unfinished_tasks, 0, 0)
        view?.findViewById<ImageView>(R.id.iv_top_add)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_search_view)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_location_city)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.id_iv_notice)!!.setOnClickListener(this)
        view?.findViewById<SmartRefreshLayout>(R.id.id_srl_fragment_homepage)!!.setRefreshHeader(ClassicsHeader(getActivity()))
        // Refresh is finished inside reloadData. loadHomeMenus runs there first and calls
        // showMenuList, which finishes the refresh even when reloadData returns early.
        view?.findViewById<SmartRefreshLayout>(R.id.id_srl_fragment_homepage)!!.setOnRefreshListener {
            reloadData()

        }
        mHomeMenuList = arrayListOf()
        mTempMenuList = arrayListOf()
        System.out.println("-----initview----")
        showHeadView()
        // Single-element array so the observer lambda below reads the value captured here.
        // "ALERT_MSG" is read only once, while isMessageOpen is refreshed on every onResume.
        var isOpenMessage= booleanArrayOf(true)
        isOpenMessage[0] = SpHelper.getBoolean("ALERT_MSG",false)
        isMessageOpen = SpHelper.getBoolean("USER_OPEN_MSG",true)

        LiveDataBus.getInstance().getLiveDataOfType("message", Boolean::class.java).observe(this) { it ->
            if (it) {
                System.out.println("it h---"+it)

                if (isOpenMessage[0]&&isMessageOpen) {

                    mMessageDialog.show()
                }
            }
        }

        // Any banner item opens the full notice list; the tapped index is ignored.
        view?.findViewById<TextBannerView>(R.id.homeBenner)!!.setItemOnClickListener { _, _ ->

            HomeNoticeListActivity.start(requireActivity())
        }
    }

    override fun hideProgress() {
        mLoadingDialog.show()
    }

    override fun showProgress() {
        mLoadingDialog.dismiss()
    }

    /**
     * An empty-state callback from the presenter is handled by sending the user to login.
     */
    override fun showEmptyState() = openLoginPage()

    /**
     * Open applet activities are closed first, in every case, before the update check decides
     * whether to navigate.
     */
    fun openLoginPage() {
        ActionActivityUtil.finishAppletActivities()
        val updateBean = SplashActivity.getUpdateBean()
        // the login page is only opened when no newer version is pending
        if (updateBean != null && !updateBean.latestFlag) {
            return
        }
        ActionActivityUtil.navigateToLogin(activity!!)
    }

    /**
     * Keeps only tasks whose taskState is "0". Example: 5 tasks, 2 of them in state "0", give a
     * 2-item list and counts 2 and 5 in the header. A null list shows the empty placeholder with
     * counts 0 and 0.
     */
    override fun showTaskItems(item: ArrayList<TasksListBean>?) {
        mTaskList.clear()
        var integer=0

       if (item!=null) {
           for (i in item) {
               if (i.taskState == "0") {
                   integer++
                   mTaskList.add(i)
               }
           }
           // mTaskList is cleared and refilled before being handed back to the adapter.
           mHomeTaskAdapter.replaceItems(mTaskList)
          // Exactly one of the placeholder and the list is visible, depending on whether any task
          // is pending.
          view?.findViewById<ConstraintLayout>(R.id.layout_no_task)!!.visibility = if (mTaskList.isEmpty()) View.VISIBLE else View.GONE
          view?.findViewById<SlideRecyclerView>(R.id.rv_home_task)!!.visibility = if (mTaskList.isNotEmpty()) View.VISIBLE else View.GONE
           view?.findViewById<TextView>(R.id.tv_unfinished_tasks)!!.text = resources.getString(R.string.view_text_unfinished_tasks, integer, item.size)
       }else{
           view?.findViewById<ConstraintLayout>(R.id.layout_no_task)!!.visibility= View.VISIBLE
           view?.findViewById<SlideRecyclerView>(R.id.rv_home_task)!!.visibility= View.GONE
           view?.findViewById<TextView>(R.id.tv_unfinished_tasks)!!.text = resources.getString(R.string.view_text_unfinished_tasks, integer, integer)
       }
    }

    /**
     * Result of the scan flow's requestAppMenu. isSuccess is not checked; a non-null item is
     * opened and a null item shows an error toast.
     */
    override fun showMenuItem(isSuccess: Boolean, mAPPItem: MenuListBean?) {
        if (mAPPItem != null) {
            MenuList.screenLessFiveBean(activity!!, mAPPItem, null)
        } else {
            showMessage("系统错误！请重试")
        }
    }


    /**
     * Rebuilds the home grid. It is called with a server list, with stored menus from
     * loadHomeMenus, and with null from showError. A non-null list first replaces the stored menu
     * table and posts what 1, so the shortcut row is rebuilt afterwards from the new table.
     */
    override fun showMenuList(mMenuList: ArrayList<MenuListBean>?) {
        view?.findViewById<SmartRefreshLayout>(R.id.id_srl_fragment_homepage)!!.finishRefresh()
        if (mMenuList != null) {
            RoomDatabaseUtils.replaceMenus(mMenuList)

            System.out.println("-----=hhh-拿到数据----")
            val message = Message()
            message.what = 1
            mHandler.sendMessage(message)
        }
        // The grid comes from MenuUtils' saved home selection, and the list passed in is used to
        // seed or update that selection.
        mHomeMenuList.clear()
        mHomeMenuAdapter.clearData()
        val homeMenuSize = MenuUtils.getMenuCount()
        var menuListBean = false
        // No saved selection yet: seed it with at most Constant.MENU_SIZE entries from the head of
        // the new list and save them.
        if (homeMenuSize == 0 && !mMenuList.isNullOrEmpty()) {
            if (mMenuList.size > Constant.MENU_SIZE) {
                mHomeMenuList.addAll(mMenuList.subList(0, Constant.MENU_SIZE))
            } else {
                mHomeMenuList.addAll(mMenuList)
            }
            MenuUtils.saveMenus(mHomeMenuList)
        } else if(homeMenuSize != 0 && !mMenuList.isNullOrEmpty()){
            // With a saved selection, it is first updated against the new list. If the update
            // leaves it empty, it is seeded again exactly as above.
            MenuUtils.replaceMenuList(mMenuList)
            if (MenuUtils.getMenuCount() == 0) {
                if (mMenuList.size > Constant.MENU_SIZE) {
                    mHomeMenuList.addAll(mMenuList.subList(0, Constant.MENU_SIZE))
                } else {
                    mHomeMenuList.addAll(mMenuList)
                }
                MenuUtils.saveMenus(mHomeMenuList)
            } else {
                mHomeMenuList.addAll(MenuUtils.getMenuList())


            }
        }else if (homeMenuSize != 0) {
            // No usable new list: show the saved selection unchanged. If both are empty, only a
            // debug line is logged and the grid holds just the "more" entry.
            mHomeMenuList.addAll(MenuUtils.getMenuList())


        } else {
            LogUtils3.logDebug("首页有问题- homeMenuSize："+ homeMenuSize+"   menuListBean:"+(mMenuList == null || mMenuList.isEmpty() || menuListBean))
        }
        // The "more" entry gets idx 100 here, so the ascending idx sort below places it after
        // every entry with a smaller idx.
        mHomeMenuList.add(MenuListBean(appId = "", appName = "查看更多", appBaseUrl = "", appReqUrl = "", appIcon = "", idx = 100, appSecretId = ""))

        mHomeMenuAdapter.setItems(mHomeMenuList)
        if (mHomeMenuList.size > 1) mHomeMenuList.sortWith(Comparator{ o1, o2 ->
            o1.idx - o2.idx
        })


        for (item in mHomeMenuList) {

            System.out.println("Mutable List Elements1:$item")
        }

    }
    /**
     * Any presenter error finishes the refresh and redraws the grid from the saved selection,
     * because showMenuList(null) does not touch the stored menu table.
     */
    override fun showError(error: String) {
        view?.findViewById<SmartRefreshLayout>(R.id.id_srl_fragment_homepage)!!.finishRefresh()
        System.out.println("--HomePageFragment--refreshFail-")
        showMenuList(null)

    }


    /**
     * Dispatches on the request code of the activity that returned. Some branches also check
     * resultCode or the data intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        System.out.println("----HomePageFragment---"+data)
        when (requestCode) {
            // Home data reloads only when the login page returns REGISTER_LOGIN_CODE as its
            // result; otherwise only the refresh indicator stops.
            Constant.REGISTER_LOGIN_CODE -> if (resultCode== Constant.REGISTER_LOGIN_CODE) {
                loadHomeData()
            }else{
                view?.findViewById<SmartRefreshLayout>(R.id.id_srl_fragment_homepage)!!.finishRefresh()
            }

            Constant.SCAN_RESULT_CODE -> {
                if (data != null) {
                    // The extra must be present, or url!! throws.
                    val url = data.getStringExtra("codedContent")
                    // openContent returns true only for text that is not an http or https address,
                    // and that raw text is then shown as a toast.
                    if (openContent(activity!!, url!!)) showMessage(url)
                }
            }
            // After the task detail page returns, today's task list is reloaded under the usual
            // network and token conditions.
            Constant.TASK_INFO_RESULT_CODE -> {
                userId = SpHelper.getString("userId")
                if (checkNetwork()) {
                    if (userToken.isNotEmpty()) {
                        presenter.requestTaskList(GetTaskListDataParam(userId, mDate))
                    }
                }
            }

            // After the full application page returns, the grid is rebuilt from stored menus.
            Constant.MORE_APPS_RESULT_CODE -> {
                loadHomeMenus()
            }
            10017->{
                mPrivacyDialog.markAgreed()
            }


            // Adds the stored menu chosen in SelectAppletsActivity to the shortcut row.
            Constant.SELECT_APPS_RESULT_CODE -> {
                var value: String?
                var ms = RoomDatabaseUtils.getMenus()

                if (data != null) {
                    // When the extra is missing, value is null and value.toString() yields the
                    // text "null" used in the match below.
                    value = data.getStringExtra("appId")
                    System.out.println("=-----appId 传到首页的---" + value)
                    for (item in ms) {
                        System.out.println("Mutable List Elements:$item")
                        // Plain substring match: a returned id "12" also matches stored ids such
                        // as "123".
                        if (item.appId!!.contains(value.toString())) {
                            // Removal relies on MenuListBean equality with the placeholder built
                            // here.
                            mHeadMenuList.remove(MenuListBean(appId = "66", appName = "添加小程序", appBaseUrl = "", appReqUrl = "", appIcon = "R.drawable.icon_add", idx = 6, appSecretId = ""))
                            mHeadMenuList.add(item)
                        }
                        // Inside the loop, so the shortcut row and the grid are rebuilt once per
                        // stored menu.
                        showHeadView()
                        loadHomeMenus()

                    }
                }
            }

        }

    }

    /**
     * Every top-bar click needs network and a stored token; on failure, the check's toast is the
     * only effect.
     */
    override fun onClick(v: View?) {
        if (!checkNetwork()) return
        if (isLoginExpired()) return
        // The clicked view is matched by comparing its id with the id of each view looked up
        // again.
        if (v?.id == view?.findViewById<ImageView>(R.id.iv_top_add)!!.getId()) {

            mPopMenu.show(view?.findViewById<View>(R.id.iv_top_add)!!)
        } else if (v?.id == view?.findViewById<TextView>(R.id.tv_search_view)!!.getId()) {
            SearchActivity.start(activity!!, view?.findViewById<TextView>(R.id.tv_location_city)!!.text.toString())
        } else if (v?.id == view?.findViewById<TextView>(R.id.tv_location_city)!!.getId()) {
           // The city picker is built on the first tap and reused afterwards, so its located city
           // and hot list are fixed when it is built.
           if (cityPicker==null){
               showCityPicker()
           }else{
              cityPicker?.show()
           }


        } else if (v?.id == view?.findViewById<ImageView>(R.id.id_iv_notice)!!.id) {
            // Opening the notice list resets the bell to its normal icon.
            view?.findViewById<ImageView>(R.id.id_iv_notice)!!.post {
                setNoticeIconNormal()
            }

            NoticeListActivity.launch(activity!!,0)
        }



    }


    /**
     * Stops the image banner and the text banner's animation and clears its views; the loading and
     * login-tip dialogs are dismissed.
     */
    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<Banner<*, *>>(R.id.latest_news_banner)?.destroy()
        view?.findViewById<TextBannerView>(R.id.homeBenner)?.apply {
            stopViewAnimator()
            removeAllViews()
        }
        if (mLoginTipsDialog != null) mLoginTipsDialog.dismiss()
        if (mLoadingDialog != null) mLoadingDialog.dismiss()

    }

    /**
     * With a stored token, each resume runs the certification, face and password gates. It then
     * reloads menus and tasks, rebuilds the shortcut row, requests notices and reapplies the
     * watermark from the saved login info. The message switch is re-read even without a token.
     */
    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()
        userToken =SpHelper.getString("user_token")
        if (userToken.isNotEmpty()) {
            refreshData()
            reloadData()
            showHeadView()
            // showNotices restarts the text banner, which onStop stops.
            presenter.requestNotices(NoticeListParam("2"))
            var loginInfo = SpHelper.getString("loginInfo", "")

            System.out.println("----loginUserInfo-----" + loginInfo)
            if (loginInfo.isNotEmpty()) {
                // "loginInfo" must be valid JSON for LoginUserInfo, or Gson throws here.
                val userInfo: LoginUserInfo =
                    com.google.gson.Gson().fromJson(loginInfo, LoginUserInfo::class.java)
                saveWatermark(userInfo)
            }
        }
        isMessageOpen = SpHelper.getBoolean("USER_OPEN_MSG",true)
    }

    @SuppressLint("MissingSuperCall")
    override fun onStop() {
        super.onStop()
        view?.findViewById<TextBannerView>(R.id.homeBenner)?.stopViewAnimator()
    }

    /**
     * Builds up to five watermark lines from the "configs_watermark" preference and saves them
     * with the watermark switch. It then applies the switch and the first four lines to all open
     * activities.
     */
    private fun saveWatermark(loginUserInfo: LoginUserInfo) {
        val configs_watermark= SpHelper.getString("configs_watermark")
        System.out.println("---string old--"+configs_watermark)

        var watermarkLine1=""
        var watermarkLine2=""
        var watermarkLine3=""
        var watermarkLine4=""
        var watermarkLine5=""
        var mTemp: String
        // Text containing "{" is a template. Each {key} is filled from the saved login JSON, and
        // the result is split on the two-character text backslash-n. Example:
        // "{userName}\n{orgNo}" gives two lines. Lines beyond the fifth are dropped.
        if (configs_watermark.contains("{")){
            System.out.println("---新版本-水印--")
            mTemp=  resolveWatermarkTemplate(configs_watermark)
            System.out.println("这里的---" +mTemp)
            var strlist=mTemp.split("\\n")
            System.out.println("--strlist.size--" +strlist.size)
            for (a in 0..strlist.size-1){
                when(a){
                    0->watermarkLine1=strlist[a]
                    1->watermarkLine2=strlist[a]
                    2->watermarkLine3=strlist[a]
                    3->watermarkLine4=strlist[a]
                    4->watermarkLine5=strlist[a]
                }
            }
        }else {
            System.out.println("---旧版本-水印--")
            var mArray = SpHelper.getString("configs_watermark").split(",")
            // An empty setting returns early, so the previously saved watermark lines and switch
            // stay as they were.
            if (mArray.isNullOrEmpty() || "" == mArray.get(0)) {
                return
            } else {
                for (key in mArray) {
                    when (key) {
                        "bankName" -> watermarkLine1 = watermarkLine1 + loginUserInfo.bankName
                        "bankNo" -> watermarkLine2 = watermarkLine2 + loginUserInfo.bankNo
                        "orgName" -> watermarkLine1 = watermarkLine1 + loginUserInfo.orgName
                        "userId" -> watermarkLine2 = watermarkLine2 + loginUserInfo.userId
                        "userNo" -> watermarkLine2 = watermarkLine2 + loginUserInfo.userNo
                        "userName" -> watermarkLine2 = watermarkLine2 + loginUserInfo.userName
                        "nickName" -> watermarkLine1 = watermarkLine1 + loginUserInfo.nickName
                        "orgNo" -> watermarkLine2 = watermarkLine2 + loginUserInfo.orgNo
                    }

                }
            }
        }

        SpHelper.putString2("KEY_WATERMARK_STRING",watermarkLine1)
        SpHelper.putString2("KEY_WATERMARK_STRING2",watermarkLine2)
        SpHelper.putString2("KEY_WATERMARK_STRING3",watermarkLine3)
        SpHelper.putString2("KEY_WATERMARK_STRING4",watermarkLine4)
        SpHelper.putString2("KEY_WATERMARK_STRING5",watermarkLine5)
        // The switch is saved in both formats. The fifth line is stored but is not passed to
        // addWatermarkToAll.
        SpHelper.putBoolean2("KEY_WATERMARK_SWITCH_ENABLE",  loginUserInfo.watermark)
        ActivityStackManager.getInstance().addWatermarkToAll(loginUserInfo.watermark,watermarkLine1,watermarkLine2,watermarkLine3,watermarkLine4)

    }
    /**
     * Applies "HIDE_NAVBAR" to the title bar and rebuilds the shortcut row. Visibility is set only
     * for views that exist; the row is built only when its container exists.
     */
    private fun showHeadView(){
        var hideMenu=   SpHelper.getString( "HIDE_NAVBAR")
        System.out.println("-----hide_navbar----"+hideMenu)
        if(view?.findViewById<TextView>(R.id.tv_location_city)!=null){
            // Substring tests: a value holding "city", "search", "msg" or "add" hides the matching
            // title-bar item, and any other value shows it.
            if (hideMenu.contains("city")) {
                view?.findViewById<TextView>(R.id.tv_location_city)!!.visibility=View.GONE
            }else{
                view?.findViewById<TextView>(R.id.tv_location_city)!!.visibility=View.VISIBLE
            }
        }


        if(view?.findViewById<TextView>(R.id.tv_search_view)!=null&&view?.findViewById<ImageView>(R.id.iv_popup)!=null&&view?.findViewById<TextView>(R.id.id_tv_site)!=null&&view?.findViewById<View>(R.id.id_v_line)!=null){
            if (hideMenu.contains("search")) {
                view?.findViewById<TextView>(R.id.tv_search_view)!!.visibility=View.GONE
                view?.findViewById<ImageView>(R.id.iv_popup)!!.visibility=View.GONE
                view?.findViewById<TextView>(R.id.id_tv_site)!!.visibility=View.GONE
                view?.findViewById<View>(R.id.id_v_line)!!.visibility=View.GONE
            }else{
                view?.findViewById<TextView>(R.id.tv_search_view)!!.visibility=View.VISIBLE
                view?.findViewById<ImageView>(R.id.iv_popup)!!.visibility=View.VISIBLE
                view?.findViewById<TextView>(R.id.id_tv_site)!!.visibility=View.VISIBLE
                view?.findViewById<View>(R.id.id_v_line)!!.visibility=View.VISIBLE
            }
        }

        if(view?.findViewById<ImageView>(R.id.id_iv_notice)!=null){
            if (hideMenu.contains("msg")) {
                view?.findViewById<ImageView>(R.id.id_iv_notice)!!.visibility=View.GONE
            }else{
                view?.findViewById<ImageView>(R.id.id_iv_notice)!!.visibility=View.VISIBLE
            }
        }


        if(view?.findViewById<ImageView>(R.id.iv_top_add)!=null){
            if (hideMenu.contains("add")) {
                view?.findViewById<ImageView>(R.id.iv_top_add)!!.visibility=View.GONE
            }else{
                view?.findViewById<ImageView>(R.id.iv_top_add)!!.visibility=View.VISIBLE
            }
        }

        // The row list is reset before the container check, so mHeadMenuList is initialized even
        // when the method returns early below.
        mHeadMenuList= arrayListOf()
        var mArray=  SpHelper.getString("configs_home_icons").split(",")
        if (view?.findViewById<LinearLayout>(R.id.ll_web_headmenu)==null)return
        // A missing or empty "configs_home_icons" hides the whole row and skips building its
        // adapter.
        if (mArray.isNullOrEmpty()||""==mArray.get(0)) {
            view?.findViewById<LinearLayout>(R.id.ll_web_headmenu)!!.visibility =View.GONE
        }else{
        System.out.println("---layoutCounts---"+view?.findViewById<LinearLayout>(R.id.ll_web_headmenu)!!.childCount)

        // Only PhotoLibrary, QRCode, MyCer and Feedback add entries, with fixed ids "11" to "44"
        // and idx 1 to 4. Other keys add nothing.
        for ( key  in mArray) {
            if (key=="PhotoLibrary") mHeadMenuList.add(MenuListBean(appId = "11", appName = "图 库", appBaseUrl = "", appReqUrl = "", appIcon = "R.drawable.icon_pic", idx = 1, appSecretId = ""))
            if (key=="QRCode") mHeadMenuList.add(MenuListBean(appId = "22", appName = "二维码", appBaseUrl = "", appReqUrl = "", appIcon = "R.drawable.icon_qr_code", idx = 2, appSecretId = ""))
            if (key=="MyCer") mHeadMenuList.add(MenuListBean(appId = "33", appName = "我的证件", appBaseUrl = "", appReqUrl = "", appIcon = "R.drawable.icon_myId", idx = 3, appSecretId = ""))
            if (key=="Feedback") mHeadMenuList.add(MenuListBean(appId = "44", appName = "反 馈", appBaseUrl = "", appReqUrl = "", appIcon = "icon_feedback", idx = 4, appSecretId = ""))
        }
        appletsJson = Gson().toJson(RoomDatabaseUtils.getMenus())
        // "jsonList" holds applets the user pinned to the row, as a JSON list of MenuListBean.
        val jsonList =SpHelper.getString("jsonList","")
        System.out.println("------jsonList----"+jsonList.toString())
        if (!mArray.equals(4)) {
            if (jsonList != "") {
                val addList: ArrayList<MenuListBean> =
                    com.google.gson.Gson().fromJson(jsonList, object : TypeToken<ArrayList<MenuListBean?>?>() {}.type)
                System.out.println("------addList----"+addList)
                for (addMenu in addList) {
                    System.out.println("--addList---:"+addMenu)
                    // A pinned applet is added only while the row has fewer than 4 entries and its
                    // appId still appears in the stored menu JSON.
                    if (mHeadMenuList.size < 4&&(appletsJson).contains(addMenu.appId!!) )mHeadMenuList.add(addMenu)
                }
                // Placeholders "55" and "66" pad a 2- or 3-entry row up to 4. Rows of 0, 1 or 4
                // entries get none.
                if (mHeadMenuList.size==3)mHeadMenuList.add(MenuListBean(appId = "55", appName = "添加小程序", appBaseUrl = "", appReqUrl = "", appIcon = "R.drawable.icon_add", idx = 5, appSecretId = ""))
                if (mHeadMenuList.size==2) {
                    mHeadMenuList.add(MenuListBean(appId = "55", appName = "添加小程序", appBaseUrl = "", appReqUrl = "", appIcon = "R.drawable.icon_add", idx = 5, appSecretId = ""))
                    mHeadMenuList.add(MenuListBean(appId = "66", appName = "添加小程序", appBaseUrl = "", appReqUrl = "", appIcon = "R.drawable.icon_add", idx = 6, appSecretId = ""))
                }
            } else {
                // Without pinned applets, padding depends on the number of configured keys, not on
                // the entries actually added. Example: "PhotoLibrary,QRCode" adds two entries and
                // both placeholders.
                if (mArray.size==3)mHeadMenuList.add(MenuListBean(appId = "55", appName = "添加小程序", appBaseUrl = "", appReqUrl = "", appIcon = "R.drawable.icon_add", idx = 5, appSecretId = ""))
                if (mArray.size==2) {
                    mHeadMenuList.add(MenuListBean(appId = "55", appName = "添加小程序", appBaseUrl = "", appReqUrl = "", appIcon = "R.drawable.icon_add", idx = 5, appSecretId = ""))
                    mHeadMenuList.add(MenuListBean(appId = "66", appName = "添加小程序", appBaseUrl = "", appReqUrl = "", appIcon = "R.drawable.icon_add", idx = 6, appSecretId = ""))
                }

            }
        }
            // A new adapter is built on every rebuild. The row uses the same network and login
            // checks as the grid.
            mHeadMenuAdapter = HeadMenuAdapter(activity!!,
                onMenuItem = {
                        _,headMenu ->
                    if (checkNetwork()&&!isLoginExpired()){
                        // Entries without a URL are the built-in shortcuts, handled by their fixed
                        // ids. Gallery, QR code and ID entries open only from the
                        // camera-permission callback.
                        if (TextUtils.isEmpty(headMenu.appBaseUrl)) {
                            when(headMenu.appId){
                                "11"->{
                                    PermissionHelper.requestCameraPermission(activity!!) { _, _, _ ->
                                        GalleryActivity.start(activity!!,view?.findViewById<TextView>(
                                            R.id.tv_location_city
                                        )!!.text.toString())
                                    }
                                }
                                "22"->{
                                    PermissionHelper.requestCameraPermission(activity!!) { _, _, _ ->
                                        MyQrCodeActivity.startActivity(context!!)
                                    }
                                }
                                "33"->{
                                    PermissionHelper.requestCameraPermission(activity!!) { _, _, _ ->
                                        MyIdActivity.start2(activity!!)
                                    }
                                }
                                "44"->{
                                    FeedbackActivity.start(activity!!)
                                }
                                "55", "66"-> {   //选择小程序
                                    // The slot's id is remembered, and SelectAppletsActivity is
                                    // opened in "add" mode; its answer comes back through
                                    // SELECT_APPS_RESULT_CODE.
                                    appId = headMenu.appId!!
                                    SelectAppletsActivity.launch(activity!!,"add")

                                }
                            }
                        } else {
                            // Shortcuts with a URL, such as pinned applets, open like grid menus.
                            MenuList.screenLessFiveBean(activity!!, headMenu)
                        }
                    }else{
                        LogUtils3.logError("HomePageFragment-HomeMenuAdapter：找不到的bug hasNet:"+checkNetwork()+" isLoginOut:"+isLoginExpired())
                    }
                })
            mHeadMenuAdapter.setData(mHeadMenuList)
            view?.findViewById<RecyclerView>(R.id.rv_web_headmenu)!!.adapter = mHeadMenuAdapter

            for (items in mHeadMenuList) {

                System.out.println("Mutable List Elements:$items")
            }
            view?.findViewById<LinearLayout>(R.id.ll_web_headmenu)!!.visibility =View.VISIBLE
        }
    }
    /**
     * Fills the first {key} with the matching value from the saved login JSON, then recurses until
     * no "{" is left. Example: "ID:{userNo}-{orgName}" takes two passes. A key that is missing or
     * not a string becomes empty text. Every "{" needs a later "}", and the login JSON must parse,
     * since a null map makes !! throw.
     */
    private fun resolveWatermarkTemplate(template: String): String {
        val key = template.substring(template.indexOf("{") + 1, template.indexOf("}"))
        System.out.println("---key--"+key)
        val result: String
        val loginUserInfo = SpHelper.getString( "loginInfo","")
        var hashMap = HashMap<String, Any>()
        // The login JSON is parsed again on every recursive pass.
        hashMap = parseJsonToMap(loginUserInfo)!!
        val stringBuilder = StringBuilder(template)
        stringBuilder.replace(template.indexOf("{"), template.indexOf("}") + 1, hashMap[key] as? String ?: "")
        result = stringBuilder.toString()
        return if (result.contains("{")) resolveWatermarkTemplate(result) else result
    }

    /**
     * Returns network availability and shows a toast when there is none, so callers that check
     * twice can toast twice.
     */
    private fun checkNetwork():Boolean{
        return if (!NetworkUtils.isNetworkAvailable(activity!!)){
            showMessage("暂无网络，请确定网络畅通")
            false
        }else{
            true
        }
    }

    /**
     * Reads the token preference directly. An empty token toasts and returns true.
     */
    private fun isLoginExpired(): Boolean {
        if (SpHelper.getString("user_token").length == 0) {
            showMessage("登录失效,请重新登录")
            return true
        }
        return false
    }

    /**
     * Runs the post-login gates for a stored token. Certification and face checks come first, then
     * the one-time login alert page. A false "PswValidity" only shows the password tip.
     */
    private fun refreshData() {
        val addr= SpHelper.getString("user_token","")
        var cert_Flag= SpHelper.getBoolean("CONFIGS_CERT_Flag")
        var isCertForce= SpHelper.getBoolean("configs_cert_force")
        var isOpenCert= SpHelper.getBoolean("configs_cert_enabled")
        var isFaceValidity= SpHelper.getBoolean("faceValidity")
        var sOpenFace= SpHelper.getBoolean("FACE_isFORCE")
        var pswValidity=SpHelper.getBoolean( "PswValidity",true)
        var facaflag=SpHelper.getString("CONFIGS_FACE","")
        System.out.println("--------facaflag----------"+facaflag)
        // "CONFIGS_FACE" overrides the face flag: "N" or empty turns it off and "Y" on. Any other
        // value keeps the "FACE_isFORCE" preference.
        if (facaflag == "N" || "" == facaflag) {
            sOpenFace = false
        } else if (facaflag == "Y") {
            sOpenFace = true
        }
        System.out.println("------sOpenFace---------"+sOpenFace)
        System.out.println("mToken------"+addr.isNotEmpty())
        System.out.println("cert_Flag---------"+cert_Flag)
        System.out.println("isCertForce---------"+isCertForce)
        System.out.println("isOpenCert--------"+isOpenCert)
        System.out.println("isFaceValidity---------"+isFaceValidity)
        System.out.println("pswValidity------"+pswValidity)
        if (addr.isNotEmpty()){
            if (pswValidity){
                // Face comparison is enforced only when face, certification and forced
                // certification are all on. Example: CONFIGS_FACE "N" with certification on and
                // forced, but not done, falls to the branch below and shows the certification
                // dialog.
                if (sOpenFace && isOpenCert && isCertForce) {
                    System.out.println("---开启人脸对比--"+sOpenFace)
                    if (!cert_Flag) {
                        System.out.println("---没有实名认证-去实名认证"+isFaceValidity)
                        mCertForce.show()
                    } else {
                        if (isFaceValidity) {
                            System.out.println("---人脸有效--"+isFaceValidity)


                            //需要弹窗

                            val mLocationUrl = SpHelper.getString("LOGIN_ALERT_URL")
                            val isShow = SpHelper.getBoolean("isShowWeb")
                            // The alert page opens at most once while "isShowWeb" stays true,
                            // because the flag is set right after opening.
                            if (mLocationUrl.isNotEmpty()&&!isShow){


                                WebViewDialogActivity.start4(activity!!,mLocationUrl)
                                SpHelper.putBoolean2("isShowWeb", true)

                            }

                        } else {
                            System.out.println("-人脸无效--实名认证过了-去人脸比对-"+isFaceValidity)

                            // Coming from the splash screen with an invalid face check, the marker
                            // is cleared and the login page opens. In any other case face
                            // detection is started.
                            var start = SpHelper.getString("StartHomeFrom")
                            if (start =="splash"){
                                SpHelper.putString2("StartHomeFrom","")
                                openLoginPage()
                            }else{
                                FaceDetectionActivity.start(activity!!,"face")
                            }

                        }
                    }
                } else {
                    System.out.println("---不开启人脸对比--"+sOpenFace)
                    //弹出
                    if (isOpenCert && isCertForce&&!cert_Flag) {
                        mCertForce.show()
                    } else {
                        //打开
                        val mLocationUrl = SpHelper.getString("LOGIN_ALERT_URL")
                        val isShow = SpHelper.getBoolean("isShowWeb")
                        System.out.println("---isShowWeb--"+isShow)
                        if (mLocationUrl.isNotEmpty()&&!isShow){


                                WebViewDialogActivity.start4(activity!!,mLocationUrl)
                                SpHelper.putBoolean2("isShowWeb", true)

                        }

                    }
                }
            }else{
                // With the password marked invalid, no certification or face checks run.
                mLoginTipsDialog.show()
            }

        }


    }

    /**
     * The result of this request has no handling branch in onActivityResult.
     */
    private fun openLocationSettings() {
        startActivityForResult((Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)), Constant.REQUEST_CODE_LOCATION_SETTINGS)
    }



    /**
     * Saves the city, the full street address (only when a city is present) and the coordinates to
     * preferences, and builds the picker's located city. The last character of the city name is
     * dropped for the database search; for "杭州市" it searches "杭州". The first match then replaces
     * the located city.
     */
    fun onAddressUpdated(address: AMapLocation) {



        var sCity= address.city
        var area=address.address
        cityLocation = LocatedCity(address.city, address.province, address.cityCode)
        SpHelper.putString2("home_city",sCity)
        if (sCity.isNotEmpty()) {
            SpHelper.putString2("home_address",address.province+address.city+address.district+address.street+address.streetNum)
        }
        SpHelper.putString2("home_latitude",address.getLatitude().toString())
        SpHelper.putString2("home_longitude",address.getLongitude().toString())

        if (sCity.isNotEmpty()) {
            val hotCity: List<City>? = mDBManager.searchCity(sCity.substring(0, sCity.length - 1))
            if (hotCity != null && hotCity.size > 0) {
                cityLocation = LocatedCity(
                    hotCity[0].name,
                    hotCity[0].province,
                    hotCity[0].code
                )
            }
        }
    }

    /**
     * An empty city leaves the title and all saved location data unchanged. Otherwise the title
     * shows the city without its last character, and onAddressUpdated saves the rest.
     */
    fun showLocationCity(address: AMapLocation){
        val sCity= address.city
        if (sCity.isNullOrEmpty()) {
            return
        }
        view?.findViewById<TextView>(R.id.tv_location_city)!!.text = sCity.substring(0, sCity.length - 1)
        onAddressUpdated(address)

    }

    /**
     * Copies each top-level key into a map, keeping the parsed JSON types, so nested objects stay
     * JSONObject and numbers stay numbers. Malformed JSON prints the stack trace and returns null.
     */
    fun parseJsonToMap(jsonString: String?): HashMap<String, Any>? {
        try {
            // 创建JSONObject对象
            val jsonObject = JSONObject(jsonString)

            // 获取JSONObject中的所有键名
            val keys = jsonObject.keys()
            val map= HashMap<String, Any>()
            // 遍历所有键名，获取对应的值，并添加到Map中
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject[key]
                map[key] = value
            }

            // 返回包含解析结果的Map
            return map
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Restores the bell to its normal icon once the notice list has been opened.
     */
    private fun setNoticeIconNormal() {

            view?.findViewById<ImageView>(R.id.id_iv_notice)!!
                .setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_title_notice))

    }

    fun loadHomeMenus() {
        // 从数据库中读取数据
        val menuUtils = RoomDatabaseUtils.getMenus()
        // showMenuList writes these same menus back to the store and posts a shortcut-row rebuild.
        showMenuList(menuUtils)
    }

    /**
     * Redraws the grid from stored menus, then asks the server for the menu list (with the shown
     * city) and today's tasks. Without network it stops after the local redraw; without a token it
     * opens the login page.
     */
    private fun reloadData() {
        loadHomeMenus()
        System.out.println(" --postData-----")
        if (!checkNetwork())return

        if (SpHelper.getString("user_token").isEmpty()){
            openLoginPage()
            return
        }else{
            userId= SpHelper.getString("userId")
            if (checkNetwork()) {
                if (userToken.isNotEmpty()) {
                    presenter.requestMenuList(MenuListParam(
                        view?.findViewById<TextView>(
                            R.id.tv_location_city
                        )!!.text.toString()
                    ))
                    // The task list uses the userId just re-read from preferences.
                    presenter.requestTaskList(GetTaskListDataParam(userId, mDate))
                }
            }

        }
        view?.findViewById<SmartRefreshLayout>(R.id.id_srl_fragment_homepage)!!.finishRefresh()
    }

    /**
     * Draws stored menus and posts the post-login gates and update check to the shortcut row's
     * queue, so they run after layout. It requests neither menus nor tasks from the server itself.
     * The token check comes after that post, so the gates are queued even when the login page then
     * opens.
     */
    fun loadHomeData() {
        loadHomeMenus()
        System.out.println(" --postData-----")
        if (!checkNetwork())return
        view?.findViewById<RecyclerView>(R.id.rv_web_headmenu)!!.post {
            refreshDataAndUpdate()
        }
        if (SpHelper.getString("user_token").length == 0) {
            openLoginPage()
            return
        }
        userId = SpHelper.getString("userId")
        view?.findViewById<SmartRefreshLayout>(R.id.id_srl_fragment_homepage)!!.finishRefresh()
    }

    private fun initPopMenu() {
        // Popup positions follow the order of addItem: 0 scan, 1 my QR code, 2 feedback.
        mPopMenu = PopMenu(activity!!)
        mPopMenu.addItem(PopMenu.MenuItem("扫一扫", R.drawable.ic_home_add_scan))
        mPopMenu.addItem(PopMenu.MenuItem("我的二维码", R.drawable.ic_code))
        mPopMenu.addItem(PopMenu.MenuItem("意见反馈", R.drawable.ic_home_add_feedback))
        mPopMenu.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, pos, _ ->
            mPopMenu.dismiss()
            // The popup is dismissed before the network and login checks, so a failed check simply
            // closes it.
            if (!checkNetwork())return@OnItemClickListener

            if (isLoginExpired())return@OnItemClickListener
            when(pos){
                0->{
                    PermissionHelper.requestCameraPermission(activity!!) { _, _, _ ->
                        val intent = Intent(
                            getActivity(),
                            CaptureActivity::class.java
                        )
                        // The scanner is started from the host activity with SCAN_RESULT_CODE, the
                        // code handled in onActivityResult.
                        activity!!.startActivityForResult(intent, Constant.SCAN_RESULT_CODE)
                    }

                }
                1-> {
                    PermissionHelper.requestCameraPermission(activity!!) { _, _, _ ->
                            MyQrCodeActivity.startActivity(context!!)
                    }

                }
                2->  FeedbackActivity.start(activity!!)

            }
        })
    }


    /**
     * Offers an update only when a check result exists and latestFlag is false, and only from the
     * storage-permission callback. mHandler is passed along so progress can reach the download
     * dialogs through messages 8 and 9.
     */
    fun checkAppUpdate(appUpBean: CheckUpdateBean?) {
        if (appUpBean != null && !appUpBean.latestFlag) {
            PermissionHelper.requestStoragePermission(activity!!) { _, _, _ ->
                    mUpAppController.showUpdatePopup(activity!!, view?.findViewById<View>(
                        R.id.ll_web_headmenu
                    ),mHandler,appUpBean.updateContent,appUpBean.forceFlag,appUpBean.appUrl)
            }
        }
    }

    //异步处理实名认证弹窗
    private fun refreshDataAndUpdate() {
        // The certification gates run before the update check.
        refreshData()
        checkAppUpdate(SplashActivity.getUpdateBean())
    }

    /**
     * Example: 7 becomes "07" and 12 stays "12".
     */
    private fun padTwoDigits(number: Int): String {
        return if (number < 10) {
            "0$number"
        } else {
            number.toString()
        }
    }

    /**
     * Requests a single, latest fix once location permission is granted. The listener shows the
     * city, saves a JSON snapshot when errorCode is 0, stops the client and saves the "city"
     * preference even on error.
     */
    private fun startLocation() {

        mLocationClient.setLocationListener { location ->
            showLocationCity(location)
            // Only error code 0 writes the "location" snapshot, so a failed fix leaves the
            // previous snapshot in place.
            if (location.errorCode == 0) {
                val json = JSONObject()
                json.put("district", location.district)
                json.put("city", location.city)
                json.put("country", location.country)
                json.put("street", location.street + location.streetNum)
                json.put("longitude", location.longitude)
                json.put("gpsValue", location.address)
                json.put("latitude", location.latitude.toString())
                json.put("specificLocation", location.address)
                json.put("province", location.province)
                System.out.println("---首页-保存定位信息---" + json)
                SpHelper.putString2("location", json.toString())
            }
            System.out.println("---it 定位---" + location)
            LogUtils3.logError(" 定位成功： " + location.latitude + "   " + location.longitude + " 地址:" + location.address + " 市:" + location.city + " code：" + location.adCode + " \n AmapError： " + location.errorInfo + "   ErrCode:" + location.errorCode)
            mLocationClient.stopLocation()
            SpHelper.putString2("city", location.city)
        }
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // One-shot mode, together with stopLocation in the listener, keeps the client from
        // reporting continuously.
        locationOption.setOnceLocation(true)
        locationOption.setOnceLocationLatest(true)
        // HTTP timeout in milliseconds.
        locationOption.setHttpTimeOut(8000L)
        mLocationClient.setLocationOption(locationOption)

        PermissionHelper.requestLocationPermission(activity!!) { _, _, _ ->
            mLocationClient.startLocation()
        }

    }

    fun showCityPicker() {
        var hotCities: ArrayList<HotCity> = arrayListOf()
        hotCities.add(HotCity("北京", "北京", "101010100"))
        hotCities.add(HotCity("上海", "上海", "101020100"))
        hotCities.add(HotCity("广州", "广东", "101280101"))
        hotCities.add(HotCity("深圳", "广东", "101280601"))
        hotCities.add(HotCity("杭州", "浙江", "101210101"))

        // Builds the picker with the located city known at this moment and five fixed hot cities,
        // then shows it.
        cityPicker = CityPicker.from(activity).enableAnimation(true).setLocatedCity(cityLocation)
            .setHotCities(hotCities).setOnPickListener(object : OnPickListener {
                override fun onCancel() {
                }

                // A picked city updates the title and the "home_city" preference only; it does not
                // reload menus.
                override fun onPick(position: Int, data: City?) {
                    if (data != null) {
                        view?.findViewById<TextView>(R.id.tv_location_city)!!.text = data.name
                        SpHelper.putString2("home_city",data.name)
                    }

                }

                override fun onLocate() {
                    // Without a known city, and with network, this sets a listener for a one-off
                    // fix and reports the result to the picker. Otherwise it reports the city
                    // already known, which may be null.
                    if (cityLocation == null && checkNetwork()) {
                        mLocationClient.setLocationListener { location ->
                            if (location.errorCode == 0) onAddressUpdated(location)
                            cityPicker?.locateComplete(cityLocation, 132)
                            LogUtils3.logError(" 定位成功： " + location.latitude + "   " + location.longitude + " 地址:" + location.address + " 市:" + location.adCode + " code：" + location.adCode)
                            mLocationClient.stopLocation()
                        }
                        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
                        mLocationClient.setLocationOption(locationOption)
                        mLocationClient.startLocation()
                    } else {
                        cityPicker?.locateComplete(cityLocation, 132)
                    }
                }
            })

        cityPicker?.show()
    }

    /**
     * Routes scanned text by prefix and content. The return value is true only for text that is
     * not an http or https address, and onActivityResult then shows that text as a toast.
     */
    fun openContent(activity: Activity, content: String): Boolean {
        // scanned text need not be URL-encoded: a stray "%" is logged as it is
        val decoded = runCatching { URLDecoder.decode(content, "utf-8") }.getOrDefault(content)
        LogUtils3.logInfo("---content---" + decoded)
        var result = false
        // For a fixed https prefix, the part after the last "/" is the app id. Example:
        // ".../item/123" gives "123". The presenter's answer arrives in showMenuItem.
        if (content.startsWith("https://web.company.example/unionpayloan")) {
            val appId = content.substring(content.lastIndexOf("/") + 1)
            presenter.requestAppMenu(AppInfoParam(appId))
        } else if (content.contains("sugarScanLogin")) {
            // Scan-login codes are read from the decoded text. A missing id or sysName parameter
            // turns into the text "null" through toString.
            val uri = Uri.parse(decoded)
            val id = uri.getQueryParameter("id").toString()
            val sysName = uri.getQueryParameter("sysName").toString()
            QrCodeLoginActivity.start(activity, id, sysName)
        } else if (!content.startsWith("http://") && !content.startsWith("https://")) {
            // Non-web text is not opened; only the true result marks it for display.
            result = true
        } else {
            // Any other web address opens in the in-app web view, using the raw scanned text, not
            // the decoded one.
            WebViewActivity.start(activity, content, "扫码内容")
        }
        return result
    }

}
