/*
 * Selects how response data is decrypted, or left as received.
 */
package net.garrilor.kt.utils

enum class EncryptionType{
    RSA,
    AES,
    NONE
}
