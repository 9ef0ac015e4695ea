/*
 * Gathers the view ids the dialog layouts share under one object; @JvmField makes each a static
 * field for Java.
 */
package common.ui.res

import com.cydavan.sugarApp.R

/** View ids of the common UI dialogs. */
object ResourceIds {
    @JvmField val cancel = R.id.cancel
    @JvmField val confirm = R.id.confirm
    @JvmField val title = R.id.title
    @JvmField val message = R.id.message
    @JvmField val icon = R.id.icon
    @JvmField val input = R.id.input
    @JvmField val divider = R.id.divider
}
