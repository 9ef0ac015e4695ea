/*
 * Contract for starting an authentication whose outcomes go to a BiometricCallback.
 */
package com.cydavan.activity.utils.biometric

import android.os.CancellationSignal

interface BiometricAuthenticator {
    fun authenticate(cancel: CancellationSignal, callback: BiometricCallback)
}
