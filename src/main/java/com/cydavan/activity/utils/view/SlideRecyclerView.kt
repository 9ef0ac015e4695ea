/*
 * onInterceptTouchEvent sees every touch first. DOWN records the start point and the row under the
 * finger, and closes any other open row. A mostly horizontal MOVE past the touch slop claims the
 * gesture. onTouchEvent then scrolls that row's content within the actions' width. On release it
 * snaps the row open or shut and remembers the open row.
 */
package com.cydavan.activity.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A list whose rows slide left to show their action buttons. A row is a horizontal layout: its
 * first child fills the row, the children after it are the actions, laid out past the right edge.
 * A sideways drag moves the row; on release it opens fully past half the actions' width, or closes.
 * Touching another row closes the open one.
 */
class SlideRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * Minimum move before a drag counts as a slide, so taps and small jitters still reach the
     * rows.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Row under the current gesture's DOWN; null over empty space or a child that isn't a
     * ViewGroup, which then never slides.
     */
    private var row: ViewGroup? = null
    /**
     * The one row left open, so the next touch elsewhere can close it.
     */
    private var openRow: ViewGroup? = null
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var sliding = false

    /**
     * Sum of the widths of every child after the first; two 80 px buttons give 160.
     */
    private fun actionsWidth(row: ViewGroup): Int =
        (1 until row.childCount).sumOf { row.getChildAt(it).width }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x; downY = e.y; lastX = e.x; sliding = false
                row = findChildViewUnder(e.x, e.y) as? ViewGroup
                // Touching the open row itself leaves it open so its buttons can be tapped.
                if (openRow != null && openRow !== row) {
                    openRow?.scrollTo(0, 0)
                    openRow = null
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(e.x - downX)
                // The horizontal distance must beat both the slop and the vertical distance, so
                // vertical list scrolling keeps working.
                if (row != null && dx > touchSlop && dx > abs(e.y - downY)) {
                    sliding = true
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val target = row
        if (!sliding || target == null) return super.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Dragging left raises scrollX; the clamp shows at most all the actions and never
                // scrolls right of the start.
                val x = (target.scrollX + (lastX - e.x)).toInt().coerceIn(0, actionsWidth(target))
                target.scrollTo(x, 0)
                lastX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val width = actionsWidth(target)
                // With 160 px of actions, a release at scrollX 90 opens to 160, while one at 80
                // closes to 0.
                val open = target.scrollX > width / 2
                target.scrollTo(if (open) width else 0, 0)
                openRow = if (open) target else null
                sliding = false
            }
        }
        return true
    }
}
