/*
 * Holds a Properties table for key lookups and a nested child store that is created on first
 * request.
 */
package com.cydavan.activity.utils

import java.io.IOException
import java.util.Properties

class PropertyStore {
    private var properties: Properties? = Properties()
    private var child: PropertyStore? = null
    fun containsKey(key: Any): Boolean {
        return properties!!.containsKey(key)
    }

    @Throws(IOException::class)
    fun getChild(): PropertyStore {
        // The child is created lazily and reused afterwards, so repeated calls return the same
        // instance; the check is not synchronized.
        if (child == null) {
            child = PropertyStore()
        }
        return child as PropertyStore
    }

    fun getProperty(key: String?): String? {
        return properties!!.getProperty(key)
    }
}
