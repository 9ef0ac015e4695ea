/*
 * Resource holder that gives the delete key its drawable id.
 */
package sign.lib.res

import com.cydavan.sugarApp.R

/** The delete key's icon. */
object DeleteIcon {
    @JvmField val icon = R.drawable.ic_key_delete
}
