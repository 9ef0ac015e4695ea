/*
 * Holds preference key names and builds the token header value. getSeverToken reads the stored
 * token. When the token is non-blank, it appends "." and a URL-safe Base64 JSON object. That
 * object carries an MD5.calcMD5 result and the current time in milliseconds. getSeverToken1 always
 * uses the unsalted form.
 */
package net.garrilor.kt.utils

import com.cydavan.common.utils.SpHelper
import com.google.gson.Gson
import java.security.SecureRandom

object SPKey {

    const val USER_TOKEN = "user_token"

    const val USER_ID = "userId"

    const val USER_PHONE_NUMBER = "login_phone_number"

    const val LOGIN_DIGEST = "login_digest"

    const val LOGIN_TYPE = "loginType"

    const val USER_PWD = "userPWD"
    /*H5版本号*/
    const val  H5_VERSION = "h5Version"
    const val  Token_Salt = "token_salt"

    /**
     * A blank token is returned unchanged. Example, unsalted: token "abc" at time 1000 hashes
     * "abc1000" and yields "abc.<base64 of the JSON>".
     */
    fun getSeverToken(): String {
        var token = SpHelper.getString(USER_TOKEN, "") ?: ""
        var token_salt = SpHelper.getString(Token_Salt, "")
        // The salted form is used only when a non-empty salt has been stored; an absent salt reads
        // as "".
        if (token_salt==""){
            println("---旧版的---")
            if (!token.isNullOrBlank() && token.length > 0) {
            val expireTime: Long = System.currentTimeMillis()
            val md5 = token + expireTime.toString()
            val md5Token = MD5.calcMD5(md5)

            val tokenMap = HashMap<String, Any>()
            tokenMap["md5"] = md5Token
            tokenMap["expireTime"] = expireTime
            val mJson = Gson().toJson(tokenMap)
            val base64 = Base64Kit.getUrlEncoder().encodeToString(mJson.toByteArray())
            token = "$token.$base64"
        }} else{
            println("---新版的---")
      //-----------------新的token加密------------------
                    if (!token.isNullOrBlank() && token.length > 0) {
            val expireTime: Long = System.currentTimeMillis()
            // Random value from 0 to 1000000 inclusive. It is sent under "token" so the hash input
            // can be rebuilt.
            val tokenSalt: String = SecureRandom().nextInt(1000001).toString()
            // Order is salt, token, time, random: salt "s", token "abc", time 1000, random 42
            // gives "sabc100042".
            val md5 = token_salt + token + expireTime.toString()+tokenSalt
            val md5Token = MD5.calcMD5(md5)
            val tokenMap = HashMap<String, Any>()
            tokenMap["md5"] = md5Token
            tokenMap["expireTime"] = expireTime
            tokenMap["token"] = tokenSalt
            val mJson = Gson().toJson(tokenMap)
            val base64 = Base64Kit.getUrlEncoder().encodeToString(mJson.toByteArray())

            token = "$token.$base64"
                    }}
            return token
    }

    /**
    * @get:Description: 不带盐的token加密规则
    */
    fun getSeverToken1(): String {
        var token = SpHelper.getString(USER_TOKEN, "") ?: ""
        if (!token.isNullOrBlank() && token.length > 0) {
            val expireTime: Long = System.currentTimeMillis()
            val md5 = token + expireTime.toString()
            val md5Token = MD5.calcMD5(md5)

            val tokenMap = HashMap<String, Any>()
            tokenMap["md5"] = md5Token
            tokenMap["expireTime"] = expireTime
            val mJson = Gson().toJson(tokenMap)
            val base64 = Base64Kit.getUrlEncoder().encodeToString(mJson.toByteArray())

            token = "$token.$base64"

        }
        return token
    }

}
