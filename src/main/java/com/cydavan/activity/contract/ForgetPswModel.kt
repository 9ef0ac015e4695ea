/*
 * Sends a password-reset request built from ForgetPswParam and returns an Observable of a
 * String-carrying BaseBean.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.ForgetPswParam
import io.reactivex.Observable

interface ForgetPswModel : MvpModel {

    fun resetPassword(param: ForgetPswParam): Observable<BaseBean<String>>
}
