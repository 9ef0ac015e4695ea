/*
 * Runs two-stage runtime permission requests through PermissionX. Each public request method first
 * resets the shared dialogShown flag. It then asks for one primary permission, with a reason
 * dialog before the system prompt and a settings dialog on permanent denial. On a full grant, the
 * result handler chains into requestPermissions for a follow-up set, such as the read/write
 * storage pair. Only that second stage reports to the caller's RequestCallback, and only when
 * every permission in it is granted; a first-stage denial ends in a Toast. Context arguments are
 * cast to FragmentActivity, so callers must pass one or get a ClassCastException.
 */
package com.cydavan.activity.utils

import android.Manifest
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.utils.dialog.CameraPermissionDialog
import com.cydavan.activity.utils.dialog.PermissionSettingsDialog
import kotlin.jvm.internal.Ref
import net.garrilor.kt.R

object PermissionHelper {
    /**
     * First-stage result for requestStoragePermission. On a full grant it requests read and write
     * storage as the second stage, and the caller's callback depends on that result. grantedList
     * and deniedList are not read here. The cast needs activity to be a FragmentActivity.
     */
    private fun onStorageRequestResult(
        activity: Context,
        callback: RequestCallback,
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        if (allGranted) {
            requestPermissions(
                activity as FragmentActivity,
                callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            Toast.makeText(
                activity,
                "您需要开启相关权限才能使用此功能",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * After the first stage grants write storage, this requests read and write storage, audio
     * recording and camera in one second-stage request. The callback fires only if all four are
     * granted, so a refused microphone means the caller hears nothing.
     */
    private fun onRecordRequestResult(
        activity: Context,
        callback: RequestCallback,
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        if (allGranted) {
            requestPermissions(
                activity as FragmentActivity,
                callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            )
        } else {
            Toast.makeText(
                activity,
                "您需要开启相关权限才能使用此功能",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * A camera grant leads to the storage pair. A camera grant alone never reaches the callback;
     * storage must be granted as well.
     */
    private fun onCameraRequestResult(
        activity: Context,
        callback: RequestCallback,
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        if (allGranted) {
            requestPermissions(
                activity as FragmentActivity,
                callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            Toast.makeText(
                activity,
                "您需要开启相关权限才能使用此功能",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Same branching as onCameraRequestResult: storage pair on grant, Toast on denial, with
     * console markers around it.
     */
    private fun onCameraFlagResult(
        activity: Context,
        callback: RequestCallback,
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        println("--444--------")
        if (allGranted) {
            println("--555--------")
            requestPermissions(
                activity as FragmentActivity,
                callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            Toast.makeText(
                activity,
                "您需要开启相关权限才能使用此功能",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Takes a FragmentActivity directly, so no cast is needed before the second stage.
     */
    private fun onActivityRequestResult(
        activity: FragmentActivity,
        callback: RequestCallback,
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        if (allGranted) {
            requestPermissions(
                activity,
                callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            Toast.makeText(
                activity,
                "您需要开启相关权限才能使用此功能",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The first stage asks only for coarse location; a grant escalates to fine location, and the
     * callback depends on that second grant. The denial Toast tells the user to enable location in
     * settings.
     */
    private fun onLocationRequestResult(
        activity: Context,
        callback: RequestCallback,
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        if (allGranted) {
            requestPermissions(activity as FragmentActivity, callback, Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            Toast.makeText(
                activity,
                "APP需要使用您的位置权限，请进入设置开启位置权限",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * After READ_PHONE_STATE is granted, the second stage requests ACCESS_WIFI_STATE, and only
     * that result reaches the callback.
     */
    private fun onPhoneStateResult(
        activity: Context,
        callback: RequestCallback,
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        if (allGranted) {
            requestPermissions(activity as FragmentActivity, callback, Manifest.permission.ACCESS_WIFI_STATE)
        } else {
            Toast.makeText(
                activity,
                "您需要开启相关权限才能使用此功能",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Shared by every request flow in this singleton. It is reset to false at the start of each
     * public request and again on entering the second stage. It is set true once a settings dialog
     * is shown, which limits that dialog to one per stage. Because it is a single field, two
     * overlapping requests share it, and the later reset lets either show a dialog again.
     */
    private var dialogShown = false

    /**
     * Shows the reason dialog with the denied permissions and the description strings read from
     * resources. PermissionX calls this before the system prompt because the chain uses
     * explainReasonBeforeRequest. The camera, activity, location, phone and record explain helpers
     * make the same call; only the string array passed in differs.
     */
    private fun showStorageExplainDialog(
        activity: Context,
        permissions: Array<String>,
        scope: ExplainScope,
        deniedList: MutableList<String>
    ) {
        scope.showRequestReasonDialog(CameraPermissionDialog(activity, deniedList, listOf(*permissions)))
    }

    /**
     * Offers the settings dialog only while dialogShown is false. Any further onForwardToSettings
     * call in the same stage does nothing, so the user sees at most one such dialog per stage.
     * Every *DeniedDialog helper here, and showDeniedDialog, uses the same guard.
     */
    private fun showStorageDeniedDialog(
        activity: Context,
        scope: ForwardScope,
        deniedList: MutableList<String>
    ) {
        if (!dialogShown) {
            scope.showForwardToSettingsDialog(PermissionSettingsDialog(activity, deniedList))
            dialogShown = true
        }
    }

    private fun showCameraExplainDialog(
        activity: Context,
        permissions: Array<String>,
        scope: ExplainScope,
        deniedList: MutableList<String>
    ) {
        scope.showRequestReasonDialog(CameraPermissionDialog(activity, deniedList, listOf(*permissions)))
    }

    private fun showCameraDeniedDialog(
        activity: Context,
        scope: ForwardScope,
        deniedList: MutableList<String>
    ) {
        if (!dialogShown) {
            scope.showForwardToSettingsDialog(PermissionSettingsDialog(activity, deniedList))
            dialogShown = true
        }
    }

    /**
     * Besides showing the reason dialog, this sets the caller's flag to true.
     * requestCameraPermissionWithFlag reads that flag once its request call returns.
     */
    private fun showCameraExplainWithFlag(
        activity: Context,
        permissions: Array<String>,
        flag: Ref.BooleanRef,
        scope: ExplainScope,
        deniedList: MutableList<String>
    ) {
        scope.showRequestReasonDialog(CameraPermissionDialog(activity, deniedList, listOf(*permissions)))
        flag.element = true
        println("--1111--------")
    }

    /**
     * Same once-per-stage guard on the settings dialog as the other denied helpers.
     */
    private fun showCameraDeniedWithFlag(
        activity: Context,
        scope: ForwardScope,
        deniedList: MutableList<String>
    ) {
        println("--222--------")
        if (!dialogShown) {
            println("--333--------")
            scope.showForwardToSettingsDialog(PermissionSettingsDialog(activity, deniedList))
            dialogShown = true
        }
    }

    private fun showActivityExplainDialog(
        activity: FragmentActivity,
        permissions: Array<String>,
        scope: ExplainScope,
        deniedList: MutableList<String>
    ) {
        scope.showRequestReasonDialog(CameraPermissionDialog(activity, deniedList, listOf(*permissions)))
    }

    private fun showActivityDeniedDialog(
        activity: FragmentActivity,
        scope: ForwardScope,
        deniedList: MutableList<String>
    ) {
        if (!dialogShown) {
            scope.showForwardToSettingsDialog(PermissionSettingsDialog(activity, deniedList))
            dialogShown = true
        }
    }

    private fun showLocationExplainDialog(
        activity: Context,
        permissions: Array<String>,
        scope: ExplainScope,
        deniedList: MutableList<String>
    ) {
        scope.showRequestReasonDialog(CameraPermissionDialog(activity, deniedList, listOf(*permissions)))
    }

    private fun showLocationDeniedDialog(
        activity: Context,
        scope: ForwardScope,
        deniedList: MutableList<String>
    ) {
        if (!dialogShown) {
            scope.showForwardToSettingsDialog(PermissionSettingsDialog(activity, deniedList))
            dialogShown = true
        }
    }

    private fun showPhoneExplainDialog(
        activity: Context,
        permissions: Array<String>,
        scope: ExplainScope,
        deniedList: MutableList<String>
    ) {
        scope.showRequestReasonDialog(CameraPermissionDialog(activity, deniedList, listOf(*permissions)))
    }

    private fun showPhoneDeniedDialog(
        activity: Context,
        scope: ForwardScope,
        deniedList: MutableList<String>
    ) {
        if (!dialogShown) {
            scope.showForwardToSettingsDialog(PermissionSettingsDialog(activity, deniedList))
            dialogShown = true
        }
    }

    private fun showRecordExplainDialog(
        activity: Context,
        permissions: Array<String>,
        scope: ExplainScope,
        deniedList: MutableList<String>
    ) {
        scope.showRequestReasonDialog(CameraPermissionDialog(activity, deniedList, listOf(*permissions)))
    }

    private fun showRecordDeniedDialog(
        activity: Context,
        scope: ForwardScope,
        deniedList: MutableList<String>
    ) {
        if (!dialogShown) {
            scope.showForwardToSettingsDialog(PermissionSettingsDialog(activity, deniedList))
            dialogShown = true
        }
    }

    /**
     * The first stage asks for WRITE_EXTERNAL_STORAGE alone, and onStorageRequestResult then asks
     * for read plus write. The description array is loaded before the chain so the explain lambda
     * can pass it to the dialog.
     */
    fun requestStoragePermission(activity: Context, callback: RequestCallback) {
        val permissionsDesc = activity.resources.getStringArray(R.array.storage_desc)
        dialogShown = false
        PermissionX.init(activity as FragmentActivity)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                showStorageExplainDialog(activity, permissionsDesc, scope, deniedList)
            }
            .onForwardToSettings { scope, deniedList ->
                showStorageDeniedDialog(activity, scope, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                onStorageRequestResult(activity, callback, allGranted, grantedList, deniedList)
            }
    }

    /**
     * The first stage here is only WRITE_EXTERNAL_STORAGE, explained with the record_desc strings.
     * Audio and camera are requested only in the second stage, from onRecordRequestResult.
     */
    fun requestRecordPermission(activity: Context, callback: RequestCallback) {
        val permissionsDesc = activity.resources.getStringArray(R.array.record_desc)
        dialogShown = false
        PermissionX.init(activity as FragmentActivity)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                showRecordExplainDialog(activity, permissionsDesc, scope, deniedList)
            }
            .onForwardToSettings { scope, deniedList ->
                showRecordDeniedDialog(activity, scope, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                onRecordRequestResult(activity, callback, allGranted, grantedList, deniedList)
            }
    }

    /**
     * Camera is the first stage, explained with camera_desc. The storage pair follows on grant,
     * and only the storage result reaches the callback.
     */
    fun requestCameraPermission(activity: Context, callback: RequestCallback) {
        val permissionsDesc = activity.resources.getStringArray(R.array.camera_desc)
        dialogShown = false
        PermissionX.init(activity as FragmentActivity)
            .permissions(Manifest.permission.CAMERA)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                showCameraExplainDialog(activity, permissionsDesc, scope, deniedList)
            }
            .onForwardToSettings { scope, deniedList ->
                showCameraDeniedDialog(activity, scope, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                onCameraRequestResult(activity, callback, allGranted, grantedList, deniedList)
            }
    }

    /**
     * Like requestCameraPermission, but it also records whether the reason dialog was shown. After
     * starting the request it acts on that record.
     */
    fun requestCameraPermissionWithFlag(activity: Context, callback: RequestCallback) {
        val permissionsDesc = activity.resources.getStringArray(R.array.camera_desc)
        dialogShown = false
        // Captured by the explain lambda, so a true value set inside the lambda can be seen in
        // this method after the chain.
        val flag: Ref.BooleanRef = Ref.BooleanRef()

        PermissionX.init(activity as FragmentActivity)
            .permissions(Manifest.permission.CAMERA)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                showCameraExplainWithFlag(activity, permissionsDesc, flag, scope, deniedList)
            }
            .onForwardToSettings { scope, deniedList ->
                showCameraDeniedWithFlag(activity, scope, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                onCameraFlagResult(activity, callback, allGranted, grantedList, deniedList)
            }

        println("--666-------")
        println("---flag---" + flag.element)

        // If the flag is already true when the request call returns, Constant.fileCallback
        // receives null. The !! throws a NullPointerException if no file callback is stored at
        // that point.
        if (flag.element) {
            Constant.fileCallback!!.onReceiveValue(null)
        }
    }


    /**
     * For callers that already hold a FragmentActivity: the same camera-then-storage flow, with no
     * cast.
     */
    fun requestCameraPermissionFromActivity(activity: FragmentActivity, callback: RequestCallback) {
        val permissionsDesc = activity.resources.getStringArray(R.array.camera_desc)
        dialogShown = false
        PermissionX.init(activity)
            .permissions(Manifest.permission.CAMERA)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                showActivityExplainDialog(activity, permissionsDesc, scope, deniedList)
            }
            .onForwardToSettings { scope, deniedList ->
                showActivityDeniedDialog(activity, scope, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                onActivityRequestResult(activity, callback, allGranted, grantedList, deniedList)
            }
    }

    /**
     * Coarse location is the first stage and fine location the second. The location_desc strings
     * explain the first request.
     */
    fun requestLocationPermission(activity: Context, callback: RequestCallback) {
        val permissionsDesc = activity.resources.getStringArray(R.array.location_desc)
        dialogShown = false
        PermissionX.init(activity as FragmentActivity)
            .permissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                showLocationExplainDialog(activity, permissionsDesc, scope, deniedList)
            }
            .onForwardToSettings { scope, deniedList ->
                showLocationDeniedDialog(activity, scope, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                onLocationRequestResult(activity, callback, allGranted, grantedList, deniedList)
            }
    }

    /**
     * READ_PHONE_STATE is the first stage, explained with phone_status_desc. ACCESS_WIFI_STATE
     * follows on grant.
     */
    fun requestPhoneStatePermission(activity: Context, callback: RequestCallback) {
        val permissionsDesc = activity.resources.getStringArray(R.array.phone_status_desc)
        dialogShown = false
        PermissionX.init(activity as FragmentActivity)
            .permissions(Manifest.permission.READ_PHONE_STATE)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                showPhoneExplainDialog(activity, permissionsDesc, scope, deniedList)
            }
            .onForwardToSettings { scope, deniedList ->
                showPhoneDeniedDialog(activity, scope, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                onPhoneStateResult(activity, callback, allGranted, grantedList, deniedList)
            }
    }

    /**
     * Second stage, shared by every flow. It has no explainReasonBeforeRequest, so the system
     * prompt appears directly. A permanent denial still routes to the once-only settings dialog,
     * and the outcome goes to notifyRequestCallback.
     */
    private fun requestPermissions(
        activity: FragmentActivity,
        callback: RequestCallback,
        vararg permissions: String
    ) {
        // Resetting here lets the second stage show its own settings dialog even if the first
        // stage already showed one.
        dialogShown = false
        PermissionX.init(activity)
            .permissions(*permissions)
            .onForwardToSettings { scope, deniedList -> showDeniedDialog(activity, scope, deniedList) }
            .request { allGranted, grantedList, deniedList ->
                notifyRequestCallback(
                    callback,
                    allGranted,
                    grantedList,
                    deniedList
                )
            }
    }

    /**
     * The callback is invoked only on a full grant, and always with true. On any denial nothing is
     * called, so callers get no failure result from this helper.
     */
    private fun notifyRequestCallback(
        callback: RequestCallback,
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        if (allGranted) {
            callback.onResult(true, grantedList, deniedList)
        }
    }

    /**
     * Same once-per-stage guard as the other denied helpers, used by the second stage.
     */
    private fun showDeniedDialog(
        activity: FragmentActivity,
        scope: ForwardScope,
        deniedList: MutableList<String>
    ) {
        if (!dialogShown) {
            scope.showForwardToSettingsDialog(PermissionSettingsDialog(activity, deniedList))
            dialogShown = true
        }
    }


}
