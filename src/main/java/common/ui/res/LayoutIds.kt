/*
 * @JvmField lets Java read these layout ids as static fields of LayoutIds.
 */
package common.ui.res

import com.cydavan.sugarApp.R

/** Layouts of the common UI dialogs. */
object LayoutIds {
    @JvmField val loadingDialog = R.layout.common_loading_dialog
    @JvmField val commonDialog = R.layout.common_dialog
}
