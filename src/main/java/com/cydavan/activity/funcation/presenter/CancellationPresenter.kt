/*
 * Presenter that sends an account update or a logout request through the model paired with
 * AccountClient, then turns each response into calls on a CountdownView. Both requests bind the
 * stream to the view's lifecycle before subscribing. They then branch on the response code string
 * inside onNext. Exceptions thrown while handling a response are logged and not passed on.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.AccountClient
import com.cydavan.activity.contract.AccountDataSource
import com.cydavan.activity.contract.AccountRequestHandler
import com.cydavan.activity.contract.CountdownView
import com.cydavan.activity.data.bean.AccountData
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class CancellationPresenter: BasePresenter<CountdownView, AccountDataSource>(), AccountRequestHandler {
  override fun getModelClass() = AccountClient::class.java

  /**
   * The parameter named password carries a whole AccountData, which is passed unchanged to
   * updateAccount. A "200" code enables the countdown. Any code other than "200" or "401" disables
   * it and shows the server's msg.
   */
  override fun requestAccountUpdate(password: AccountData) {
    model.updateAccount(password)
      .compose(RxLifecycleHelper.bindLifecycle(view))
      .compose(RxLifecycleHelper.lifecycleTransformer())
      .subscribeNet(getContext()) {
        onSubscribe { view.hideProgress() }
        onNext {
          try {
            // The code is compared as a string. A "401" in the response body never calls setCountdownEnabled
            // and shows the empty state instead, the same as onAuthError.
            when (it.code) {
              "200" -> view.setCountdownEnabled(true)
              "401" -> {
                NetLog.d("请求接口失败${it.msg}")
                view.showEmpty()
              }
              else -> {
                view.setCountdownEnabled(false)
                view.showMessage(it.msg)
              }
            }
          } catch (e: Exception) {
            LogUtils3.logError("解析异常$e")
          }
        }
        onAuthError {
          view.showProgress()
          view.showEmpty()
        }
        onError { view.showMessage("请求失败${it.message}") }
        onComplete { view.showProgress() }
      }
  }

  /**
   * Only a failing code reaches the view: a "200" response shows nothing, and any other code shows
   * its msg. Unlike requestAccountUpdate, no onAuthError handler is set here, so an auth failure
   * is left to whatever subscribeNet does by default.
   */
  override fun requestLogout() {
    model.logout()
        .compose(RxLifecycleHelper.bindLifecycle(view))
        .compose(RxLifecycleHelper.lifecycleTransformer())
        .subscribeNet(getContext()) {
          onSubscribe { view.hideProgress() }
          onNext {
            try {
              val values = "200"
              if (values != it.code) {
                view.showMessage(it.msg)
              }
            } catch (e: Exception) {
              LogUtils3.logError("解析异常$e")
            }
          }
          onError { view.showMessage(it.message) }
          onComplete { view.showProgress() }
        }
  }
}
