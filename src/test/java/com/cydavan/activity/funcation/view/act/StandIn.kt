package com.cydavan.activity.funcation.view.act

import com.cydavan.activity.api.impl.LoginApiImpl
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import net.garrilor.kt.utils.SPKey
import java.io.FileDescriptor

/**
 * The signed-in state these screens start from (what the login screen keeps), and the backend
 * stand-in's rows, which are Gson objects of the backend's own class loader: read and written here
 * by reflection.
 */
object StandIn {
    fun signIn(userId: String = "13800138000", password: String = "abc123456") {
        val bean = LoginApiImpl().login(LoginParam(userId, password)).blockingFirst().data!!
        SpHelper.putString2(SPKey.USER_TOKEN, bean.token)
        SpHelper.putString2(SPKey.Token_Salt, bean.tokenSalt)
        SpHelper.putString2("ticket", bean.ticket)
        SpHelper.putString2("userId", userId)
    }

    fun signOut() {
        for (key in listOf(SPKey.USER_TOKEN, SPKey.Token_Salt, "ticket", "userId")) SpHelper.putString2(key, "")
    }

    @Suppress("UNCHECKED_CAST")
    fun table(name: String): MutableList<Any?> = AppTestRunner.backend().store().table(name) as MutableList<Any?>

    fun row(table: String, field: String, value: String): Any = table(table).first { it != null && get(it, field) == value }!!

    fun get(row: Any, field: String): String {
        val element = row.javaClass.getMethod("get", String::class.java).invoke(row, field) ?: return ""
        return element.javaClass.getMethod("getAsString").invoke(element) as String
    }

    fun set(row: Any, field: String, value: Any) {
        val type = if (value is Number) Number::class.java else String::class.java
        row.javaClass.getMethod("addProperty", String::class.java, type).invoke(row, field, value)
    }

    /** A copy of [row] with [fields] changed. */
    fun copy(row: Any, vararg fields: Pair<String, Any>): Any =
        row.javaClass.getMethod("deepCopy").invoke(row)!!.also { copy -> fields.forEach { set(copy, it.first, it.second) } }
}
