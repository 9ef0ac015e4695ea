/*
 * Holds the item list and leaves making and filling views to subclasses; TBFoldLayout calls
 * createView and then bindView for each item in order.
 */
package com.cydavan.activity.utils.view

import android.view.View
import android.view.ViewGroup

/** Makes and fills the view of each item a TBFoldLayout shows. */
abstract class ItemBinder<T> {
    val items = ArrayList<T>()

    /**
     * Replaces the list; a layout shows the new items only after setAdapter runs again.
     */
    fun setData(list: List<T>) {
        items.clear()
        items.addAll(list)
    }

    abstract fun createView(parent: ViewGroup?, item: T?, position: Int): View

    abstract fun bindView(view: View, item: T, position: Int)
}
