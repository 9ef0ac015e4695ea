/*
 * Presenter contract for account update and logout; both return Unit, so callers get no result
 * from the call itself.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.AccountData

interface AccountRequestHandler : MvpPresenter {
    fun requestAccountUpdate(account: AccountData)
    fun requestLogout()
}
