package com.cydavan.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * The host's part of a run, as the system plays it on a device: it starts the launcher activity,
 * runs the main looper until the app settles, starts the activities the app asks for, finishes
 * those that finish and hands their results back to the one that asked.
 */
object Host {
    private class Entry(val controller: ActivityController<out Activity>, val intent: Intent, val from: Activity?)

    private val stack = ArrayList<Entry>()

    /** Starts the manifest's launcher activity and follows the app until it settles. */
    fun launch(): Activity {
        stack.clear()
        withStatusBar()
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, null)
    }

    /** A device shows a status bar (the window draws a background view for it); Robolectric's default display has none. */
    private fun withStatusBar() {
        val systemUi = Class.forName("org.robolectric.shadows.SystemUi")
        val behavior = Class.forName("org.robolectric.shadows.SystemUi\$StatusBarBehavior")
        val ui = systemUi.getMethod("systemUiForDefaultDisplay").apply { isAccessible = true }.invoke(null)
        systemUi.getMethod("setStatusBarBehavior", behavior).apply { isAccessible = true }
            .invoke(ui, systemUi.getField("STANDARD_STATUS_BAR").apply { isAccessible = true }.get(null))
    }

    /** The activity on top. */
    fun top(): Activity = stack.last().controller.get()

    private fun start(intent: Intent, from: Activity?): Activity {
        stack.lastOrNull()?.controller?.takeIf { !it.get().isFinishing }?.pause()?.stop()
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.add(Entry(Robolectric.buildActivity(cls, intent).setup(), intent, from))
        return follow()
    }

    /** Runs the app until it settles and returns the activity on top. */
    fun follow(): Activity {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            settle()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) return start(next, stack.lastOrNull()?.controller?.get())
            val done = stack.firstOrNull { it.controller.get().isFinishing } ?: return top()
            finish(done)
        }
    }

    /** Presses back on the top activity and follows the app. */
    fun back(): Activity {
        top().onBackPressed()
        return follow()
    }

    private fun finish(entry: Entry) {
        val activity = entry.controller.get()
        val wasTop = entry === stack.last()
        stack.remove(entry)
        entry.controller.pause().stop().destroy()
        val from = entry.from
        if (from != null && !from.isFinishing && stack.any { it.controller.get() === from }) {
            val shadow = shadowOf(activity)
            runCatching { shadowOf(from).receiveResult(entry.intent, shadow.resultCode, shadow.resultIntent) }
        }
        if (wasTop) stack.lastOrNull()?.controller?.takeIf { !it.get().isFinishing }?.restart()?.resume()
    }

    /**
     * Runs the main looper's due work, and its delayed work up to [windowMs] of the app's clock,
     * until nothing has come in from other threads for half a second.
     */
    fun settle(windowMs: Long = 3000) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = SystemClock.uptimeMillis() + windowMs
        val start = System.currentTimeMillis()
        var quietSince = start
        while (System.currentTimeMillis() - start < 20_000) {
            val now = System.currentTimeMillis()
            if (!looper.isIdle) {
                looper.idle()
                quietSince = now
                continue
            }
            val next = SystemClock.uptimeMillis() + looper.nextScheduledTaskTime.toMillis().let {
                if (it == 0L) Long.MAX_VALUE / 2 else it - SystemClock.uptimeMillis()
            }
            if (next <= deadline) {
                looper.runToNextTask()
                quietSince = now
                continue
            }
            if (now - quietSince > 500) return
            Thread.sleep(10)
        }
    }

    /** The shown windows (activities, dialogs, pop-ups), the newest first. */
    private fun windows(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        return global.viewRootNames.map { global.getRootView(it) }.filter { it.isShown }.reversed()
    }

    /** The texts shown on the app's windows, the newest window first, in layout order. */
    fun texts(): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        windows().forEach { walk(it) }
        return out
    }

    /**
     * Clicks the first shown view with this text (or its clickable parent, or its row of a list),
     * newest window first, and follows the app.
     */
    fun click(text: String): Activity {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var view = windows().firstNotNullOfOrNull { find(it) } ?: error("no view shows \"$text\" on ${top().javaClass.simpleName}")
        while (!view.isClickable && view.parent is View) {
            val list = view.parent as? AdapterView<*>
            if (list != null) {
                val position = list.getPositionForView(view)
                list.performItemClick(view, position, list.getItemIdAtPosition(position))
                return follow()
            }
            view = view.parent as View
        }
        view.performClick()
        return follow()
    }

    /** Clicks the view with this id on the top activity, and follows the app. */
    fun click(id: Int): Activity {
        top().findViewById<View>(id).performClick()
        return follow()
    }

    /** Writes a PNG of the activity's window. */
    fun screenshot(file: File, activity: Activity = top()) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
