/*
 * Gathers view ids and colour ids of the app's R class in one object. Each is a plain Int copied
 * from R when the object is first used. Through @JvmField, Java code reads each one as a static
 * field without a getter.
 */
package app.common.res

import com.cydavan.sugarApp.R

/** View ids and colours of the common widgets and utils. */
object ResourceIds {
    @JvmField val btn_first = R.id.btn_first
    @JvmField val btn_second = R.id.btn_second
    @JvmField val btn_third = R.id.btn_third
    @JvmField val btn_cancel = R.id.btn_cancel
    @JvmField val default_bar_color = R.color.default_bar_color
    @JvmField val default_bar_text_color = R.color.default_bar_text_color
    @JvmField val previewSurface = R.id.previewSurface
    @JvmField val gridview = R.id.gridview
    @JvmField val tv_camera = R.id.tv_camera
    @JvmField val switchCamera = R.id.switchCamera
    @JvmField val iv_back = R.id.iv_back
    @JvmField val shutterButton = R.id.shutterButton
    @JvmField val flashButton = R.id.flashButton
    @JvmField val done = R.id.done
    @JvmField val hint = R.id.hint
    @JvmField val gallery = R.id.gallery
}
