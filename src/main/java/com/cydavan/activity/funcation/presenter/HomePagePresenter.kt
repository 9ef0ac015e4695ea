/*
 * Turns each home-page request from ActivityRequestHandler into a call on the model and shows the
 * result on the HomeView2 view. Every request method builds the same pipeline: get the stream from
 * the model, bind it to the view's lifecycle, and subscribe through subscribeNet. The reply's code
 * string then picks the view call: "200" shows data or refreshes, "401" logs and in some methods
 * shows an empty state, and any other code shows a message or an error. Each method calls
 * hideProgress when the subscription starts and showProgress on completion or auth error.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.MainApiClient
import com.cydavan.activity.contract.ActivityDataSource
import com.cydavan.activity.contract.ActivityRequestHandler
import com.cydavan.activity.contract.HomeView2
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.MenuListParam
import com.cydavan.activity.data.bean.NoticeListParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

/**
 * Holds no state of its own. The view and the model come from BasePresenter, so each request
 * depends on both already being attached.
 */
class HomePagePresenter : BasePresenter<HomeView2, ActivityDataSource>(), ActivityRequestHandler {
    override fun requestAppMenu(mAppInfoParam: AppInfoParam) {
        val source = model.fetchAppMenu(mAppInfoParam)
        // Binds the view's lifecycle first, then applies the shared lifecycleTransformer. Every
        // request method in this class composes in this same order.
        val scheduler =
            source.compose(RxLifecycleHelper.bindLifecycle(view)).compose(RxLifecycleHelper.lifecycleTransformer())
        // getContext() goes to subscribeNet along with a block that registers one handler for each
        // stream event: subscribe, next, auth error, error and complete.
        scheduler.subscribeNet(getContext()) {
            // Runs before any reply arrives. Here hideProgress marks the start of the request, and
            // showProgress is called on completion or auth error.
            onSubscribe { view.hideProgress() }
            onNext { mMenuItem ->
                try {
                    // The code is matched as a string, so a numeric 200 or a padded string would
                    // fall to the else branch.
                    when (mMenuItem.code) {
                        "200" -> {
                            // The !! throws if data is null. The catch below then reports the menu
                            // as failed with showMenuItem(false, null).
                            view.showMenuItem(true, mMenuItem.data!!)
                        }
                        "401" -> {
                            // A "401" reply in this method only logs and leaves the menu view as
                            // it is.
                            NetLog.d("${"请求接口失败"}${mMenuItem.msg}")
                        }
                        else -> {
                            view.showMenuItem(false, null)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception thrown while handling the reply, including a null data on a
                    // "200", ends up here as a failed menu.
                    view.showMenuItem(false, null)
                    LogUtils3.logError("${"解析异常"}$e")
                }
            }
            // An auth failure reported by subscribeNet only calls showProgress and does not touch
            // the menu.
            onAuthError { view.showProgress() }
            onError {
                view.showProgress()
                NetLog.d("${"请求失败"}${it.message}")
            }
            onComplete { view.showProgress() }
        }
    }

    override fun requestNotices(mTradeParam: NoticeListParam) {
        val source = model.fetchNotices(mTradeParam)
        val scheduler =
            source.compose(RxLifecycleHelper.bindLifecycle(view)).compose(RxLifecycleHelper.lifecycleTransformer())
        scheduler.subscribeNet(getContext()) {
            onSubscribe { view.hideProgress() }
            onNext { mNoticeResponseBean ->
                try {
                    when (mNoticeResponseBean.code) {
                        "200" -> {
                            // data is passed on without a null check, so the view must accept a
                            // null notice list even on success.
                            view.showNotices(true, mNoticeResponseBean.data)
                            println("--请求成功----")
                        }
                        "401" -> {
                            NetLog.d("${"请求接口失败"}${mNoticeResponseBean.msg}")
                        }
                        else -> {
                            view.showNotices(false,null)
                            // For codes other than "200" and "401", the view gets an empty state
                            // and also the server's msg.
                            view.showMessage(mNoticeResponseBean.msg)
                        }
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("${"解析异常"}$e")
                }
            }
            onAuthError {
                view.showProgress()
            }
            onError {}
            onComplete { view.showProgress() }
        }
    }

    override fun requestSubmitTask(mGetTaskListDataParam: TasksListBean) {
        val source = model.submitTask(mGetTaskListDataParam)
        val scheduler =
            source.compose(RxLifecycleHelper.bindLifecycle(view)).compose(RxLifecycleHelper.lifecycleTransformer())
        scheduler.subscribeNet(getContext()) {
            onSubscribe { view.hideProgress() }
            onNext { mSubmitTasksBean ->
                try {
                    when (mSubmitTasksBean.code) {
                        "200" -> {
                            //接口数据解析成功后调用刷新页面操作
                            view.setLoadMore(true)
                        }
                        "401" -> {
                            NetLog.d("${"请求接口失败"}${mSubmitTasksBean.msg}")
                            // Unlike the menu and notice requests, a "401" here also puts the view
                            // in its empty state.
                            view.showEmptyState()
                        }
                        else -> {
                            view.showMessage(mSubmitTasksBean.msg)
                        }
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("${"解析异常"}$e")
                }
            }
            // An auth failure gets the same empty state as a "401" reply, and showProgress is
            // called as well.
            onAuthError {
                view.showProgress()
                view.showEmptyState()
            }
            onError {
                // A transport error only logs and leaves the view as it is.
                NetLog.d("${"请求失败"}${it.message}")
            }
            onComplete { view.showProgress() }
        }
    }

    override fun requestQueryTask(mQueryTaskParam: QueryTaskParam) {
        val source = model.queryTask(mQueryTaskParam)
        val scheduler =
            source.compose(RxLifecycleHelper.bindLifecycle(view)).compose(RxLifecycleHelper.lifecycleTransformer())
        scheduler.subscribeNet(getContext()) {
            onSubscribe { view.hideProgress() }
            onNext { mQueryTasksBean ->
                try {
                    when (mQueryTasksBean.code) {
                        "200" -> {
//                            接口请求成功后调用刷新页面操作
                            view.setPullRefresh(true)

                        }
                        "401" -> {
                            NetLog.d("${"请求接口失败"}${mQueryTasksBean.msg}")
                            view.showEmptyState()
                        }
                        else -> {
                            view.showMessage(mQueryTasksBean.msg)
                        }
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("${"解析异常"}$e")
                }
            }
            // An auth failure during a query clears the view to its empty state.
            onAuthError {
                view.showProgress()
                view.showEmptyState()
            }
            onError {
                NetLog.d("${"请求失败"}${it.message}")
            }
            onComplete { view.showProgress() }
        }
    }

    override fun requestMenuList(menuListBean: MenuListParam) {
        val source = model.fetchMenuList(menuListBean)
        val scheduler =
            source.compose(RxLifecycleHelper.bindLifecycle(view)).compose(RxLifecycleHelper.lifecycleTransformer())
        scheduler.subscribeNet(getContext()) {
            onSubscribe { view.hideProgress() }
            onNext { item ->
                try {
                    when (item.code) {
                        "200" -> {
                            // data goes to the view without a null check or the !! used in
                            // requestAppMenu.
                            view.showMenuList(item.data)
                        }
                        "401" -> {
                            NetLog.d("${"请求接口失败"}${item.msg}")
                            view.showEmptyState()
                        }
                        else -> {
                            view.showError("")
                        }
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("${"解析异常"}$e")
                }
            }
            onAuthError {
                view.showProgress()
                view.showEmptyState()
            }
            onError {
                // Unlike most other requests, a transport error here also tells the view to show
                // an error.
                view.showProgress()
                view.showError("")
                NetLog.d("${"请求失败"}${it.message}")
            }
            onComplete { view.showProgress() }
        }
    }

    /**
     * Gives BasePresenter the MainApiClient class as this presenter's model class.
     */
    override fun getModelClass(): Class<MainApiClient>
        = MainApiClient::class.java

    override fun requestTaskList(mGetTaskListDataParam: GetTaskListDataParam) {
        val source = model.fetchTaskList(mGetTaskListDataParam)
        val scheduler =
            source.compose(RxLifecycleHelper.bindLifecycle(view)).compose(RxLifecycleHelper.lifecycleTransformer())
        scheduler.subscribeNet(getContext()) {
            onSubscribe { view.hideProgress() }
            onNext { mtaoronBean ->
                try {
                    when (mtaoronBean.code) {
                        "200" -> {
                            // On "200" the task data goes to the view as it is. Every other code
                            // only logs, so the task list on screen stays unchanged.
                            view.showTaskItems(mtaoronBean.data)
                        }
                        "401" -> {
                            NetLog.d("${"请求接口失败"}${mtaoronBean.msg}")
                        }
                        else -> {
                            NetLog.d("msg:${mtaoronBean.msg}")
                        }
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("${"解析异常"}$e")
                }
            }

            // An auth failure while loading tasks only calls showProgress. The empty state that
            // submit and query use is not shown here.
            onAuthError {
                view.showProgress()
            }
            onError {
                // A transport error calls showProgress and logs the message, but never shows an
                // error on the view.
                view.showProgress()
                NetLog.d("${"请求失败"}${it.message}")
            }
            onComplete { view.showProgress() }
        }
    }

}
