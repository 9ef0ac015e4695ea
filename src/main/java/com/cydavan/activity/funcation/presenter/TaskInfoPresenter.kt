/*
 * Sends task list, update, status and add requests through the model and hands each reply to the
 * view. Every method follows the same path: take the model's Observable, compose it with the two
 * RxLifecycleHelper transformers, then subscribe with subscribeNet using the presenter's context
 * and a block of callbacks. Inside onNext the reply's code string picks the branch: "200" is
 * success, "401" or "500" form a second branch, and any other code shows the reply's msg. Each
 * call starts its own subscription, and the only shared state is the inherited view and model.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.contract.TaskModel
import com.cydavan.activity.contract.TaskPresenter
import com.cydavan.activity.contract.TaskView
import com.cydavan.activity.api.impl.TaskApiImpl
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import io.reactivex.Observable

/**
 * getModelClass supplies TaskApiImpl as the model class that BasePresenter works with.
 */
class TaskInfoPresenter : BasePresenter<TaskView, TaskModel>(), TaskPresenter {
    override fun getModelClass(): Class<TaskApiImpl>
        = TaskApiImpl::class.java

    /**
     * 获取待办列表
     */
    override fun queryTaskList(mQueryTaskParam: QueryTaskParam) {
        val observable: Observable<BaseBean<TasksListBean>> = model.queryTaskList(mQueryTaskParam)
            // The view-bound lifecycle transformer is composed first and the generic
            // lifecycleTransformer second, both from RxLifecycleHelper.
            observable.compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer<BaseBean<TasksListBean>>()).subscribeNet(
            getContext()
        ) {
            // The progress calls are paired across callbacks: onSubscribe calls hideProgress and
            // onComplete calls showProgress.
            onSubscribe {
                view.hideProgress()
            }
            onNext {
                // Exceptions thrown inside the view callbacks are caught here and only logged, so
                // they never reach onError.
                try {
                    // The literal is on the left of each comparison, so a null code matches
                    // neither "200" nor "401"/"500" and falls through to showMessage instead of
                    // throwing.
                    if ("200" == it.code) {
                        view.showTaskList(it.data)
                        println("wwwwwwwwww----" + it.data)
                    } else if ("401" == it.code || "500" == it.code) {
                        println("--ww----")
                    } else {
                        view.showMessage(it.msg)
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("解析异常" + e)
                }


            }
            // onAuthError is a separate callback from onError; it shows progress and the empty
            // state rather than a message.
            onAuthError {
                view.showProgress()
                view.showEmpty()
            }
            onError {
                // The text is the fixed prefix plus the throwable's message; a throwable with no
                // message yields the prefix followed by the word null.
                view.showMessage("请求失败" + it.message)

            }
            onComplete {
                view.showProgress()
            }
        }
    }

    /**
     * 修改代办
     */
    override fun updateTask(mGetTaskListDataParam: TasksListBean) {
        val observable: Observable<BaseBean<String>> = model.updateTask(mGetTaskListDataParam)
            observable.compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer<BaseBean<String>>()).subscribeNet(
            getContext()
        ) {
            onSubscribe {
                view.hideProgress()
            }
            onNext {
                try {
                    if ("200" == it.code) {
                        // A successful update is reported only through showLoadingMore(true); the
                        // list is not queried again here.
                        view.showLoadingMore(true)
                    } else if ("401" == it.code || "500" == it.code) {
                        println("12222222----" + it.msg)
                    } else {
                        println("12222222----" + it.msg)
                        view.showMessage(it.msg)
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("解析异常" + e)
                }


            }
            onAuthError {
                view.showProgress()
                view.showEmpty()
            }
            onError {
                view.showMessage("请求失败" + it.message)

            }
            onComplete {
                view.showProgress()
            }
        }
    }


    /**
     * 删除待办
     */
    override fun queryTaskStatus(mQueryTaskParam: QueryTaskParam) {
        val observable: Observable<BaseBean<String>> = model.queryTaskStatus(mQueryTaskParam)
            observable.compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer<BaseBean<String>>()).subscribeNet(
            getContext()
        ) {
            onSubscribe {
                view.hideProgress()
            }
            onNext {
                try {
                    // A 200 reply calls showRefreshing(true); the 401/500 branch differs from the
                    // final branch only by the extra console line.
                    if ("200" == it.code) {
                        view.showRefreshing(true)
                    } else if ("401" == it.code || "500" == it.code) {
                        println("---删除失败------")
                        view.showMessage(it.msg)
                    } else {
                        view.showMessage(it.msg)
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("解析异常" + e)
                }


            }
            onAuthError {
                view.showProgress()
                view.showEmpty()
            }
            onError {
                view.showMessage("请求失败" + it.message)

            }
            onComplete {
                view.showProgress()
            }
        }
    }

    /**
     * 添加待办
     */
    override fun addTask(addTaskParam: AddTaskParam) {
        val observable: Observable<BaseBean<String>> = model.addTask(addTaskParam)
            observable.compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer<BaseBean<String>>()).subscribeNet(
            getContext()
        ) {
            onSubscribe {
                view.hideProgress()
            }
            onNext {
                try {
                    // addTask also reports showLoadingMore(false) for other non-200 codes, parsing
                    // exceptions and request errors. A 401 or 500 reply and onAuthError do not
                    // reset it.
                    if ("200" == it.code) {
                        view.showLoadingMore(true)
                    } else if ("401" == it.code || "500" == it.code) {
                        view.showMessage(it.msg)
                    } else {
                        view.showLoadingMore(false)
                        view.showMessage(it.msg)
                    }
                } catch (e: Exception) {
                    view.showLoadingMore(false)
                    LogUtils3.logError("解析异常" + e)
                }


            }
            onAuthError {
                view.showProgress()
                view.showEmpty()
            }
            onError {
                view.showLoadingMore(false)
                // Unlike the other methods, the throwable's message is shown without the failure
                // prefix.
                view.showMessage(it.message)

            }
            onComplete {
                view.showProgress()
            }
        }

    }
}
