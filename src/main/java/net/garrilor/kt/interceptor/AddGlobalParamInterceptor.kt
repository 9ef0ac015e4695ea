/*
 * Adds configured headers, a freshly built token header and configured query parameters to each
 * outgoing request, then rewrites the text of the response. The whole body is buffered after the
 * call. Binary and zero-length bodies pass through. Bodies containing "code" are re-served as
 * JSON. Data/digest envelopes are unwrapped by storing the digest and decrypting data according to
 * HttpConfig.encryptionType. Any other text is swapped for a fixed 401 JSON body.
 */
package net.garrilor.kt.interceptor

import android.text.TextUtils
import com.cydavan.common.utils.SpHelper
import net.garrilor.kt.HttpConfig
import net.garrilor.kt.utils.AESUtilMts
import net.garrilor.kt.utils.Base64KitMts
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.RSAKitMts
import net.garrilor.kt.utils.SPKey
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONObject
import java.io.EOFException
import java.nio.charset.Charset

class AddGlobalParamInterceptor : Interceptor {

    private val UTF8 = Charset.forName("UTF-8")

    override fun intercept(chain: Interceptor.Chain): Response {
        val param = HttpConfig.param
        var header = HttpConfig.header

        val request = chain.request()
        val builder = request.newBuilder()
        // Configured headers are appended to the request's own, so a name already present gets two
        // values instead of being replaced.
        if (null != header && header.isNotEmpty()) {
            val headerBuilder = request.headers().newBuilder()
            for ((key, value) in header) {
                headerBuilder.add(key, value)
            }
            builder.headers(headerBuilder.build())
        }
        // Added after builder.headers(...) because that call replaces the whole header set and
        // would drop it.
        val token = SPKey.getSeverToken()
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("token", token)
        }

        if (null != param && param.isNotEmpty()) {
            val urlBuilder = request.url().newBuilder()
            // Add new URL params
            urlBuilder.encodedUsername(request.url().encodedUsername())
            urlBuilder.encodedPassword(request.url().encodedPassword())
            // addQueryParameter appends, so a key already in the URL repeats: ?a=1 plus param a=2
            // gives ?a=1&a=2.
            for ((key, value) in param) {
                urlBuilder.addQueryParameter(key, value)
            }
            val newUrl = urlBuilder.build()
            //Finally rebuild the request we are sending out
            builder.url(newUrl)
        }

        val newRequest = builder.method(request.method(), request.body()).build()
        val response: Response
        try {
            response = chain.proceed(newRequest)
        } catch (e: Exception) {
            throw e
        }

        val responseBody = response.body()
        val contentLength = responseBody!!.contentLength()
        val source = responseBody.source()
        // Loads the full body into the source's buffer; reading a clone below leaves the original
        // unconsumed for responses returned unchanged.
        source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer()

        var charset: Charset? = UTF8
        val contentType = responseBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(UTF8)
        }
        if (!isPlaintext(buffer)) {
            return response
        }
        // contentLength is -1 when unknown, so only a declared zero length skips rewriting; a
        // chunked body is still rewritten.
        if (contentLength != 0L) {
            val result = buffer.clone().readString(charset!!)
            // Plain substring test: any body containing "code" anywhere is re-served with its
            // original text, labelled UTF-8 JSON.
            if (result.contains("code")) {
                val rspBody =
                    ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), result)
                return response.newBuilder().body(rspBody).build()
            }
            if (result.contains("data") && result.contains("digest")) {
                val jsonObject = JSONObject(result)
                var data = jsonObject.getString("data")
                val digest = jsonObject.getString("digest")
                // The digest is stored before decryption, so it is kept even if decoding data then
                // throws.
                SpHelper.putString2(SPKey.LOGIN_DIGEST, digest)
                val type = HttpConfig.encryptionType
                // NONE leaves data as received.
                when (type) {
                    EncryptionType.RSA -> {
                        val decryptData = RSAKitMts.decryptByPrivateKey(
                            Base64KitMts.getUrlDecoder().decode(data),
                            RSAKitMts.privateKey
                        )
                        data = String(decryptData)
                    }
                    EncryptionType.AES -> {
                        data = AESUtilMts.desEncrypt(data, "", "UTF-8")
                    }
                    else -> { }
                }
                val rspBody = ResponseBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    data
                )
                return response.newBuilder().body(rspBody).build()
            }
            // Any other non-empty text body is replaced, while the original status line and
            // headers are kept.
            val rspBody = ResponseBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                "{\"code\":\"401\",\"msg\":\"token失效\",\"data\":{}}"
            )
            return response.newBuilder().body(rspBody).build()
        }
        return response
    }

    /**
     * Samples up to 64 bytes and checks at most 16 code points; a non-whitespace control character
     * means binary. "{\n" passes, a NUL byte fails, an empty buffer returns true.
     */
    fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64) buffer.size else 64
            buffer.copyTo(prefix, 0, byteCount)
            var i = 0
            while (i < 16) {
                if (!prefix.exhausted()) {
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                    i++
                    continue
                }
                break
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }

    }

}
