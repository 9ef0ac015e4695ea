/*
 * Checks that app usage recorded before launch goes out with the start-up ping and is then
 * cleared. A start for A02 is recorded, Home is launched, and afterwards the local record is empty
 * and the last diagnosis row holds appId A02.
 */
package com.cydavan.activity.data

import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class AppUsageTest {
    @After
    fun reset() {
        // Clears usage records so that one test's entries never appear in another.
        AppInfoUtils.clearAppInfo()
        Session.reset()
    }

    @Test
    fun theUseOfAppsKeptFromAnEarlierRunGoesWithTheStartsPingAndIsClearedOnceReceived() {
        Session.login()
        AppInfoUtils.recordStart("A02", "客户走访")
        Host.launch()
        assertTrue(AppInfoUtils.getAllAppInfo().isEmpty())
        assertTrue(Backend.table("diagnosis").last().toString().contains("{\"appId\":\"A02\""))
    }
}
