/*
 * Checks runtime permissions and requests only those not yet granted; the user's answer arrives
 * later through the activity's permission result callback with the same request code.
 */
package com.cydavan.common.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.WeakHashMap

object PermissionHelper {

    private val pendingCallbacks: WeakHashMap<Int, (result: Array<out String>, grantResults: IntArray) -> Unit> =
        WeakHashMap<Int, (result: Array<out String>, grantResults: IntArray) -> Unit>()

    fun checkAndRequestPermissions(
        context: Context?,
        requestCode: Int,
        permission: Array<out String>
    ): Boolean {
        var allPermissionsGranted = true
        val notGrantedPermissions = ArrayList<String>()
        for (permissionCode in permission) {
            // A null context throws here; an empty permission array skips the loop and returns
            // true without any request.
            val result = ContextCompat.checkSelfPermission(context!!, permissionCode)
            if (result != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false
                notGrantedPermissions.add(permissionCode)
            }
        }
        if (!allPermissionsGranted) {
            // The cast requires an Activity and is reached only when at least one permission is
            // missing.
            ActivityCompat.requestPermissions(
                context as Activity,
                notGrantedPermissions.toTypedArray(),
                requestCode
            )
        }
        return allPermissionsGranted
    }


}
