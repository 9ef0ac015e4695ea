/*
 * Handles ordinary runtime permissions: each requested permission is checked, and the granted ones
 * are appended to the builder's granted list. With none denied it finishes. Otherwise, on the
 * first pass with a listener or handler present, it shows them the denied ones and records those
 * in rationalePermissions. On any other pass it asks the builder to request permissions.
 */
package app.permission.strategy

import lib.permission.core.PermissionChecker

class RuntimePermissionStrategy(permissionBuilder: PermissionBuilder) : PermissionStrategy(permissionBuilder) {

    override fun request() {
        // Example: permissions [CAMERA, LOCATION] with only CAMERA granted leave deniedList as
        // [LOCATION].
        val deniedList = ArrayList<String>()
        builder.permissions.forEach {
            if (PermissionChecker.isGranted(builder.context, it)) {
                builder.grantedPermissions.add(it)
            } else {
                deniedList.add(it)
            }
        }
        if (deniedList.isEmpty()) {
            finish()
            return
        }
        val requestPermissionList: List<String>
        val shouldRequest: Boolean
        // The rationale is shown only once, and only if a handler or listener is set
        if (builder.shouldRationalize && (builder.rationaleHandler != null || builder.requestListener != null)) {
            // Cleared so a later request() call takes the direct request branch.
            builder.shouldRationalize = false
            builder.rationalePermissions.addAll(deniedList)
            shouldRequest = true
            requestPermissionList = deniedList
        } else {
            shouldRequest = false
            requestPermissionList = builder.permissions
        }
        if (shouldRequest) {
            if (builder.requestListener != null) {
                builder.requestListener!!.showRequest(callback(), deniedList, true)
            } else {
                // The !! holds because the branch condition ensures a handler or listener exists,
                // and the listener was null here.
                builder.rationaleHandler!!.showRationale(callback(), deniedList)
            }
        } else {
            builder.requestPermissions(requestPermissionList, this)
        }
    }

    override fun retry(permissions: List<String>) {
        // A HashSet drops duplicates: granted [A] and passed [A, B] give {A, B}.
        val requestSet = HashSet<String>()
        requestSet.addAll(builder.grantedPermissions)
        requestSet.addAll(permissions)
        if (requestSet.isNotEmpty()) {
            builder.requestPermissions(requestSet, this)
        } else {
            finish()
        }
    }
}
