package com.cydavan.activity.utils

import android.os.Looper
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.api.impl.LoginApiImpl
import com.cydavan.activity.api.impl.RegisterClient
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.data.bean.RegisterParam
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.sun.net.httpserver.HttpServer
import net.garrilor.kt.HttpConfig
import net.garrilor.kt.utils.SPKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

@RunWith(AppTestRunner::class)
class KeepAliveManagerTest {
    private val app get() = RuntimeEnvironment.getApplication() as MtsApplication

    private fun flag(key: String) = LiveDataBus.getInstance().getLiveDataOfType(key, Boolean::class.java)

    /** Runs the main looper (where the replies land) until [done] holds. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** A server in place of the backend that answers every heartbeat with [code] and counts them. */
    private fun answering(code: String, block: (AtomicInteger) -> Unit) {
        val hits = AtomicInteger()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            hits.incrementAndGet()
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
        app.stopKeepAlive()
        SpHelper.putString2(SPKey.USER_TOKEN, "")
        SpHelper.putString2(SPKey.Token_Salt, "")
        flag("notice").value = false
        flag("message").value = false
        flag("keepAlive").value = true
    }

    @Test
    fun aStoredLoginKeepsAliveAndItsFlagsBecomeTheBadges() {
        // a user of its own: the seeded notices are unread for it, and no message is addressed to it
        val phone = "136" + Random.nextInt(10_000_000, 99_999_999)
        RegisterClient().register(RegisterParam(phone, "pass1234")).blockingFirst()
        val login = LoginApiImpl().login(LoginParam(phone, "pass1234")).blockingFirst().data!!
        SpHelper.putString2(SPKey.USER_TOKEN, login.token)
        SpHelper.putString2(SPKey.Token_Salt, login.tokenSalt)
        flag("notice").value = false
        flag("message").value = true
        app.onCreate()
        // one beat of its interval
        app.getKeepAliveManager()!!.startKeepAlive()
        until { flag("message").value == false }
        assertEquals(true, flag("notice").value)
        val users: List<Any> = AppTestRunner.backend().store().table("users")
        assertTrue(users.map { it.toString() }.single { it.contains("\"userId\":\"$phone\"") }.contains("\"lastActive\""))
    }

    @Test
    fun aFailedBeatIsRetriedThreeTimesTenSecondsApart() {
        answering("500") { hits ->
            val start = System.currentTimeMillis()
            KeepAliveManager(60).startKeepAlive()
            until { hits.get() == 4 }
            assertTrue(System.currentTimeMillis() - start >= 30_000)
            // the retries' own failed replies start no further round
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(4, hits.get())
        }
    }

    @Test
    fun anEndedLoginStopsTheBeatAndTellsTheScreens() {
        answering("401") { hits ->
            flag("keepAlive").value = true
            KeepAliveManager(60).startKeepAlive()
            until { flag("keepAlive").value == false }
            assertEquals(1, hits.get())
        }
    }
}
