/*
 * Resource holder exposing the layout ids that the grid cells and keys are inflated from.
 */
package sign.lib.res

import com.cydavan.sugarApp.R

/** Layouts of the hand-copy grid cell and of a key. */
object LayoutRes {
    @JvmField val item_grid = R.layout.item_grid
    @JvmField val item_action = R.layout.item_action
}
