/*
 * Receives authentication outcomes: success, a switch to password, an error with its reason, a
 * rejection, or a cancellation.
 */
package com.cydavan.activity.utils.biometric

interface BiometricCallback {
    fun onSuccess()
    fun onUsePassword()

    /**
     * 用户错误提示之类
     */
    fun onError(errorCode: Int, errString: String)

    /**
     * 拒绝
     */
    fun onFailed()

    /**
     * 取消
     */
    fun onCancel()
}
