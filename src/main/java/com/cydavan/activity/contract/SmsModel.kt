/*
 * SMS data source with four requests: two send calls taking different parameter types, a check
 * query returning SmsCheckData, and a code check. All but querySmsCheck carry a String payload.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CheckSmsParam
import com.cydavan.activity.data.bean.SendSmsParam
import com.cydavan.activity.data.bean.SmsCheckData
import com.cydavan.activity.data.bean.SmsCheckParam
import com.cydavan.activity.data.bean.SmsSendParam
import io.reactivex.Observable

interface SmsModel : MvpModel {

    fun sendSms(param: SendSmsParam): Observable<BaseBean<String>>

    fun querySmsCheck(param: SmsCheckParam): Observable<BaseBean<SmsCheckData>>

    fun sendSmsVerifyCode(param: SmsSendParam): Observable<BaseBean<String>>

    fun checkSmsCode(param: CheckSmsParam): Observable<BaseBean<String>>
}
