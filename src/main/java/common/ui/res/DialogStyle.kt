/*
 * @JvmField exposes the style id to Java as a static field.
 */
package common.ui.res

import com.cydavan.sugarApp.R

/** Themes of the common UI dialogs. */
object DialogStyle {
    @JvmField val commonDialog = R.style.CommonDialog
}
