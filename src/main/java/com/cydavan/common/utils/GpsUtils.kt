/*
 * Reports whether the GPS provider is on; with no location service, the null-safe call yields
 * null, which is not equal to true.
 */
package com.cydavan.common.utils

import android.content.Context
import android.location.LocationManager

object GpsUtils {
    /** True when the device's GPS location provider is switched on. */
    fun isGpsOpen(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return manager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }
}
