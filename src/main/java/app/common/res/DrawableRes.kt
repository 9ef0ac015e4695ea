/*
 * Exposes one drawable id of the app's R class as a static Java field.
 */
package app.common.res

import com.cydavan.sugarApp.R

/** Drawables of the common photo screens. */
object DrawableRes {
    @JvmField val ic_flash_off = R.drawable.ic_flash_off
}
