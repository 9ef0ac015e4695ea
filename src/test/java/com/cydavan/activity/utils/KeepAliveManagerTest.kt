/*
 * Exercises the heartbeat that KeepAliveManager sends while a user is logged in. A real login and
 * start produce a beat whose reply lights the notice badges. A failed beat is retried, and a 401
 * reply stops the beat and sets the keepAlive flag on LiveDataBus to false. Two tests point
 * HttpConfig.baseUrl at a local JDK HttpServer that answers every request with a chosen code and
 * counts the hits. until() settles the main looper repeatedly, because replies come back from
 * network threads.
 */
package com.cydavan.activity.utils

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.api.impl.RegisterClient
import com.cydavan.activity.data.bean.RegisterParam
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import com.sun.net.httpserver.HttpServer
import net.garrilor.kt.HttpConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

@RunWith(AppTestRunner::class)
class KeepAliveManagerTest {
    private val app get() = RuntimeEnvironment.getApplication() as MtsApplication

    /**
     * This is a Boolean LiveData on LiveDataBus, looked up by key. The keepAlive and message flags
     * are read and written through it.
     */
    private fun flag(key: String) = LiveDataBus.getInstance().getLiveDataOfType(key, Boolean::class.java)

    /** Runs the main looper (where the replies land) until [done] holds. */
    private fun until(done: () -> Boolean) {
        // The 40 s limit leaves room for the retry test, which needs at least 30 s.
        val end = System.currentTimeMillis() + 40_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Host.settle()
        }
    }

    /** A server in place of the backend that answers every heartbeat with [code] and counts them. */
    private fun answering(code: String, block: (AtomicInteger) -> Unit) {
        val hits = AtomicInteger()
        // Port 0 asks the system for a free port, which is then read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            hits.incrementAndGet()
            // Every path gets the same body with the chosen code, so a heartbeat request always
            // sees that code.
            val body = """{"code":"$code","msg":"busy","data":null}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        val backend = HttpConfig.baseUrl
        HttpConfig.baseUrl = "http://127.0.0.1:${server.address.port}/dmop/"
        try {
            block(hits)
        } finally {
            HttpConfig.baseUrl = backend
            server.stop(0)
        }
    }

    @After
    fun reset() {
        Session.reset()
        // The 401 test leaves keepAlive false, so it is set back to true here.
        flag("keepAlive").value = true
    }

    @Test
    fun aLoginKeepsAliveItsBeatLightsTheBadgesOnHomeAndMeAndLogoutStopsIt() {
        // a user of its own: the seeded notices are unread for it
        val phone = "136" + Random.nextInt(10_000_000, 99_999_999)
        // blockingFirst waits for the registration on the backend before the login starts.
        RegisterClient().register(RegisterParam(phone, "pass1234")).blockingFirst()
        // The reset drops any session so that the start shows the login screen. agreed() accepts
        // the agreement, and the phone and Wi-Fi permissions are granted in advance.
        Session.reset()
        Session.agreed()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE)
        // logged out, the start shows the login screen
        val login = Host.launch()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<EditText>(R.id.et_psw).setText("pass1234")
        Host.click(R.id.tv_login)
        // A dialog shown after login is closed through its close icon before Home is reached.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).performClick()
        Host.follow()
        Host.click("我的")
        // one beat of its interval
        app.getKeepAliveManager()!!.startKeepAlive()
        // A badge is identified by the drawable resource its icon was created from.
        fun badge(id: Int) = shadowOf(Host.top().findViewById<ImageView>(id).drawable).createdFromResId
        Host.followUntil { badge(R.id.notice) == R.drawable.ic_has_notice }
        assertEquals(R.drawable.ic_has_notice, badge(R.id.notice))
        assertEquals(R.drawable.ic_has_notice, badge(R.id.id_iv_notice))
        // The beat's handling also sets the message flag to false.
        assertEquals(false, flag("message").value)
        // The backend records lastActive for the user once the beat arrives.
        assertTrue(Backend.row("users", "userId", phone)!!.has("lastActive"))
        Host.click("退出登录")
        // Logging out clears the manager that the application held.
        assertNull(app.getKeepAliveManager())
    }

    @Test
    fun aFailedBeatIsRetriedThreeTimesTenSecondsApart() {
        answering("500") { hits ->
            val start = System.currentTimeMillis()
            KeepAliveManager(60).startKeepAlive()
            // Four hits are the first beat plus three retries. At ten seconds apart, the retries
            // take at least 30 s from the start.
            until { hits.get() == 4 }
            assertTrue(System.currentTimeMillis() - start >= 30_000)
            // the retries' own failed replies start no further round
            Host.settle()
            // Settling again must not raise the count, which shows that a retry's failure starts
            // no new round.
            assertEquals(4, hits.get())
        }
    }

    @Test
    fun anEndedLoginStopsTheBeatAndTellsTheScreens() {
        answering("401") { hits ->
            flag("keepAlive").value = true
            KeepAliveManager(60).startKeepAlive()
            until { flag("keepAlive").value == false }
            // A single hit shows that a 401 reply is not retried.
            assertEquals(1, hits.get())
        }
    }
}
