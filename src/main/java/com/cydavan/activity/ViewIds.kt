package com.cydavan.activity

import com.cydavan.sugarApp.R

/** The layouts' view ids under the names the code looks them up by. */
object ViewIds {
    @JvmField val tvTitle = R.id.tvTitle
    @JvmField val tvRight = R.id.tvRight
    @JvmField val tvRightBtn = R.id.tvRightBtn
    @JvmField val ivBack = R.id.ivBack
    @JvmField val ivRight = R.id.ivRight
    @JvmField val clToolbar = R.id.clToolbar
    @JvmField val toolbarLine = R.id.toolbarLine
    @JvmField val flContent = R.id.flContent
    @JvmField val rcCodeImage = R.id.rcCodeImage
    @JvmField val rootLayout = R.id.rootLayout
    @JvmField val accountOutText = R.id.accountOutText
    @JvmField val applyCancelButton = R.id.applyCancelButton
    @JvmField val biometricLabel = R.id.biometricLabel
    @JvmField val biometricSwitch = R.id.biometricSwitch
    @JvmField val bottomButtonLayout = R.id.bottomButtonLayout
    @JvmField val btnAccountOut = R.id.btnAccountOut
    @JvmField val btnAccountOuting = R.id.btnAccountOuting
    @JvmField val btnFingerprintLogin = R.id.btnFingerprintLogin
    @JvmField val btnSetQuickLogin = R.id.btnSetQuickLogin
    @JvmField val btn_login = R.id.btn_login
    @JvmField val cancelApplyLayout = R.id.cancelApplyLayout
    @JvmField val cancelDoneButton = R.id.cancelDoneButton
    @JvmField val cancelSuccessLayout = R.id.cancelSuccessLayout
    @JvmField val cancellationText = R.id.cancellationText
    @JvmField val etAccount = R.id.etAccount
    @JvmField val etConfirmPassword = R.id.etConfirmPassword
    @JvmField val etNewPassword = R.id.etNewPassword
    @JvmField val etPwd = R.id.etPwd
    @JvmField val etRepeatPwd = R.id.etRepeatPwd
    @JvmField val gestureChangeText = R.id.gestureChangeText
    @JvmField val gesturePasswordText = R.id.gesturePasswordText
    @JvmField val gestureSwitch = R.id.gestureSwitch
    @JvmField val item_reacquire = R.id.item_reacquire
    @JvmField val ivAvatar = R.id.ivAvatar
    @JvmField val ivIcon = R.id.ivIcon
    @JvmField val ivPasswordMatch = R.id.ivPasswordMatch
    @JvmField val ivPasswordValid = R.id.ivPasswordValid
    @JvmField val ivToggleConfirmPassword = R.id.ivToggleConfirmPassword
    @JvmField val ivTogglePassword = R.id.ivTogglePassword
    @JvmField val iv_clear_email = R.id.iv_clear_email
    @JvmField val ka2 = R.id.ka2
    @JvmField val ll1 = R.id.ll1
    @JvmField val ll2 = R.id.ll2
    @JvmField val login_pass_word = R.id.login_pass_word
    @JvmField val login_phone_num = R.id.login_phone_num
    @JvmField val passwordChangeText = R.id.passwordChangeText
    @JvmField val phone_title = R.id.phone_title
    @JvmField val pre = R.id.pre
    @JvmField val quickLoginLayout = R.id.quickLoginLayout
    @JvmField val quickLoginText = R.id.quickLoginText
    @JvmField val sit = R.id.sit
    @JvmField val tvAgreement = R.id.tvAgreement
    @JvmField val tvPasswordInvalid = R.id.tvPasswordInvalid
    @JvmField val tvPasswordMismatch = R.id.tvPasswordMismatch
    @JvmField val tvPhoneNumber = R.id.tvPhoneNumber
    @JvmField val tvSubmit = R.id.tvSubmit
    @JvmField val tvSwitchEnv = R.id.tvSwitchEnv
    @JvmField val tvTip = R.id.tvTip
    @JvmField val tvVersion = R.id.tvVersion
    @JvmField val tv_email = R.id.tv_email
    @JvmField val tv_feedback = R.id.tv_feedback
    @JvmField val tv_feedback_length = R.id.tv_feedback_length
    @JvmField val tv_submit = R.id.tv_submit
    @JvmField val uat = R.id.uat
    @JvmField val watermarkSwitch = R.id.watermarkSwitch
    @JvmField val webTitleText = R.id.webTitleText
    @JvmField val webView = R.id.webView
}
