/*
 * Reports device facts: a stable id derived from Build properties, the model name and the first
 * routable network address; getDeviceId returns the same value as getUniqueId.
 */
package com.cydavan.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.net.NetworkInterface
import java.net.SocketException
import java.util.UUID

@SuppressLint("HardwareIds", "MissingPermission")
object DeviceUtils {
    fun getDeviceId(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return getUniqueId(context)
    }

    /**
     * Returns the first address, IPv4 or IPv6, that is neither loopback nor link-local, or an
     * empty string when none qualifies or enumeration fails.
     */
    fun getIpAddress(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val addresses = networkInterface.getInetAddresses()
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    if (!address.isLoopbackAddress && !address.isLinkLocalAddress) {
                        return address.hostAddress.toString()
                    }
                }
            }
        } catch (ignored: SocketException) {
            LogUtils3.logErrorThrowable("WifiPreference IpAddress", ignored)
        }
        return ""
    }

    fun getModel(): String {
        return Build.MODEL
    }

    // Id derived from build properties and the serial, without dashes
    fun getUniqueId(context: Context?): String {
        val serial = "9527" +
                Build.ID +
                Build.DEVICE +
                Build.BOARD +
                Build.BRAND +
                Build.HARDWARE +
                Build.PRODUCT +
                Build.MODEL
        // Each Int hash is sign-extended to Long, so a hash of -1 fills its half with
        // ffffffffffffffff; dropping the dashes leaves 32 hex digits.
        return UUID(serial.hashCode().toLong(), Build.SERIAL.hashCode().toLong())
            .toString().replace("-", "")
    }
}
