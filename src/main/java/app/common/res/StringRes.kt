/*
 * Exposes one string id of the app's R class as a static Java field through @JvmField.
 */
package app.common.res

import com.cydavan.sugarApp.R

/** Strings of the common photo screens. */
object StringRes {
    @JvmField val done_button_text2 = R.string.done_button_text2
}
