/*
 * Holds one user record as five mutable strings, including a creation date.
 */
package com.cydavan.activity.data.bean

class WeChatParam(
        var createDate: String,
        var openid: String,
        var unionid: String,
        var nickname: String,
        var headimgurl: String
)
