package com.cydavan.activity.utils.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A wheel picker: the texts of a list stacked vertically, the selected one in the middle. A drag
 * scrolls it (looping round the list when allowed); on release it settles on the nearest text and
 * tells the listener.
 */
class PickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnSelectListener {
        fun onSelect(view: View, selected: String)
    }

    private val dataList = ArrayList<String>()
    private var selected = 0
    private var offset = 0f
    private var lastY = 0f
    private var canScroll = true
    private var canShowAnim = true
    private var canScrollLoop = true
    private var listener: OnSelectListener? = null
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val itemHeight get() = resources.displayMetrics.density * 40

    fun setDataList(list: List<String>) {
        dataList.clear()
        dataList.addAll(list)
        selected = 0
        invalidate()
    }

    fun setSelected(index: Int) {
        if (index in dataList.indices) selected = index
        offset = 0f
        invalidate()
    }

    fun setOnSelectListener(listener: OnSelectListener?) {
        this.listener = listener
    }

    /** Reports the selected text to the listener. */
    fun performSelect() {
        if (selected in dataList.indices) listener?.onSelect(this, dataList[selected])
    }

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    fun setCanShowAnim(canShowAnim: Boolean) {
        this.canShowAnim = canShowAnim
    }

    fun setCanScrollLoop(canScrollLoop: Boolean) {
        this.canScrollLoop = canScrollLoop
        invalidate()
    }

    fun onDestroy() {
        listener = null
        animator?.cancel()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canScroll || dataList.isEmpty()) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                animator?.cancel()
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                // Whole items dragged past the middle move the selection.
                while (offset > itemHeight / 2 && move(-1)) offset -= itemHeight
                while (offset < -itemHeight / 2 && move(1)) offset += itemHeight
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> settle()
        }
        return true
    }

    private fun move(step: Int): Boolean {
        val next = selected + step
        selected = when {
            next in dataList.indices -> next
            canScrollLoop -> (next + dataList.size) % dataList.size
            else -> return false
        }
        return true
    }

    private fun settle() {
        if (!canShowAnim) {
            offset = 0f
            invalidate()
            performSelect()
            return
        }
        animator = ValueAnimator.ofFloat(offset, 0f).apply {
            duration = 150
            addUpdateListener { offset = it.animatedValue as Float; invalidate() }
            start()
        }
        performSelect()
    }

    override fun onDraw(canvas: Canvas) {
        if (dataList.isEmpty()) return
        val middle = height / 2f + offset
        val rows = (height / itemHeight / 2).roundToInt() + 1
        for (i in -rows..rows) {
            var index = selected + i
            if (index !in dataList.indices) {
                if (!canScrollLoop) continue
                index = ((index % dataList.size) + dataList.size) % dataList.size
            }
            paint.textSize = if (i == 0) itemHeight * 0.5f else itemHeight * 0.4f
            paint.color = if (i == 0) Color.BLACK else Color.GRAY
            val y = middle + i * itemHeight - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(dataList[index], width / 2f, y, paint)
        }
    }
}
