/*
 * Exposes one drawable id of the app's R class as a static Java field through @JvmField.
 */
package app.common.res

import com.cydavan.sugarApp.R

/** The flash icons of the camera screen. */
object FlashIconRes {
    @JvmField val ic_flash_on = R.drawable.ic_flash_on
}
