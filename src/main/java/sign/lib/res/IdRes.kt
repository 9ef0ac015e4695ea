/*
 * Resource holder exposing the view ids that the hand-copy grid and key layouts are searched by.
 */
package sign.lib.res

import com.cydavan.sugarApp.R

/** View ids of the hand-copy grid and its key list. */
object IdRes {
    /**
     * The name says paint view, but the id is signature_view_grid_draw, the same id HandSignTest
     * looks up in each grid cell.
     */
    @JvmField val grid_paint_view = R.id.signature_view_grid_draw
    @JvmField val clear_button = R.id.clear_button
    @JvmField val action_text = R.id.action_text
    @JvmField val action_icon = R.id.action_icon
}
