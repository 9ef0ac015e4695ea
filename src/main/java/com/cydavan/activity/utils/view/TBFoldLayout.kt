/*
 * setAdapter clears the group and adds one view per item in the binder's list order, binding each
 * right after creating it. Call it again after setData to show new items.
 */
package com.cydavan.activity.utils.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.ChipGroup

/** The search history: one view per item from an ItemBinder, in rows that wrap (a ChipGroup's flow). */
class TBFoldLayout(context: Context, attrs: AttributeSet?) : ChipGroup(context, attrs) {

    fun <T> setAdapter(binder: ItemBinder<T>) {
        removeAllViews()
        binder.items.forEachIndexed { position, item ->
            addView(binder.createView(this, item, position).also { binder.bindView(it, item, position) })
        }
    }
}
