/*
 * Checks requestLocationPermission when both location permissions are already granted. Its
 * callback fires once, reporting that all were granted and listing only the fine permission.
 */
package com.cydavan.activity.utils

import android.Manifest
import android.os.Looper
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class PermissionHelperTest {

    @Test
    fun locationIsAskedInTwoStagesAndReportedWhenBothAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // setup() takes ProbeActivity through create, start and resume, so the request runs
        // against a resumed activity.
        val activity = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        val results = ArrayList<String>()
        PermissionHelper.requestLocationPermission(activity) { allGranted, granted, _ ->
            results.add("$allGranted $granted")
        }
        // Idling the main looper runs the posted permission results. Without this, the callback
        // list would still be empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("true [${Manifest.permission.ACCESS_FINE_LOCATION}]"), results)
    }
}
