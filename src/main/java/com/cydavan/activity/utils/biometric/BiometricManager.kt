/*
 * Chooses a biometric backend once, at construction, and forwards authenticate calls to it. The
 * init block uses BiometricPromptApi28 on Android P and later and BiometricPromptApiM on M through
 * O. It leaves no backend when there is no secure lock screen or no enrolled fingerprint. Below P
 * the hardware and enrollment checks query the BiometricPromptApiM held in authenticator, so they
 * depend on the order of steps in init.
 */
package com.cydavan.activity.utils.biometric

import android.annotation.SuppressLint
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal

class BiometricManager(private val activity: Activity) {
    /**
     * Stays null when biometrics are unavailable, which makes authenticate do nothing.
     */
    private var authenticator: BiometricAuthenticator? = null

    init {
        val secure = hasSecureLock()
        // Assigned first because below P, hasEnrolledBiometrics on the next statement reads this
        // field; e.g. on API 26 it asks the BiometricPromptApiM created here.
        if (secure && !isAtLeastP() && isAtLeastM()) {
            authenticator = BiometricPromptApiM(activity)
        }
        // On P and later this replaces any backend with BiometricPromptApi28, and below P it keeps
        // the one set above. Without a secure lock or enrolled fingerprints it clears the field,
        // and below M the field always ends up null.
        authenticator = if (secure && hasEnrolledBiometrics()) {
            if (isAtLeastP()) {
                BiometricPromptApi28(activity)
            } else {
                authenticator
            }
        } else {
            null
        }
    }

    /**
     * @return 当前系统是否设置了锁屏认证
     */
    private fun hasSecureLock(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.isKeyguardSecure
        } else {
            isSecureViaLockPatternUtils()
        }
    }

    private fun isAtLeastM(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * Android P 新增 Biometrics API
     */
    private fun isAtLeastP(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    private fun hasFingerprintHardware(): Boolean {
        return if (isAtLeastP()) {
            val biometricManager =
                activity.getSystemService(FingerprintManager::class.java)
            biometricManager != null && biometricManager.isHardwareDetected
        } else if (isAtLeastM()) {
            // Below P the field can only hold a BiometricPromptApiM or null, so the cast matches
            // what init assigns.
            authenticator != null && (authenticator as BiometricPromptApiM).hasFingerprintHardware()
        } else {
            false
        }
    }

    /**
     * 是否设置了锁屏
     */
    private fun isDeviceSecure(): Boolean {
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isKeyguardSecure
    }

    @SuppressLint("PrivateApi")
    private fun isSecureViaLockPatternUtils(): Boolean {
        // Any reflection failure, such as a missing class or method, is swallowed and counts as no
        // secure lock.
        try {
            val lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils")
            val lockPatternUtilsConstructor = lockPatternUtilsClass.getConstructor(Context::class.java)
            val lockPatternUtils = lockPatternUtilsConstructor.newInstance(activity.applicationContext)
            val isSecureMethod = lockPatternUtilsClass.getMethod("isSecure")
            return isSecureMethod.invoke(lockPatternUtils) as Boolean
        } catch (ignored: Exception) {

        }
        return false
    }

    /**
     * Starts authentication process with the provided callback notifier.
     */
    fun authenticate(callback: BiometricCallback) {
        // Each call gets a fresh CancellationSignal, and nothing happens when no backend was
        // chosen.
        authenticator?.authenticate(CancellationSignal(), callback)
    }

    /**
     * 是否录入指纹
     */
    fun hasEnrolledBiometrics(): Boolean {
        return if (isAtLeastP()) {
            val biometricManager = activity.getSystemService(FingerprintManager::class.java)
            biometricManager != null && biometricManager.hasEnrolledFingerprints()
        } else if (isAtLeastM()) {
            authenticator != null && (authenticator as BiometricPromptApiM).hasEnrolledBiometrics()
        } else {
            false
        }
    }

    /**
     * Evaluated left to right with short-circuit, so below M it stops at isAtLeastM and returns
     * false.
     */
    fun canUseBiometric(): Boolean {
        return hasSecureLock()
            &&
            isAtLeastM()
            &&
            hasFingerprintHardware()
            &&
            hasEnrolledBiometrics()
            &&
            isDeviceSecure()
    }
}
