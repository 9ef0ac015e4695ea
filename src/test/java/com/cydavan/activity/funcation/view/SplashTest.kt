/*
 * Checks how long SplashActivity waits before starting HomeActivity, both offline and after an
 * online update check. The test never waits in real time: it advances the main looper's clock with
 * idleFor and checks the intent queue just before the deadline and again exactly at it.
 */
package com.cydavan.activity.funcation.view

import com.cydavan.host.Session
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import com.cydavan.activity.funcation.view.act.HomeActivity
import com.cydavan.activity.funcation.view.act.SplashActivity
import com.cydavan.host.Host
import com.cydavan.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(AppTestRunner::class)
class SplashTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Home opens exactly [delay] ms (of the app's clock) after [from], not earlier. */
    private fun homeOpensAfter(delay: Long, from: Long) {
        // Idles up to one ms short of the deadline. For example, with created 1000, delay 2000 and
        // the clock already at 1000, it idles 1999 ms to reach 2999; the next idle of 1 ms reaches
        // 3000, where Home must start. Subtracting uptimeMillis accounts for any time that
        // create() or settle has already used.
        looper.idleFor(Duration.ofMillis(from + delay - 1 - SystemClock.uptimeMillis()))
        // peekNextStartedActivity leaves the queue untouched, while nextStartedActivity below
        // removes the intent it returns.
        assertNull(shadowOf(app).peekNextStartedActivity())
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlineTheSplashOpensHomeAfterTwoSeconds() {
        Session.reset()
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val created = SystemClock.uptimeMillis()
        Robolectric.buildActivity(SplashActivity::class.java).create()
        homeOpensAfter(2000, created)
    }

    @Test
    fun onlineTheSplashOpensHomeATenthOfASecondAfterTheUpdateCheck() {
        Session.reset()
        // the window's frames would move the app's clock on; without them it stands still while the
        // replies come in from other threads
        ShadowChoreographer.setFrameDelay(Duration.ZERO)
        val created = SystemClock.uptimeMillis()
        Robolectric.buildActivity(SplashActivity::class.java).create()
        // Lets the update-check replies arrive while the clock stays at created, so the 100 ms is
        // still measured from created.
        Host.settle(0)
        homeOpensAfter(100, created)
    }
}
