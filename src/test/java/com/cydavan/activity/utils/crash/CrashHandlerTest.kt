package com.cydavan.activity.utils.crash

import android.os.Process
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowProcess
import java.io.File
import java.security.Permission

@RunWith(AppTestRunner::class)
class CrashHandlerTest {

    @Test
    fun aCrashOnAnyThreadIsWrittenWithItsTimeAndStackThenTheAppEnds() {
        val activity = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        // every screen registers it as the handler of what the app's threads leave uncaught
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler())
        val dir = File(activity.filesDir, "DMOP/log").apply { deleteRecursively() }
        val exits = ArrayList<Int>()
        // the handler ends the process with System.exit once it has written: held back here, or the test JVM would end
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                exits.add(status)
                throw SecurityException("exit $status")
            }
        })
        try {
            Thread { throw IllegalStateException("boom") }.apply { start() }.join(20_000)
        } finally {
            System.setSecurityManager(null)
        }
        assertEquals(listOf(10), exits)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(activity.isFinishing)
        val log = dir.listFiles()!!.single()
        val time = """\d{4}-\d\d-\d\d \d\d:\d\d:\d\d"""
        assertTrue(log.name, log.name.matches(Regex("""1\.0\.50_${time}_\.txt""")))
        assertTrue(log.readText().matches(Regex("""(?s)$time\r\n\r\njava\.lang\.IllegalStateException: boom\n\tat .*""")))
    }
}
