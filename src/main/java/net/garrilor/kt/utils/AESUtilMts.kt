/*
 * Base64-decodes the data and AES/ECB/PKCS5 decrypts it with the key text's bytes, which must
 * number 16, 24 or 32; an unknown charset name throws.
 */
package net.garrilor.kt.utils

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** AES decryption of the replies sent as {data, digest}. */
object AESUtilMts {
    fun desEncrypt(data: String, key: String, charset: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(charset(charset)), "AES"))
        return String(cipher.doFinal(Base64.getDecoder().decode(data)), charset(charset))
    }
}
