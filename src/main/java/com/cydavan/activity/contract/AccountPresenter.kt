/*
 * Account actions that return nothing; results reach the screen through view callbacks.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.AccountData

interface AccountPresenter : MvpPresenter {

    fun fetchAccountInfo()

    fun login(data: AccountData)
}
