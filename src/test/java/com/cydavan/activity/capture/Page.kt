/*
 * Drives an applet's web page in tests. open logs in, launches Home, taps a grid entry and keeps
 * the applet activity that appears. ask passes a commonSDK message to the page's JsBridge and
 * follows the host to the next screen. answer parses the last script the WebView evaluated into a
 * callback name, an action and a JSON payload. Callback names are always done and failed, so the
 * first part of the triple tells success from failure.
 */
package com.cydavan.activity.capture

import android.app.Activity
import android.webkit.WebView
import com.cydavan.activity.web.JsBridge
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * An applet opened from Home's grid, and its page: the page's calls are made as the page makes them,
 * through the object the host adds as `app`; the host answers in `Sugarsdk.<callback>['<action>']`.
 */
class Page private constructor(val applet: Activity) {
    companion object {
        /** Logs in, starts the app and taps [name] in Home's grid. */
        fun open(name: String = "客户管理"): Page {
            Session.login()
            Host.launch()
            return Page(Host.click(name))
        }
    }

    /**
     * Fetched from the WebView's shadow on every access, so it is whatever object the host
     * registered as app; the cast throws if that is not a JsBridge.
     */
    val app get() = shadowOf(applet.findViewById<WebView>(R.id.appletWebView)).getJavascriptInterface("app") as JsBridge

    /** The page asks for [action] through commonSDK, with its data and callback names. */
    fun ask(action: String, data: String = "{}"): Activity {
        app.commonSDK(message(action, data))
        return Host.follow()
    }

    fun message(action: String, data: String) = JSONObject().put("action", action).put("dataJson", data)
        .put("callbackName", "done").put("errorCallbackName", "failed").toString()

    /** The last answer the page got: (callback name, action, {"data","msg","code"}). */
    fun answer(): Triple<String, String, JSONObject> {
        // Settling first lets a callback posted to the main looper reach the WebView before it is
        // read.
        Host.settle()
        // Only the latest evaluation is kept, so any later script the host runs hides an earlier
        // answer.
        val js = shadowOf(applet.findViewById<WebView>(R.id.appletWebView)).lastEvaluatedJavascript ?: error("no answer")
        // DOT_MATCHES_ALL lets the payload span lines, and the greedy group runs to the last quote
        // and parenthesis, so quotes inside the payload stay in group 3.
        val m = Regex("""javascript:Sugarsdk\.(\w+)\['(\w+)']\('(.*)'\)""", RegexOption.DOT_MATCHES_ALL).matchEntire(js)
            ?: error("not an answer: $js")
        return Triple(m.groupValues[1], m.groupValues[2], JSONObject(m.groupValues[3]))
    }
}
