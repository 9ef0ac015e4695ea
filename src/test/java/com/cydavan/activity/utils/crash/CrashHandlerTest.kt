/*
 * Throws from a plain background thread after launch and checks what the crash handler does. It
 * kills the process, which ShadowProcess records, finishes Home and shows a progress dialog. It
 * also writes one log file, named by version and time, that holds the stack, and the stack is then
 * sent to eventLogs.
 */
package com.cydavan.activity.utils.crash

import android.app.ProgressDialog
import android.os.Process
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import java.io.File
import kotlin.random.Random

@RunWith(AppTestRunner::class)
class CrashHandlerTest {

    @After
    fun reset() = Session.reset()

    @Test
    fun aCrashOnAnyThreadIsWrittenSentAndEndsTheApp() {
        Session.login()
        // every screen registers the handler; the host refuses its System.exit (the test JVM stays up)
        val home = Host.launch()
        // The log folder is emptied first, so single() finds only this crash's file.
        val dir = File(home.filesDir, "DMOP/log").apply { deleteRecursively() }
        val boom = "boom " + Random.nextLong()
        // The join waits up to 20 s for the uncaught-exception handler to finish on that thread.
        Thread { throw IllegalStateException(boom) }.apply { start() }.join(20_000)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(home.isFinishing)
        assertTrue(ShadowDialog.getShownDialogs().any { it is ProgressDialog })
        val log = dir.listFiles()!!.single()
        // A timestamp pattern such as 2024-05-06 07:08:09, used in both the file name and the
        // file's first line.
        val time = """\d{4}-\d\d-\d\d \d\d:\d\d:\d\d"""
        assertTrue(log.name, log.name.matches(Regex("""1\.0\.50_${time}_\.txt""")))
        // The content is the time, two CRLF line breaks, the exception line, then at least one
        // tab-indented at frame. (?s) lets .* match across lines.
        assertTrue(log.readText().matches(Regex("""(?s)$time\r\n\r\njava\.lang\.IllegalStateException: $boom\n\tat .*""")))
        // the crash dialog sends it too
        Host.followUntil { Backend.table("eventLogs").any { it.toString().contains(boom) } }
        assertTrue(Backend.table("eventLogs").any { it.toString().contains(boom) })
    }
}
