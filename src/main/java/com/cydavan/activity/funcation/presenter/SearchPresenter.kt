/*
 * Fetches the menu list through the MenuDataSource model for a MenuCategoryView and maps each
 * reply code to a view update. Code "200" passes the data to showMenuCategories, and "401" is only
 * logged and shows progress. Any other code shows a category error, an auth error shows the empty
 * state, and any other error shows both a category error and its message.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.contract.MenuCategoryView
import com.cydavan.activity.contract.MenuDataSource
import com.cydavan.activity.contract.MenuRequestHandler
import com.cydavan.activity.api.impl.MenuApiClient
import com.cydavan.activity.data.bean.MenuListParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class SearchPresenter  : BasePresenter<MenuCategoryView, MenuDataSource>(), MenuRequestHandler {

    override fun requestMenuList(menuListBean: MenuListParam) {
        model.fetchMenus(menuListBean)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
            onSubscribe {
                view.hideProgress()
            }
            onNext {
                try {
                    // For example, a reply with code "500" takes the else branch and shows an
                    // empty category error.
                    when (it.code) {
                        "200" -> {
                            view.showMenuCategories(it.data)
                        }
                        "401" -> {
                            // A "401" reply code only logs and shows progress, leaving the
                            // categories and the empty view unchanged.
                            NetLog.d("请求接口失败${it.msg}")
                            view.showProgress()
                        }
                        else -> {
                            view.showCategoryError("")
                        }
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("解析异常$e")
                }
            }
            // Unlike a "401" reply code, this callback also shows the empty state.
            onAuthError {
                view.showProgress()
                view.showEmpty()
            }
            onError {
                view.showCategoryError("")
                view.showMessage(it.message)
            }
            onComplete {
                view.showProgress()
            }
        }
    }

    override fun getModelClass(): Class<MenuApiClient> {
        return MenuApiClient::class.java

    }
}
