/*
 * Runs the Android P BiometricPrompt with an Android Keystore EC signing key as its crypto object.
 * Construction builds the prompt, generates a key pair under a fixed alias, records the public key
 * in keyInfo and prepares a Signature over the private key. Any failure during construction is
 * rethrown as RuntimeException. authenticate stores the caller's callback, which both the negative
 * button and AuthCallback use. The shared cancellationSignal is cancelled after success, an error
 * or a password switch.
 */
package com.cydavan.activity.utils.biometric

import android.app.Activity
import android.content.DialogInterface
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.cydavan.sugarApp.R
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec

class BiometricPromptApi28(private val activity: Activity) : BiometricAuthenticator {

    private val keyName = "BiometricPromptApi28"
    private var keyInfo:String? = null
    private var signature: Signature? = null
    private var cancellationSignal = CancellationSignal()
    private var callback: BiometricCallback? = null

    /**
     * Built once per instance; the negative button reports a password switch and then cancels the
     * session.
     */
    private val prompt = BiometricPrompt.Builder(activity)
        .setTitle(activity.resources.getString(net.garrilor.kt.R.string.app_name))
        .setDescription("")
        .setSubtitle("")
        .setNegativeButton(
            activity.resources.getString(com.cydavan.sugarApp.R.string.biometric_prompt_cancel),
            activity.mainExecutor
        ) { _: DialogInterface, _: Int ->
            callback?.onUsePassword()
            cancellationSignal.cancel()
        }
        .build()

    init {
        try {
            val keyPair = generateKeyPair()
            val userId = "12345"
            // The format is the base64 public key, the alias and the user id, joined by colons,
            // with the URL_SAFE alphabet.
            keyInfo = Base64.encodeToString(
                keyPair.public.encoded,
                Base64.URL_SAFE
            ) + ":" + keyName + ":" + userId
            // Must follow generateKeyPair, because createSignature reads the key back by alias and
            // returns null if it is absent.
            signature = createSignature()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * Generating under the same alias replaces the previous key. The key is P-256, usable only for
     * signing and only after user authentication, and a new biometric enrollment invalidates it.
     */
    @Throws(Exception::class)
    private fun generateKeyPair(): KeyPair {
        val kpg: KeyPairGenerator =
            KeyPairGenerator.getInstance("EC", "AndroidKeyStore")
        val parameterSpec =
            KeyGenParameterSpec.Builder(
                keyName,
                KeyProperties.PURPOSE_SIGN,
            ).run {
                setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                setDigests(
                    KeyProperties.DIGEST_SHA256,
                    KeyProperties.DIGEST_SHA384,
                    KeyProperties.DIGEST_SHA512,
                )
                setUserAuthenticationRequired(true)
                setInvalidatedByBiometricEnrollment(true)
                build()
            }

        kpg.initialize(parameterSpec)
        return kpg.generateKeyPair()
    }

    @Throws(Exception::class)
    private fun loadKeyPair(): KeyPair? {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        if (keyStore.containsAlias(keyName)) {
            val publicKey = keyStore.getCertificate(keyName).publicKey
            val privateKey = keyStore.getKey(keyName, null) as PrivateKey
            return KeyPair(publicKey, privateKey)
        }
        return null
    }

    /**
     * SHA256withECDSA matches a digest allowed at generation. Because the key needs user
     * authentication, the prompt receives this Signature as a CryptoObject, and a successful check
     * authorizes signing.
     */
    @Throws(Exception::class)
    private fun createSignature(): Signature? {
        val keyPair = loadKeyPair()
        if (keyPair != null) {
            val signature = Signature.getInstance("SHA256withECDSA")
            val privateKey = keyPair.private
            signature.initSign(privateKey!!)
            return signature
        }
        return null;
    }

    /**
     * Turns framework results into BiometricCallback calls on the main executor.
     */
    inner class AuthCallback : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
            super.onAuthenticationError(errorCode, errString)
            // As in BiometricPromptApiM: a cancel is reported as such, any other error with its reason.
            if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) callback?.onCancel()
            else callback?.onError(errorCode, errString.toString())
            cancellationSignal.cancel()
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            // A rejected fingerprint leaves the prompt open for retries, so the session is not
            // cancelled here.
            callback?.onFailed()
        }

        override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
            // Help messages are not forwarded to the callback.
            super.onAuthenticationHelp(helpCode, helpString)
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
            super.onAuthenticationSucceeded(result)
            callback?.onSuccess()
            cancellationSignal.cancel()
        }
    }

    override fun authenticate(cancel: CancellationSignal, callback: BiometricCallback) {
        this.callback = callback
        cancellationSignal.setOnCancelListener {

        }
        // signature!! throws if no key could be loaded.
        prompt.authenticate(
            BiometricPrompt.CryptoObject(signature!!),
            cancellationSignal,
            activity.mainExecutor, AuthCallback()
        )

    }
}
