/*
 * Decrypts one RSA/PKCS#1 block with a Base64 PKCS#8 private key taken from the parameter, not the
 * field; data longer than the key, e.g. more than 256 bytes for 2048 bits, makes doFinal throw.
 */
package net.garrilor.kt.utils

import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher

/** RSA decryption of the replies sent as {data, digest}. */
object RSAKitMts {
    /** The app's PKCS#8 private key, Base64; a deployment that encrypts its replies sets it. */
    var privateKey: String = ""

    fun decryptByPrivateKey(data: ByteArray, privateKey: String): ByteArray {
        val key = KeyFactory.getInstance("RSA")
            .generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        return cipher.doFinal(data)
    }
}
