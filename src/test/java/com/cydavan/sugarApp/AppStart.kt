/*
 * Runs one smoke test of the app's start. It checks that Robolectric's Application is the app's
 * static appContext and that the HTTP base URL is the backend server's. It then logs in, launches,
 * expects HomeActivity on top, and prints the shown texts, the latest toast and where the
 * screenshot went. GraphicsMode NATIVE makes the drawing real, so the PNG shows the laid-out
 * screen.
 */
package com.cydavan.sugarApp

import com.cydavan.activity.MtsApplication
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import net.garrilor.kt.HttpConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start: Robolectric creates the Application from the manifest, the launcher activity starts
 * against the backend stand-in for a returning user (the seed user 13800138000 logged in, the
 * privacy policy agreed), and Home, once settled, is printed and drawn to target/start.png.
 * `mvn -q test -Dtest=AppStart` runs it alone.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, MtsApplication.appContext)
        // Checks that the address AppTestRunner published reached the app's HTTP configuration.
        assertEquals(AppTestRunner.backend().baseUrl(), HttpConfig.baseUrl)
        println("== ${app.javaClass.name} started; backend stand-in at ${HttpConfig.baseUrl}")
        // The session is stored before the launcher activity starts, so the start runs as it does
        // for a returning user.
        Session.login()
        val activity = Host.launch()
        println("== showing ${activity.javaClass.name}")
        assertEquals("com.cydavan.activity.funcation.view.act.HomeActivity", activity.javaClass.name)
        Host.texts().forEach { println("   $it") }
        ShadowToast.getTextOfLatestToast()?.let { println("== toast: $it") }
        val png = File("target/start.png")
        Host.screenshot(png, activity)
        println("== screen drawn to ${png.absolutePath}")
    }
}
