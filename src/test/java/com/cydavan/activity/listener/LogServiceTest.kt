package com.cydavan.activity.listener

import android.os.Looper
import com.cydavan.common.utils.LogUtils2
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.random.Random

@RunWith(AppTestRunner::class)
class LogServiceTest {
    private val dir = File(RuntimeEnvironment.getApplication().filesDir, "DMOP/log")

    /** The event logs the backend has received that hold [text], once the service's reply has been handled. */
    private fun sentWith(text: String): List<String> {
        Robolectric.buildService(LogService::class.java).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 20_000
        while (dir.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val logs: List<Any> = AppTestRunner.backend().store().table("eventLogs")
        return logs.map { it.toString() }.filter { it.contains(text) }
    }

    @After
    fun reset() {
        dir.deleteRecursively()
        listOf("userId", "bankNo", "instNo").forEach { SpHelper.putString2(it, "") }
    }

    @Test
    fun theServiceSendsTheCrashLogsAndClearsTheFolder() {
        val stack = "java.lang.IllegalStateException: boom " + Random.nextLong()
        dir.mkdirs()
        File(dir, "1.0.50_2024-05-06 07:08:09_.txt").writeText(stack)
        assertEquals(1, sentWith(stack).size)
        assertFalse(dir.exists())
    }

    @Test
    fun theEventLogCarriesTheUserTheCrashTimeFromTheNameAndTheStack() {
        SpHelper.putString2("userId", "13800138000")
        SpHelper.putString2("bankNo", "B001")
        SpHelper.putString2("instNo", "I001")
        val stack = "java.lang.IllegalStateException: boom " + Random.nextLong()
        LogUtils2.info("Home", "opened")
        File(dir, "1.0.50_2024-05-06 07:08:09_.txt").writeText(stack)
        // over 1 MiB: not sent
        File(dir, "1.0.50_2024-05-07 00:00:00_.txt").writeText("x".repeat(1024 * 1024 + 1))
        val sent = sentWith(stack).single()
        for (field in listOf("\"userId\":\"13800138000\"", "\"bankNo\":\"B001\"", "\"instNo\":\"I001\"",
                "\"eventType\":\"S\"", "\"eventDate\":\"2024-05-06 07:08:09\"", "\"appVersion\":\"1.0.50\"",
                "\"eventLogContent\":\"$stack\"", "\"deviceId\":", "\"osVersion\":", "\"deviceVersion\":")) {
            assertTrue("$field in $sent", sent.contains(field))
        }
        assertFalse(sent.contains("opened"))
    }
}
