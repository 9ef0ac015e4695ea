/*
 * Resolves the system-settings write permission, which the runtime dialog does not grant. If it is
 * undeclared, the strategy finishes at once. Below Android 6 or a lower target SDK, it is counted
 * as granted and removed from the denied list. If the app can already write settings, it finishes.
 * Otherwise the listener, preferred over the rationale handler, is shown a one-item list, and with
 * neither set it finishes.
 */
package app.permission.strategy

import android.Manifest
import android.os.Build
import android.provider.Settings

class WriteSettingsPermissionStrategy(permissionBuilder: PermissionBuilder) : PermissionStrategy(permissionBuilder) {

    override fun request() {
        if (!builder.isWriteSettingsDeclared) {
            finish()
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || builder.targetSdkVersion < Build.VERSION_CODES.M) {
            builder.grantedPermissions.add(Manifest.permission.WRITE_SETTINGS)
            builder.deniedPermissions.remove(Manifest.permission.WRITE_SETTINGS)
            finish()
            return
        }
        if (Settings.System.canWrite(builder.context)) {
            finish()
            return
        }
        if (builder.rationaleHandler == null && builder.requestListener == null) {
            finish()
        } else {
            val permissionList = listOf(Manifest.permission.WRITE_SETTINGS)
            if (builder.requestListener != null) {
                builder.requestListener!!.showRequest(callback(), permissionList, true)
            } else {
                builder.rationaleHandler!!.showRationale(callback(), permissionList)
            }
        }
    }

    override fun retry(permissions: List<String>) {
        builder.requestWriteSettings(this)
    }
}
