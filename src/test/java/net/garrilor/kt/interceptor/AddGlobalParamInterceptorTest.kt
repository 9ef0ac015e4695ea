package net.garrilor.kt.interceptor

import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.google.gson.JsonParser
import net.garrilor.kt.HttpConfig
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.MD5
import net.garrilor.kt.utils.RSAKitMts
import net.garrilor.kt.utils.SPKey
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher

/**
 * The app's request encoding and its interceptor: the headers, params and signed token it adds,
 * and what it makes of each kind of reply. The server's reply is played by the next interceptor.
 */
@RunWith(AppTestRunner::class)
class AddGlobalParamInterceptorTest {
    private var sent: Request? = null

    private fun call(reply: String): String {
        val client = OkHttpClient.Builder()
            .addInterceptor(AddGlobalParamInterceptor())
            .addInterceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), reply)).build()
            }
            .build()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData("{}"))
        return client.newCall(Request.Builder().url(HttpConfig.baseUrl + "x").post(body).build()).execute().body()!!.string()
    }

    @Before
    fun noSession() {
        SpHelper.putString2(SPKey.USER_TOKEN, "")
        SpHelper.putString2(SPKey.Token_Salt, "")
    }

    @Test
    fun requestBodyCarriesTheJsonWithItsDigest() {
        val json = "{\"userId\":\"13800138000\"}"
        val body = JsonParser.parseString(ApiDataKit.postData(json)).asJsonObject
        assertEquals(json, body["data"].asString)
        assertEquals(MD5.calcMD5(json), body["digest"].asString)
    }

    @Test
    fun codeReplyPassesThroughAndNoTokenIsSentWithoutSession() {
        val reply = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":\"x\"}"
        assertEquals(reply, call(reply))
        assertNull(sent!!.header("token"))
        assertEquals("application/json", sent!!.header("Accept"))
        assertEquals("application/json", sent!!.url().queryParameter("Accept"))
    }

    @Test
    fun signedTokenHeaderWithSalt() {
        SpHelper.putString2(SPKey.USER_TOKEN, "tok123")
        SpHelper.putString2(SPKey.Token_Salt, "salt9")
        call("{\"code\":\"200\"}")
        val (token, sig) = sent!!.header("token")!!.split(".")
        assertEquals("tok123", token)
        val o = JsonParser.parseString(String(Base64.getUrlDecoder().decode(sig))).asJsonObject
        val expected = MD5.calcMD5("salt9" + "tok123" + o["expireTime"].asLong + o["token"].asString)
        assertEquals(expected, o["md5"].asString)
    }

    @Test
    fun dataDigestReplyIsDecryptedWithThePrivateKey() {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        RSAKitMts.privateKey = Base64.getEncoder().encodeToString(pair.private.encoded)
        HttpConfig.encryptionType = EncryptionType.RSA
        val plain = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":\"secret\"}"
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, pair.public) }
        val data = Base64.getUrlEncoder().encodeToString(cipher.doFinal(plain.toByteArray()))
        assertEquals(plain, call("{\"data\":\"$data\",\"digest\":\"d1\"}"))
        assertEquals("d1", SpHelper.getString(SPKey.LOGIN_DIGEST))
    }

    @Test
    fun anyOtherReplyBecomesTokenExpired() {
        val out = JsonParser.parseString(call("<html>gateway</html>")).asJsonObject
        assertEquals("401", out["code"].asString)
        assertTrue(out["data"].isJsonObject)
    }
}
