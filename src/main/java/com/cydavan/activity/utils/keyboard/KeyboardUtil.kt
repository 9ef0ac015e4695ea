/*
 * One keyboard panel is added once to the container and shared by every bound field. Binding
 * routes focus and clicks to show(), which remembers the target field and rebuilds the key rows
 * only when the type changes. Each key press edits the target's current selection. hideKeyboard()
 * only hides the panel, so the target and the rows stay for the next show.
 */
package com.cydavan.activity.utils.keyboard

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The in-app (secure) keyboard for password and number fields: a bound field takes no system
 * keyboard; when it gets focus this keyboard shows at the bottom of the host container and types
 * into it. Type 5 is the number pad (phone, SMS code), any other type (2: passwords) adds letters.
 */
class KeyboardUtil(private val activity: Activity, private val container: ViewGroup) {

    /**
     * The field that keys type into; set by show() and kept after hiding.
     */
    private var target: EditText? = null
    /**
     * Type of the rows built so far; before the first layout the empty panel (childCount 0) forces
     * a build anyway.
     */
    private var type = 0
    private val keyboard = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        visibility = View.GONE
    }

    /**
     * In a ConstraintLayout the bottom constraint pins the panel to the container's bottom; other
     * containers place it by their own rules.
     */
    init {
        val params = if (container is ConstraintLayout) ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID }
        else ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(keyboard, params)
    }

    val isShowing: Boolean
        get() = keyboard.visibility == View.VISIBLE

    fun bindEditText(type: Int, editText: EditText) {
        // Keeps the system keyboard from opening when the field gets focus.
        editText.showSoftInputOnFocus = false
        editText.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) show(type, editText) }
        // The click listener covers taps on a field that already has focus, where no focus change
        // fires.
        editText.setOnClickListener { show(type, editText) }
    }

    fun bindEditTexts(type: Int, vararg editTexts: EditText) {
        editTexts.forEach { bindEditText(type, it) }
    }

    /** Hides the keyboard; true when it was showing (a back press then only closes it). */
    fun hideKeyboard(): Boolean {
        if (!isShowing) return false
        keyboard.visibility = View.GONE
        return true
    }

    private fun show(type: Int, editText: EditText) {
        KeyboardUtils.hideSoftInput(activity, editText)
        target = editText
        // Rebuilds only on a type change: moving from a type-2 password field to a type-5 code
        // field rebuilds, while two type-5 fields reuse the rows.
        if (keyboard.childCount == 0 || this.type != type) layout(type)
        keyboard.visibility = View.VISIBLE
    }

    private fun layout(type: Int) {
        this.type = type
        keyboard.removeAllViews()
        // Type 5 gives three digit rows and a DELETE, 0, DONE row. Any other type gives a digit
        // row, three lowercase letter rows and a DELETE, DONE row.
        val rows = if (type == 5) listOf("123", "456", "789")
        else listOf("1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm")
        rows.forEach { row -> addRow(row.map { it.toString() }) }
        addRow(if (type == 5) listOf(DELETE, "0", DONE) else listOf(DELETE, DONE))
    }

    private fun addRow(keys: List<String>) {
        val row = LinearLayout(activity).apply { gravity = Gravity.CENTER }
        keys.forEach { key ->
            row.addView(Button(activity).apply {
                text = key
                // Keeps the letters lowercase as they are typed instead of showing them in
                // capitals.
                isAllCaps = false
                setOnClickListener { press(key) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        keyboard.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun press(key: String) {
        // A key pressed before any field was shown does nothing.
        val editText = target ?: return
        val text = editText.text
        // A field with no selection reports -1, clamped to 0 so the edit then goes at the start.
        val start = maxOf(editText.selectionStart, 0)
        val end = maxOf(editText.selectionEnd, 0)
        // A backwards selection has start after end, hence the min and max below.
        when (key) {
            DONE -> hideKeyboard()
            // A selection is deleted whole; with a bare caret only the character before it goes,
            // and at position 0 nothing happens. Other keys replace the selection or insert at the
            // caret.
            DELETE -> if (start != end) text.delete(minOf(start, end), maxOf(start, end))
            else if (start > 0) text.delete(start - 1, start)
            else -> text.replace(minOf(start, end), maxOf(start, end), key)
        }
    }

    private companion object {
        /**
         * Labels of the delete and done keys; press() tells them apart from typed characters by
         * these labels.
         */
        const val DELETE = "删除"
        const val DONE = "完成"
    }
}
