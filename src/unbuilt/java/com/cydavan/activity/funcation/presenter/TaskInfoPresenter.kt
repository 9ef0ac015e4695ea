package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.base.presenter.context
import com.cydavan.activity.contract.TaskModel
import com.cydavan.activity.contract.TaskPresenter
import com.cydavan.activity.contract.TaskView
import com.cydavan.activity.api.impl.TaskApiImpl
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.utils.RxUtils
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import io.reactivex.z

/**
 * Each request method follows the same pattern: build the request from the model, subscribe
 * through subscribeNet, then route the response to the view based on the string code in BaseBean.
 */
class TaskInfoPresenter : BasePresenter<TaskView, TaskModel>(), TaskPresenter {
    override val modelClass: Class<TaskApiImpl>
        get() = TaskApiImpl::class.java

    /**
     * 获取待办列表
     */
    override fun queryTaskData(mQueryTaskParam: QueryTaskParam) {
        val observable: z<BaseBean<TasksListBean>> = getModel().queryTaskData(mQueryTaskParam)
        subscribeNet(
            observable.compose(RxUtils.bindToLifecycle(getMvpView()))
                .compose(RxUtils.schedulerIO2Main<BaseBean<TasksListBean>>()),
            context
        ) {
            setOnSubscribe {
                getMvpView().hideProgress()
            }
            setOnNext {
                // Exceptions thrown inside the view callbacks are caught here and only logged, so
                // they never reach setOnError.
                try {
                    // Codes are compared as strings, and a null code fails every check, so it
                    // falls through to the last branch and shows msg.
                    if ("200" == it.code) {
                        getMvpView().showTaskList(it.data)
                        println("wwwwwwwwww----" + it.data)
                    } else if ("401" == it.code || "500" == it.code) {
                        println("--ww----")
                    } else {
                        getMvpView().showMessage(it.msg)
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("解析异常" + e)
                }


            }
            // An auth error shows the empty state rather than a message.
            setOnAuthError {
                getMvpView().showProgress()
                getMvpView().showEmpty()
            }
            setOnError {
                getMvpView().showMessage("请求失败" + it.message)

            }
            setOnComplete {
                getMvpView().showProgress()
            }
        }
    }

    /**
     * 修改代办
     */
    override fun editTaskData(mGetTaskListDataParam: TasksListBean) {
        val observable: z<BaseBean<String>> = getModel().editTaskData(mGetTaskListDataParam)
        subscribeNet(
            observable.compose(RxUtils.bindToLifecycle(getMvpView()))
                .compose(RxUtils.schedulerIO2Main<BaseBean<String>>()),
            context
        ) {
            setOnSubscribe {
                getMvpView().hideProgress()
            }
            setOnNext {
                try {
                    if ("200" == it.code) {
                        getMvpView().showLoadingMore(true)
                    } else if ("401" == it.code || "500" == it.code) {
                        println("12222222----" + it.msg)
                    } else {
                        println("12222222----" + it.msg)
                        getMvpView().showMessage(it.msg)
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("解析异常" + e)
                }


            }
            setOnAuthError {
                getMvpView().showProgress()
                getMvpView().showEmpty()
            }
            setOnError {
                getMvpView().showMessage("请求失败" + it.message)

            }
            setOnComplete {
                getMvpView().showProgress()
            }
        }
    }


    /**
     * 删除待办
     */
    override fun deleteTaskData(mQueryTaskParam: QueryTaskParam) {
        val observable: z<BaseBean<String>> = getModel().deleteTaskData(mQueryTaskParam)
        subscribeNet(
            observable.compose(RxUtils.bindToLifecycle(getMvpView()))
                .compose(RxUtils.schedulerIO2Main<BaseBean<String>>()),
            context
        ) {
            setOnSubscribe {
                getMvpView().hideProgress()
            }
            setOnNext {
                try {
                    if ("200" == it.code) {
                        // A successful delete is reported through showRefreshing(true), while edit
                        // and add use showLoadingMore(true).
                        getMvpView().showRefreshing(true)
                    } else if ("401" == it.code || "500" == it.code) {
                        println("---删除失败------")
                        getMvpView().showMessage(it.msg)
                    } else {
                        getMvpView().showMessage(it.msg)
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("解析异常" + e)
                }


            }
            setOnAuthError {
                getMvpView().showProgress()
                getMvpView().showEmpty()
            }
            setOnError {
                getMvpView().showMessage("请求失败" + it.message)

            }
            setOnComplete {
                getMvpView().showProgress()
            }
        }
    }

    /**
     * 添加待办
     */
    override fun addTask(addTaskParam: AddTaskParam) {
        val observable: z<BaseBean<String>> = getModel().addTask(addTaskParam)
        subscribeNet(
            observable.compose(RxUtils.bindToLifecycle(getMvpView()))
                .compose(RxUtils.schedulerIO2Main<BaseBean<String>>()),
            context
        ) {
            setOnSubscribe {
                getMvpView().hideProgress()
            }
            setOnNext {
                try {
                    if ("200" == it.code) {
                        getMvpView().showLoadingMore(true)
                    } else if ("401" == it.code || "500" == it.code) {
                        getMvpView().showMessage(it.msg)
                    } else {
                        getMvpView().showLoadingMore(false)
                        getMvpView().showMessage(it.msg)
                    }
                } catch (e: Exception) {
                    getMvpView().showLoadingMore(false)
                    LogUtils3.logError("解析异常" + e)
                }


            }
            setOnAuthError {
                getMvpView().showProgress()
                getMvpView().showEmpty()
            }
            setOnError {
                // A network error shows the bare message without the "请求失败" prefix used by the
                // other methods.
                getMvpView().showLoadingMore(false)
                getMvpView().showMessage(it.message)

            }
            setOnComplete {
                getMvpView().showProgress()
            }
        }

    }
}
