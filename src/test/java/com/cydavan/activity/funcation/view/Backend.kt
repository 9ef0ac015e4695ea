package com.cydavan.activity.funcation.view

import com.cydavan.host.AppTestRunner

/** The stand-in's tables, whose Gson rows live outside the sandbox: reached by reflection. */
object Backend {
    @Suppress("UNCHECKED_CAST")
    fun table(name: String): MutableList<Any> {
        val store = AppTestRunner.backend().store()
        return store.javaClass.getMethod("table", String::class.java).invoke(store, name) as MutableList<Any>
    }

    fun copy(row: Any, vararg fields: Pair<String, String>): Any {
        val copy = row.javaClass.getMethod("deepCopy").invoke(row)
        fields.forEach { copy.javaClass.getMethod("addProperty", String::class.java, String::class.java).invoke(copy, it.first, it.second) }
        return copy
    }
}
