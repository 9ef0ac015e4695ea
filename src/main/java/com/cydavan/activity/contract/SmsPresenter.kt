/*
 * SMS actions matching SmsModel's four requests with the same parameter types. None returns a
 * value, so outcomes must be delivered elsewhere, such as to a view.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.CheckSmsParam
import com.cydavan.activity.data.bean.SendSmsParam
import com.cydavan.activity.data.bean.SmsCheckParam
import com.cydavan.activity.data.bean.SmsSendParam

interface SmsPresenter : MvpPresenter {

    fun sendSms(param: SendSmsParam)

    fun querySmsCheck(param: SmsCheckParam)

    fun sendSmsVerifyCode(param: SmsSendParam)

    fun checkSmsCode(param: CheckSmsParam)
}
