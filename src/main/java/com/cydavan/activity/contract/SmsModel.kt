package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CheckSmsParam
import com.cydavan.activity.data.bean.SendSmsParam
import com.cydavan.activity.data.bean.SmsCheckData
import com.cydavan.activity.data.bean.SmsCheckParam
import com.cydavan.activity.data.bean.SmsSendParam
import io.reactivex.z

/**
 * The two send and check pairs use separate parameter types; only querySmsCheck returns
 * SmsCheckData.
 */
interface SmsModel : MvpModel {

    fun sendSms(param: SendSmsParam): z<BaseBean<String>>

    fun querySmsCheck(param: SmsCheckParam): z<BaseBean<SmsCheckData>>

    /**
     * Distinct from sendSms: this takes SmsSendParam, not SendSmsParam.
     */
    fun sendSmsVerifyCode(param: SmsSendParam): z<BaseBean<String>>

    fun checkSmsCode(param: CheckSmsParam): z<BaseBean<String>>
}
