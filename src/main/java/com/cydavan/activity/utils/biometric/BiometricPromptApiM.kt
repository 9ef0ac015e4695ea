/*
 * Puts the framework fingerprint API behind BiometricAuthenticator. Callers can ask about hardware
 * and enrolment first. authenticate() then forwards each framework callback to the matching
 * BiometricCallback method until the CancellationSignal is cancelled or an error arrives.
 */
package com.cydavan.activity.utils.biometric

import android.app.Activity
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal

/**
 * Android M to O authenticator: the framework FingerprintManager, which has no system prompt
 * before P. Results go to the BiometricCallback as they come.
 */
@Suppress("DEPRECATION")
class BiometricPromptApiM(activity: Activity) : BiometricAuthenticator {
    /**
     * Null when the service is unavailable; the checks then report false and authenticate() does
     * nothing.
     */
    private val fingerprintManager: FingerprintManager? =
        activity.getSystemService(FingerprintManager::class.java)

    fun hasFingerprintHardware(): Boolean = fingerprintManager?.isHardwareDetected == true

    fun hasEnrolledBiometrics(): Boolean = fingerprintManager?.hasEnrolledFingerprints() == true

    override fun authenticate(cancel: CancellationSignal, callback: BiometricCallback) {
        // No CryptoObject and flags 0, so a success only says an enrolled finger matched and
        // unlocks no key.
        fingerprintManager?.authenticate(null, cancel, 0, object : FingerprintManager.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                callback.onSuccess()
            }

            // A finger was read but not recognised; the session goes on, so onFailed can arrive
            // several times.
            override fun onAuthenticationFailed() {
                callback.onFailed()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                // Cancelling through the signal reports onCancel, not an error; a null errString
                // reaches onError as the text "null".
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) callback.onCancel()
                else callback.onError(errorCode, errString.toString())
            }
        }, null)
    }
}
