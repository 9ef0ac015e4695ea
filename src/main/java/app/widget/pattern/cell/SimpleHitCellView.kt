/*
 * Draws a pattern-lock cell that has been hit. It shares one Paint between two circles and resets
 * the style, width and colour before each one. The ring is stroked at the full radius and the dot
 * is filled at a third of it. With radius 36 the ring is 3 wide and the dot's radius is 12. Until
 * the chained setters run, both colours are 0, which draws fully transparent.
 */
package app.widget.pattern.cell

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.github.ihsg.patternlocker.CellBean
import com.github.ihsg.patternlocker.IHitCellView

/** A hit cell: a ring in the secondary colour round a dot in the primary colour, both red when wrong. */
class SimpleHitCellView : IHitCellView {
    private var primaryColor = 0
    private var secondaryColor = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setPrimaryColor(color: Int): SimpleHitCellView = apply { primaryColor = color }

    fun setSecondaryColor(color: Int): SimpleHitCellView = apply { secondaryColor = color }

    override fun draw(canvas: Canvas, cellBean: CellBean, isError: Boolean) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = cellBean.radius / 12
        paint.color = if (isError) Color.RED else secondaryColor
        canvas.drawCircle(cellBean.x, cellBean.y, cellBean.radius, paint)
        paint.style = Paint.Style.FILL
        paint.color = if (isError) Color.RED else primaryColor
        canvas.drawCircle(cellBean.x, cellBean.y, cellBean.radius / 3, paint)
    }
}
