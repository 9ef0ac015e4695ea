/*
 * URL-safe alphabet: '-' and '_' replace '+' and '/', and the decoder rejects the standard ones.
 */
package net.garrilor.kt.utils

import java.util.Base64

/** Base64 of the token signature. */
object Base64Kit {
    fun getUrlEncoder(): Base64.Encoder = Base64.getUrlEncoder()
}

/** Base64 of the encrypted replies. */
object Base64KitMts {
    fun getUrlDecoder(): Base64.Decoder = Base64.getUrlDecoder()
}
