/*
 * Checks how subscribeNet maps a failed request onto its callbacks. A 401 calls onAuthError with a
 * fixed message, then onError with the server's message field, and toasts that message. An error
 * body that is not JSON becomes a generic server error. A NullPointerException reaches no error
 * callback, and any other throwable reaches onError unchanged. In every case onComplete runs last,
 * and run() records the calls in order.
 */
package com.cydavan.activity.utils

import com.cydavan.host.AppTestRunner
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response

@RunWith(AppTestRunner::class)
class BaseNetObserverTest {

    /** What each callback of a request saw, in order. */
    private fun run(error: Throwable): List<String> {
        // The list is filled in callback order, so the assertions check ordering as well as
        // content.
        val seen = ArrayList<String>()
        Observable.error<String>(error).subscribeNet(RuntimeEnvironment.getApplication()) {
            onAuthError { seen.add("auth:${it.message}") }
            onError { seen.add("error:${it.message}") }
            onComplete { seen.add("complete") }
        }
        return seen
    }

    /**
     * Retrofit's Response.error builds a failed response with the given status and body.
     * HttpException wraps it the way a Retrofit call throws it.
     */
    private fun http(code: Int, body: String) =
        HttpException(Response.error<String>(code, ResponseBody.create(MediaType.parse("application/json"), body)))

    @Test
    fun anEndedLoginIsAnAuthErrorWithTheServersMessage() {
        assertEquals(listOf("auth:登录失效", "error:token expired", "complete"),
            run(http(401, """{"message":"token expired","documentation_url":""}""")))
        // The server's message is also shown as a toast.
        assertEquals("token expired", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anErrorBodyThatIsNotJsonIsAServerError() {
        // An HTML body cannot be parsed as JSON, so the fixed server-error text replaces it.
        assertEquals(listOf("error:服务器异常", "complete"), run(http(500, "<html>")))
    }

    @Test
    fun aNullPointerOnlyEndsTheRequest() {
        // Only onComplete is recorded for a NullPointerException.
        assertEquals(listOf("complete"), run(NullPointerException()))
    }

    @Test
    fun anyOtherErrorIsPassedOn() {
        assertEquals(listOf("error:timeout", "complete"), run(java.net.SocketTimeoutException("timeout")))
    }
}
