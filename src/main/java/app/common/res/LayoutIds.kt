/*
 * Re-exports three layout ids of the app's R class as static Java fields through @JvmField.
 */
package app.common.res

import com.cydavan.sugarApp.R

/** Layouts of the common widgets. */
object LayoutIds {
    @JvmField val dialog_bottom_select = R.layout.dialog_bottom_select
    @JvmField val activity_video = R.layout.activity_video
    @JvmField val activity_take_camera = R.layout.activity_take_camera
}
