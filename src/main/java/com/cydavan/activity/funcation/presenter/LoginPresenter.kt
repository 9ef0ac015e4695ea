/*
 * Sends a login request through the model, and on a "200" reply stores the returned credentials,
 * user data and server configuration flags through SpHelper before handing the result to the view.
 * requestLogin binds the request stream to the view's lifecycle and then subscribes with a
 * callback block. Within that block, onNext does all the parsing and storage, and onError and the
 * catch block report failures as view messages. Values written here are read back from SpHelper by
 * key elsewhere, so the key names and fallback values matter to other code.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.contract.LoginDataSource
import com.cydavan.activity.contract.LoginRequestHandler
import com.cydavan.activity.contract.LoginView
import com.cydavan.activity.api.impl.LoginApiImpl
import com.cydavan.activity.data.bean.LoginBean
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.data.bean.LoginUserInfo
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.google.gson.Gson

class LoginPresenter : BasePresenter<LoginView, LoginDataSource>(), LoginRequestHandler {
    /**
     * The class returned here is the model type for BasePresenter, and requestLogin calls login on
     * that model.
     */
    override fun getModelClass(): Class<LoginApiImpl> = LoginApiImpl::class.java

    override fun requestLogin(loginParam: LoginParam) {
        // The stream is first bound to the view's lifecycle, then passed through the shared
        // lifecycle transformer, and finally subscribed with the context from getContext and the
        // callback block below.
        model.login(loginParam)
                .compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer()).subscribeNet(getContext()
        ) {
            onSubscribe {
                // The view's progress indicator is hidden when the subscription starts and shown
                // again in onComplete.
                view.hideProgress()
            }
            onNext {
                try {
                    // The server code is compared as the string "200", so a reply such as " 200"
                    // or a numeric 200 serialised differently falls to the showMessage branch.
                    if ("200" == it.code) {
                        SpHelper.putString2("StartHomeFrom", "")
                        ActionActivityUtil.finishAppletActivities()
                        val data: LoginBean? = it.data
                        val token = data?.token
                        val token_salt = data?.tokenSalt
                        val ticket = data?.ticket
                        val gson = Gson()
                        val dataStr: String = gson.toJson(data?.user)
                        println("dataaaaa---$dataStr")
                        SpHelper.putString2("loginInfo", dataStr)
                        println("--token--token_salt---------")
                        // A non-empty token is shown through showToast and is not written to
                        // SpHelper in this method.
                        if (!token.isNullOrEmpty()) {
                            view.showToast(token)
                        }

                        // token_salt and ticket are written only when non-empty, so an empty or
                        // missing value leaves whatever an earlier login stored under these keys.
                        if (!token_salt.isNullOrEmpty()) {
                            SpHelper.putString2("token_salt", token_salt)
                        }

                        if (!ticket.isNullOrEmpty()) {
                            SpHelper.putString2("ticket", ticket)
                        }
                        //判断是否与上次登录的账号密码相同,再存起账号密码
                        val isSame = (SpHelper.getString(
                            "login_phone_number"
                        ) == loginParam.userId && SpHelper.getString(
                            "psw_login"
                        ) == loginParam.password)
                        // isSame must be computed before these writes overwrite the stored pair.
                        // For example, a stored "138…"/"abc" against a new "138…"/"abc" gives
                        // true, while any changed field gives false. Credentials and userId are
                        // saved even if data later turns out to be null.
                        SpHelper.putString2("psw_login", loginParam.password)
                        SpHelper.putString2("login_phone_number", loginParam.userId)
                        //登录成功后存起userId
                        SpHelper.putString2("userId", loginParam.userId)

                        //存入用户编号
                        if (dataStr.isNotEmpty()) {
                            // The user JSON built above is parsed again as LoginUserInfo only to
                            // read userNo, which is stored only when non-null.
                            val loginInfo = Gson().fromJson(dataStr, LoginUserInfo::class.java)
                            loginInfo.userNo?.let { no ->
                                SpHelper.putString2("userNo", no)
                            }
                        }
                        /**
                         * 获取config
                         * */
                        val configs = gson.toJson(data?.configs)
                        println("----java对象转json字符串---$configs")
                        // A null data object skips all config storage and reports an error through
                        // the view, even though credentials have already been saved.
                        if (data != null) {
                            // When configs is null this whole block is skipped, so config keys
                            // keep their earlier values, but onLoginResult is still called. Each
                            // contains check searches the JSON text of configs. Default Gson omits
                            // null fields, so a key name appears only when that field had a value,
                            // or when another value happens to contain the same text.
                            data.configs?.let { configInfo ->
                                //水印内容
                                if (configs.contains("watermark_cotent")) {
                                    println("水印内容：" + configInfo.watermark_cotent)
                                    // For example, {"watermark_cotent":"abc"} stores "abc", while
                                    // a configs object without that field stores "".
                                    SpHelper.putString2("configs_watermark", configInfo.watermark_cotent)
                                } else {
                                    SpHelper.putString2("configs_watermark", "")
                                }
                                // 压缩大小
                                if (configs.contains("MAX_PIC_COMPRESS_SIZE")) {
                                    println("---压缩大小---" + configInfo.MAX_PIC_COMPRESS_SIZE)
                                    SpHelper.putString2(
                                        "MAX_PIC_COMPRESS_SIZE", configInfo.MAX_PIC_COMPRESS_SIZE
                                    )
                                } else {
                                    // When no compress size is sent, "200" is stored as the
                                    // default.
                                    SpHelper.putString2("MAX_PIC_COMPRESS_SIZE", "200")
                                }

                                // 隐藏导航栏按钮
                                if (configs.contains("HIDE_NAVBAR")) {
                                    println("---隐藏导航栏按钮---" + configInfo.HIDE_NAVBAR)
                                    SpHelper.putString2(
                                        "HIDE_NAVBAR", configInfo.HIDE_NAVBAR
                                    )
                                } else {
                                    SpHelper.putString2("HIDE_NAVBAR", "")
                                }

                                // bank_logo and Android_home_icons are written with no contains
                                // check, so a missing field is passed through as null.
                                SpHelper.putString2(
                                    "configs_bank_logo", configInfo.bank_logo
                                )

                                SpHelper.putString2(
                                    "configs_home_icons", configInfo.Android_home_icons
                                )

                                // 屏幕截图限制
                                SpHelper.putBoolean2(
                                    "configs_remove_screenshot", "Y" == configInfo.print_screen_enable
                                )

                                // 实名认证
                                SpHelper.putBoolean2(
                                    "configs_cert_enabled", "Y" == configInfo.CERT_ENABLED
                                )
                                // These flags are true only for an exact "Y". Values such as "y",
                                // "N" or null all give false.
                                SpHelper.putBoolean2(
                                    "configs_cert_force", "Y" == configInfo.CERT_FORCE
                                )
                                //主题
                                if (configs.contains("APP_THEME")) {
                                    // The theme is stored under the key "default", and when no
                                    // theme is sent its value is also "default".
                                    SpHelper.putString2(
                                        "default", configInfo.APP_THEME
                                    )
                                    println("当前主题为------------" + configInfo.APP_THEME)
                                } else {
                                    SpHelper.putString2("default", "default")
                                }
                                //翻拍检测
                                if (configs.contains("OCR_REMAKE_ENABLED")) {
                                    SpHelper.putString2(
                                        "ocrRemark", configInfo.OCR_REMAKE_ENABLED
                                    )
                                    println("--是否允许翻拍 ocrStr------------" + configInfo.OCR_REMAKE_ENABLED)
                                } else {
                                    // When OCR_REMAKE_ENABLED is absent, the stored value falls
                                    // back to "N".
                                    SpHelper.putString2("ocrRemark", "N")
                                }
                                //检测的内容
                                if (configs.contains("OCR_REMAKE_DETAIL")) {
                                    SpHelper.putString2(
                                        "OCR_REMAKE_DETAIL", configInfo.OCR_REMAKE_DETAIL
                                    )
                                    println("--检测的内容 ocrStr------------" + configInfo.OCR_REMAKE_DETAIL)
                                } else {
                                    SpHelper.putString2("OCR_REMAKE_DETAIL", "")
                                }
                                //人脸
                                if (configs.contains("FACE_FORCE")) {
                                    // FACE_FORCE is stored twice: here as a boolean under
                                    // FACE_isFORCE, and below as the raw string under CONFIGS_FACE
                                    // with an "N" fallback.
                                    SpHelper.putBoolean2(
                                        "FACE_isFORCE", "Y" == configInfo.FACE_FORCE
                                    )
                                    println("登录是否人脸比对-Y------------" + configInfo.FACE_FORCE)
                                } else {
                                    SpHelper.putBoolean2("FACE_isFORCE", false)
                                    println("没有开启人脸比对---" + SpHelper.getBoolean("FACE_isFORCE"))
                                }
                                //人脸2
                                if (configs.contains("FACE_FORCE")) {
                                    SpHelper.putString2(
                                        "CONFIGS_FACE", configInfo.FACE_FORCE
                                    )
                                    println("登录是否人脸比对2-Y------------" + configInfo.FACE_FORCE)
                                } else {
                                    SpHelper.putString2("CONFIGS_FACE", "N")
                                }
                                //是否找回密码功能
                                if (configs.contains("FIND_PSW_ENABLED")) {
                                    SpHelper.putString2(
                                        "pswStr", configInfo.FIND_PSW_ENABLED
                                    )
                                    println("是否开启找回密码功能Y-------------" + configInfo.FIND_PSW_ENABLED)
                                } else {
                                    // Unlike most other flags, a missing FIND_PSW_ENABLED falls
                                    // back to "Y".
                                    SpHelper.putString2("pswStr", "Y")
                                }
                                //是否有新消息
                                if (configs.contains("ALERT_MSG")) {
                                    // ALERT_MSG and UPDATE_ORG_ENABLED become true only for an
                                    // exact "Y", and are false when absent.
                                    SpHelper.putBoolean2(
                                        "ALERT_MSG", "Y" == configInfo.ALERT_MSG
                                    )
                                    println("是否有新消息N-------------" + configInfo.ALERT_MSG)
                                } else {
                                    SpHelper.putBoolean2("ALERT_MSG", false)
                                }
                                //是否可修改机构
                                if (configs.contains("UPDATE_ORG_ENABLED")) {
                                    SpHelper.putBoolean2(
                                        "UPDATE_ORG_ENABLED", "Y" == configInfo.UPDATE_ORG_ENABLED
                                    )
                                    println("是否可修改机构-------------" + configInfo.UPDATE_ORG_ENABLED)
                                } else {
                                    SpHelper.putBoolean2("UPDATE_ORG_ENABLED", false)
                                }

                                if (configs.contains("LOGIN_ALERT_URL")) {
                                    SpHelper.putString2(
                                        "LOGIN_ALERT_URL", configInfo.LOGIN_ALERT_URL
                                    )
                                    println("----弹框加载url-----" + configInfo.LOGIN_ALERT_URL)
                                    // isShowWeb is the inverse of whether a URL was sent. When
                                    // LOGIN_ALERT_URL is present it is false, and when absent the
                                    // URL is stored as "" and isShowWeb is true.
                                    SpHelper.putBoolean2("isShowWeb", false)
                                } else {
                                    SpHelper.putString2("LOGIN_ALERT_URL", "")
                                    SpHelper.putBoolean2("isShowWeb", true)
                                }

                                println("实名入口是否开启-------------" + configInfo.CERT_ENABLED)
                                println("是否强制实名-------------" + configInfo.CERT_FORCE)
                                // 将 String 转换为 Boolean
                                val isSecure = "Y" == configInfo.print_screen_enable
                                // The same print_screen_enable test that set
                                // configs_remove_screenshot is applied at once through
                                // ActivityStackManager, so its effect does not wait for a later
                                // read of the stored value.
                                ActivityStackManager.getInstance().setSecureFlag(isSecure)

                            }
                            //密码登录或者指纹密码是否是同一个用户
                            view.onLoginResult(isSame, data)
                        } else {
                            // The view's loading state is set from whether this login was
                            // biometric, and then the retry message is shown.
                            view.setLoginLoading(loginParam.isBiometric)
                            view.showMessage("获取数据异常,请重试")
                        }
                    } else {
                        // Any code other than "200" shows the server's msg text and stores
                        // nothing.
                        view.showMessage(it.msg)
                    }
                } catch (e: Exception) {
                    // Any exception thrown while parsing or storing ends here. Writes made before
                    // the failure stay in place, and onLoginResult is not reached.
                    view.showMessage("登录失败$e")
                    LogUtils3.logError("解析异常$e")
                }
            }
            onError {
                // Stream errors, as opposed to exceptions inside onNext, are reported here with
                // the throwable's message.
                view.showMessage("登录失败" + it.message)
            }
            onComplete {
                // Called only when the stream completes normally.
                view.showProgress()
            }
        }
    }
}
