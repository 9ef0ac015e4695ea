/*
 * Resource holder that gives the hide-keyboard key its drawable id.
 */
package sign.lib.res

import com.cydavan.sugarApp.R

/** The hide-keyboard key's icon. */
object HideIcon {
    @JvmField val icon = R.drawable.ic_key_hide
}
