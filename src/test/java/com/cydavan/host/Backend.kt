/*
 * Reads and edits the backend server's tables by reflection. Their rows are Gson objects loaded
 * outside the Robolectric sandbox, so they cannot be cast to the sandbox's Gson types. Rows are
 * found with row and get, changed in place with set, or copied with copy.
 */
package com.cydavan.host

import org.json.JSONObject

/** The stand-in's tables, whose Gson rows live outside the sandbox: reached by reflection. */
object Backend {
    @Suppress("UNCHECKED_CAST")
    fun table(name: String): MutableList<Any> {
        val store = AppTestRunner.backend().store()
        return store.javaClass.getMethod("table", String::class.java).invoke(store, name) as MutableList<Any>
    }

    /** The first row of [table] whose [field] is [value], read as JSON text (null when none). */
    fun row(table: String, field: String, value: String): JSONObject? =
        table(table).firstOrNull { get(it, field) == value }?.let { JSONObject(it.toString()) }

    fun get(row: Any, field: String): String {
        // A missing field reads as the empty string. So does an element with no string form, where
        // getAsString throws, as it does for an object or an array.
        val element = row.javaClass.getMethod("get", String::class.java).invoke(row, field) ?: return ""
        return runCatching { element.javaClass.getMethod("getAsString").invoke(element) as String }.getOrDefault("")
    }

    fun set(row: Any, field: String, value: Any) {
        // The parameter type picks the addProperty overload: any Number as Number, a Boolean as
        // the boxed java.lang.Boolean, and anything else as String.
        val type = when (value) { is Number -> Number::class.java; is Boolean -> Boolean::class.javaObjectType; else -> String::class.java }
        row.javaClass.getMethod("addProperty", String::class.java, type).invoke(row, field, value)
    }

    /** A copy of [row] with [fields] changed. */
    fun copy(row: Any, vararg fields: Pair<String, Any>): Any =
        row.javaClass.getMethod("deepCopy").invoke(row)!!.also { copy -> fields.forEach { set(copy, it.first, it.second) } }

    /** The SMS code the stand-in last sent to this phone. */
    fun smsCode(phone: String): String = AppTestRunner.backend().store().lastSmsCode(phone)!!
}
