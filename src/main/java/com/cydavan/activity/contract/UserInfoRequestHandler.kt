/*
 * Presenter contract matching UserInfoDataSource: a parameterless clear request and a user-info
 * request, both returning Unit.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.UserInfoParam

interface UserInfoRequestHandler : MvpPresenter {
    fun clearRequest()
    fun requestUserInfo(param: UserInfoParam)
}
