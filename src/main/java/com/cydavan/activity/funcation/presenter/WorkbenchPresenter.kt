/*
 * Sends three task requests through the model (a list fetch, a single-item query and an item
 * update) and routes each response to the TaskListView. Each method builds the same chain. The
 * model call returns an observable, which is bound to the view's lifecycle and passed through the
 * helper transformer. It is then subscribed through subscribeNet with the presenter's context. The
 * response code picks which view method runs. The three methods differ only in the model call and
 * in the view method invoked on "200". This class declares no fields of its own, so the methods
 * can be called in any order.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.contract.TaskListModel
import com.cydavan.activity.contract.TaskListView
import com.cydavan.activity.contract.TaskRequestHandler
import com.cydavan.activity.api.impl.TaskRemoteImpl
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

class WorkbenchPresenter: BasePresenter<TaskListView, TaskListModel>(), TaskRequestHandler {

    /**
     * Returns TaskRemoteImpl as the model class; the requests below go through the model property,
     * which is typed as TaskListModel.
     */
    override fun getModelClass(): Class<TaskRemoteImpl> {
        return TaskRemoteImpl::class.java
    }

    /** 查询任务列表 */
    override fun handleTaskList(mGetTaskListDataParam: GetTaskListDataParam) {
        // The callbacks below touch view, so they rely on the lifecycle binding and IO-to-main
        // scheduling being composed first.
        model.fetchTaskList(mGetTaskListDataParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext(), {
                onSubscribe {
                    view.hideProgress()
                }
                onNext { baseResponse ->
                    try {
                        // Codes are compared as exact strings, so only the text "200" counts as
                        // success. For example, a code of "201" or "404" falls to the else branch
                        // and shows baseResponse.msg.
                        when (baseResponse.code) {
                            "200" -> {
                                // The response data is handed to the view unchanged, with no
                                // filtering or copying here.
                                view.showTaskList(baseResponse.data)
                            }

                            "401", "500" -> {
                                view.showEmptyState()
                            }

                            else -> {
                                view.showMessage(baseResponse.msg)
                            }
                        }

                    } catch (exception: Exception) {
                        // Any exception thrown inside the when, including one from a view method,
                        // is logged here and not passed on, so onError never sees it.
                        LogUtils3.logError("解析异常" + exception)
                    }
                }
                // subscribeNet gives auth failures their own callback, separate from a "401"
                // response code, which onNext handles.
                onAuthError {
                    view.showProgress()
                    view.showEmptyState()
                }
                onError {
                    // Kotlin string concatenation turns a null message into the text "null" rather
                    // than failing.
                    view.showMessage("请求失败" + it.message)
                }
                onComplete {
                    view.showProgress()
                }
            })
    }


    override fun handleQueryTask(mQueryTaskParam: QueryTaskParam) {
        // Uses the same chain and code handling as handleTaskList. Only the success branch
        // differs, calling showLoadingIndicator(true) instead of passing data to the view.
        model.queryTaskItem(mQueryTaskParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext(), {
                onSubscribe {
                    view.hideProgress()
                }
                onNext { baseResponse ->
                    try {
                        when (baseResponse.code) {
                            "200" -> {
                                view.showLoadingIndicator(true)
                            }

                            "401", "500" -> {
                                view.showEmptyState()
                            }

                            else -> {
                                view.showMessage(baseResponse.msg)
                            }
                        }

                    } catch (exception: Exception) {
                        LogUtils3.logError("解析异常" + exception)
                    }
                }
                onAuthError {
                    view.showProgress()
                    view.showEmptyState()
                }
                onError {
                    view.showMessage("请求失败" + it.message)
                }
                onComplete {
                    view.showProgress()
                }
            })
    }

    override fun handleSubmitTask(mGetTaskListDataParam: TasksListBean) {
        // Sends the whole TasksListBean as the update. On "200" it calls showLoadMore(true), and
        // other codes and errors are handled as in the two methods above.
        model.updateTaskItem(mGetTaskListDataParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext(), {
                onSubscribe {
                    view.hideProgress()
                }
                onNext { baseResponse ->
                    try {
                        when (baseResponse.code) {
                            "200" -> {
                                view.showLoadMore(true)
                            }

                            "401", "500" -> {
                                view.showEmptyState()
                            }

                            else -> {
                                view.showMessage(baseResponse.msg)
                            }
                        }

                    } catch (exception: Exception) {
                        LogUtils3.logError("解析异常" + exception)
                    }
                }
                onAuthError {
                    view.showProgress()
                    view.showEmptyState()
                }
                onError {
                    view.showMessage("请求失败" + it.message)
                }
                onComplete {
                    view.showProgress()
                }
            })
    }


}
