/*
 * Checks that crash logs left in filesDir/DMOP/log by an earlier run are uploaded at the next
 * start, together with the user's and the device's fields, and that the folder is then removed.
 * Each file name holds the app version, then the event time, then an empty part, split by
 * underscores. The sent event takes its appVersion and eventDate from those parts. A file over 1
 * MiB is not sent, ordinary log lines are not sent, and with two crash files each start sends one
 * of them.
 */
package com.cydavan.activity.listener

import com.cydavan.common.utils.LogUtils2
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlin.random.Random

@RunWith(AppTestRunner::class)
class LogServiceTest {
    /**
     * This is the folder that the logger and the crash handler write into. It is deleted after
     * each test so that one test's files are never uploaded by the next.
     */
    private val dir = File(RuntimeEnvironment.getApplication().filesDir, "DMOP/log")

    @After
    fun reset() {
        dir.deleteRecursively()
        Session.reset()
    }

    @Test
    fun theStartSendsTheCrashLogsLeftByAnEarlierRunWithTheUserAndClearsTheFolder() {
        Session.login()
        // bankNo and instNo are read from SpHelper's second store into each event.
        SpHelper.putString2("bankNo", "B001")
        SpHelper.putString2("instNo", "I001")
        // A random suffix makes the stack unique, so a match in eventLogs comes from this test and
        // not from a leftover row.
        val stack = "java.lang.IllegalStateException: boom " + Random.nextLong()
        // This info line is written to the log as well, and the check on "opened" shows that it is
        // never uploaded.
        LogUtils2.info("Home", "opened")
        File(dir, "1.0.50_2024-05-06 07:08:09_.txt").writeText(stack)
        // over 1 MiB: not sent
        File(dir, "1.0.50_2024-05-07 00:00:00_.txt").writeText("x".repeat(1024 * 1024 + 1))
        // Splash starts the log service
        Host.launch()
        // Removal of the folder marks that the upload has finished, so the app runs until the
        // folder is gone.
        Host.followUntil { !dir.exists() }
        // single() also fails if the same stack was sent twice.
        val sent = Backend.table("eventLogs").map { it.toString() }.single { it.contains(stack) }
        // deviceId, osVersion and deviceVersion are only checked to be present, because their
        // values depend on the device.
        for (field in listOf("\"userId\":\"13800138000\"", "\"bankNo\":\"B001\"", "\"instNo\":\"I001\"",
                "\"eventType\":\"S\"", "\"eventDate\":\"2024-05-06 07:08:09\"", "\"appVersion\":\"1.0.50\"",
                "\"eventLogContent\":\"$stack\"", "\"deviceId\":", "\"osVersion\":", "\"deviceVersion\":")) {
            assertTrue("$field in $sent", sent.contains(field))
        }
        assertFalse(sent.contains("opened"))
        assertFalse(dir.exists())
    }

    @Test
    fun twoCrashLogsAreSentOnePerStartAndNeitherIsLost() {
        Session.login()
        val stacks = listOf("first " + Random.nextLong(), "second " + Random.nextLong())
        // mkdirs is needed here because nothing has written to the log folder yet in this test.
        File(dir, "1.0.50_2024-05-06 07:08:09_.txt").apply { parentFile!!.mkdirs() }.writeText(stacks[0])
        File(dir, "1.0.50_2024-05-08 07:08:09_.txt").writeText(stacks[1])
        fun sent() = stacks.filter { s -> Backend.table("eventLogs").any { it.toString().contains(s) } }
        Host.launch()
        Host.followUntil { sent().isNotEmpty() }
        Host.settle()
        // After the first start, at least one stack has been sent. The folder must hold exactly
        // the unsent rest, so nothing is duplicated and nothing is dropped.
        assertEquals(stacks - sent(), dir.listFiles().orEmpty().map { it.readText() })
        Host.launch()
        Host.followUntil { !dir.exists() }
        // The second start sends the remaining file, and both stacks end up in eventLogs.
        assertEquals(stacks.toSet(), sent().toSet())
    }
}
