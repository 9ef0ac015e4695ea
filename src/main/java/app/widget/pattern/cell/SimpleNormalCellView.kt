/*
 * Draws a pattern-lock cell that has not been hit, using one shared Paint and chained colour
 * setters. It fills a disc at the full radius, then strokes a ring of the same radius on top of
 * it, radius/12 wide. With radius 36 the ring is 3 wide. Both colours are 0, fully transparent,
 * until they are set.
 */
package app.widget.pattern.cell

import android.graphics.Canvas
import android.graphics.Paint
import com.github.ihsg.patternlocker.CellBean
import com.github.ihsg.patternlocker.INormalCellView

/** A cell not yet hit: a disc in the secondary colour ringed in the primary colour. */
class SimpleNormalCellView : INormalCellView {
    private var primaryColor = 0
    private var secondaryColor = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setPrimaryColor(color: Int): SimpleNormalCellView = apply { primaryColor = color }

    fun setSecondaryColor(color: Int): SimpleNormalCellView = apply { secondaryColor = color }

    override fun draw(canvas: Canvas, cellBean: CellBean) {
        paint.style = Paint.Style.FILL
        paint.color = secondaryColor
        canvas.drawCircle(cellBean.x, cellBean.y, cellBean.radius, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = cellBean.radius / 12
        paint.color = primaryColor
        canvas.drawCircle(cellBean.x, cellBean.y, cellBean.radius, paint)
    }
}
