/*
 * Image view that clips its drawing to a rounded rectangle whose four corners can each have their
 * own radius. The constructor reads the radii from styled attributes once, onLayout records the
 * current size, and onDraw builds a clip path from those values before the image draws inside it.
 */
package com.cydavan.activity.utils.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.cydavan.activity.StyleableAttrIds
import kotlin.math.max

class RadiusImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int
= 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var viewWidth = 0f //view的宽
    private var viewHeight = 0f //view的高

    private var defaultValue = 0 // 圆角默认值
    private var radius = 0
    private var topLeftRadius = 0
    private var topRightRadius = 0
    private var bottomRightRadius = 0
    private var bottomLeftRadius = 0

    init {
        // API 18 以下使用软件绘制层
        if (Build.VERSION.SDK_INT < 18) {
            // Hardware-accelerated canvases do not support clipPath before API 18, so older
            // devices draw this view in software.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, StyleableAttrIds.RoundCornerImageView)
        radius = typedArray.getDimensionPixelOffset(2, defaultValue)
        topLeftRadius = typedArray.getDimensionPixelOffset(1, defaultValue)
        topRightRadius = typedArray.getDimensionPixelOffset(4, defaultValue)
        bottomRightRadius = typedArray.getDimensionPixelOffset(
            3,
            defaultValue
        )
        bottomLeftRadius = typedArray.getDimensionPixelOffset(
            0,
            defaultValue
        )

        // A corner left at 0 falls back to the shared radius, so no single corner can be 0 while
        // the shared radius is nonzero; with radius 16 and top-left 8, the corners become 8, 16,
        // 16, 16.
        if (defaultValue == bottomLeftRadius) bottomLeftRadius = radius
        if (defaultValue == topLeftRadius) topLeftRadius = radius
        if (defaultValue == topRightRadius) topRightRadius = radius
        if (defaultValue == bottomRightRadius) bottomRightRadius = radius
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        //这里的意思是:主要是解决两个相邻圆角重叠的部分
        val offsetX = max(topLeftRadius, bottomLeftRadius) + max(topRightRadius, bottomRightRadius)
        // With top-left 10, bottom-left 20, top-right 5 and bottom-right 0, offsetX is 25 and
        // offsetY is 30, so clipping happens only when the view is at least 25 wide and more than
        // 30 high.
        val offsetY = max(topLeftRadius, topRightRadius) + max(bottomLeftRadius, bottomRightRadius)
        if (viewWidth >= offsetX && viewHeight > offsetY) {
            val rectBorderPath =
                Path() //画一个矩形高和宽是多大,上右下左的角的弧度是多大,圆角是怎么描绘的?这个顺序是默认的,跟具体的属性值对号入座即可

            // Each corner is a quadratic curve whose control point is the rectangle's own corner,
            // traced clockwise from the top edge.
            rectBorderPath.moveTo(topLeftRadius.toFloat(), 0f)
            rectBorderPath.lineTo(viewWidth - topRightRadius, 0f)
            rectBorderPath.quadTo(viewWidth, 0f, viewWidth, topRightRadius.toFloat())
            rectBorderPath.lineTo(viewWidth, viewHeight - bottomRightRadius)
            rectBorderPath.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight)
            rectBorderPath.lineTo(bottomLeftRadius.toFloat(), viewHeight)
            rectBorderPath.quadTo(0f, viewHeight, 0f, viewHeight - bottomLeftRadius)
            rectBorderPath.lineTo(0f, topLeftRadius.toFloat())
            rectBorderPath.quadTo(0f, 0f, topLeftRadius.toFloat(), 0f)

            // Clipping before super.onDraw limits everything the image view draws to the rounded
            // outline.
            canvas.clipPath(rectBorderPath)
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Before the first layout both sizes are 0, so the height check in onDraw fails and
        // nothing is clipped.
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()
    }
}
