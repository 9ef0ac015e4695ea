/*
 * Global mutable settings read by the network code. init must run before baseUrl is read, or
 * lateinit throws; init leaves encryptionType alone, and HttpFactory sets it per protocol.
 */
package net.garrilor.kt

import net.garrilor.kt.utils.EncryptionType

/**
 * The network module's settings: base URL, the headers and query params every request carries
 * (AddGlobalParamInterceptor adds them), and the encryption of the current protocol's replies.
 */
object HttpConfig {
    lateinit var baseUrl: String
    var header: Map<String, String>? = null
    var param: Map<String, String>? = null
    var encryptionType: EncryptionType = EncryptionType.NONE
    var debug: Boolean = false

    fun init(baseUrl: String, header: Map<String, String>?, param: Map<String, String>?, debug: Boolean) {
        this.baseUrl = baseUrl
        this.header = header
        this.param = param
        this.debug = debug
    }
}
