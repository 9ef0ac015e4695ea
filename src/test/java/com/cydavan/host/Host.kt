/*
 * Plays the Android system for Robolectric tests. It keeps its own stack of ActivityControllers,
 * starts the activities and services the app asks for, answers other apps' intents from answers,
 * and returns results when an activity finishes. launch clears the stack and starts the launcher.
 * Every later action, such as click or back, goes through follow, which alternates settle with
 * handling the next started activity, started service or finishing activity until none is left,
 * then returns the top. Tests read the screen through texts, and reset and finishAll clear the
 * state shared between tests.
 */
package com.cydavan.host

import android.app.Activity
import android.app.Service
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.core.content.FileProvider
import net.garrilor.kt.client.HttpFactory
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowContentResolver
import retrofit2.Retrofit
import java.io.File

/**
 * The host's part of a run, as the system plays it on a device: it starts the launcher activity,
 * runs the main looper until the app settles, starts the activities and services the app asks for,
 * finishes those that finish and hands their results back to the one that asked.
 */
object Host {
    /**
     * One started activity: its controller, the intent that started it, and the activity that was
     * on top when it started. That activity receives the result, matched by the intent.
     */
    private class Entry(val controller: ActivityController<out Activity>, val intent: Intent, val from: Activity?)

    /**
     * Ordered bottom to top. Only start adds entries, and only finish and finishAll remove them.
     */
    private val stack = ArrayList<Entry>()

    /** Starts the manifest's launcher activity and follows the app until it settles. */
    fun launch(): Activity {
        finishAll()
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, null)
    }

    /** Other apps' screens the app started (camera, gallery, share sheet), in order. */
    val outside = ArrayList<Intent>()

    /**
     * How another app answers an implicit intent, by action: (result code, data). With none the
     * user comes back from it without a result. Set by the tests that need one; cleared by [reset].
     */
    val answers = HashMap<String, (Intent) -> Pair<Int, Intent?>>()

    fun reset() {
        outside.clear()
        answers.clear()
    }

    /**
     * Ends every activity a run left (top first), so that none of their timers or requests outlive it, and gives the
     * display its status bar. FileProvider keeps the roots it resolved once, and each test has its own files dirs.
     */
    fun finishAll() {
        // Only the top entry is resumed, so only it is paused and stopped before every entry is
        // destroyed. runCatching keeps one failing lifecycle call from stopping the cleanup of the
        // rest.
        stack.lastOrNull()?.controller?.let { runCatching { it.pause().stop() } }
        stack.asReversed().forEach { runCatching { it.controller.destroy() } }
        stack.clear()
        withStatusBar()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** A device shows a status bar (the window draws a background view for it); Robolectric's default display has none. */
    private fun withStatusBar() {
        // SystemUi is reached by name and reflection. Its STANDARD_STATUS_BAR behaviour is applied
        // to the default display.
        val systemUi = Class.forName("org.robolectric.shadows.SystemUi")
        val behavior = Class.forName("org.robolectric.shadows.SystemUi\$StatusBarBehavior")
        val ui = systemUi.getMethod("systemUiForDefaultDisplay").apply { isAccessible = true }.invoke(null)
        systemUi.getMethod("setStatusBarBehavior", behavior).apply { isAccessible = true }
            .invoke(ui, systemUi.getField("STANDARD_STATUS_BAR").apply { isAccessible = true }.get(null))
    }

    /** The activity on top. */
    fun top(): Activity = stack.last().controller.get()

    private fun start(intent: Intent, from: Activity?): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // CLEAR_TOP finishes the activities above an open one of that class, and that one too unless SINGLE_TOP.
        val open = stack.indexOfLast { it.controller.get().javaClass == cls }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && open >= 0) {
            // Entries above it are finished top first. Each finish hands back its result and, for
            // the current top, resumes the entry below it.
            stack.drop(open + 1).reversed().forEach { it.controller.get().finish(); finish(it) }
            if (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
                // With SINGLE_TOP the open instance stays and receives onNewIntent instead of
                // being replaced.
                stack[open].controller.newIntent(intent)
                return follow()
            }
            stack[open].controller.get().finish()
            finish(stack[open])
        }
        // As the system does: the one below pauses, the new one comes up, then the one below stops.
        val below = stack.lastOrNull()?.controller?.takeIf { !it.get().isFinishing }?.pause()
        stack.add(Entry(Robolectric.buildActivity(cls, intent).setup(), intent, from))
        below?.stop()
        return follow()
    }

    /** Runs the app until it settles and returns the activity on top. */
    fun follow(): Activity {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            // Each round first drains the main looper, then handles at most one thing: an outside
            // intent, an activity start, a service start or a finishing activity. The top is
            // returned only when none of these is pending.
            settle()
            val next = shadowOf(app).nextStartedActivity
            // An intent for no activity of the app (a system picker, camera or permission prompt) is
            // answered by the app a test plays for its action, or else the user comes back without a result.
            if (next != null && next.component == null) {
                outside.add(next)
                // With no answer registered for the action, the result is RESULT_CANCELED with no
                // data. For example, a camera intent in a test that set no answers comes back
                // cancelled.
                val (code, data) = answers[next.action]?.invoke(next) ?: (Activity.RESULT_CANCELED to null)
                // runCatching keeps a failed delivery from ending the loop.
                runCatching { shadowOf(top()).receiveResult(next, code, data) }
                continue
            }
            // The activity on top becomes the one the new activity reports its result to.
            if (next != null) return start(next, stack.lastOrNull()?.controller?.get())
            // A service the app starts is created and handed its start, as the system does.
            val service = shadowOf(app).nextStartedService
            if (service != null) {
                Robolectric.buildService(Class.forName(service.component!!.className).asSubclass(Service::class.java), service)
                    .create().startCommand(0, 1)
                continue
            }
            // Finishing entries are removed oldest first, one per round, so a settle follows each
            // removal.
            val done = stack.firstOrNull { it.controller.get().isFinishing } ?: return top()
            finish(done)
        }
    }

    /** Follows the app until [done] holds, for work it does on other threads (compressing, uploading), at most [timeoutMs]. */
    fun followUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Activity {
        val end = System.currentTimeMillis() + timeoutMs
        // done is checked before each follow, so a condition that already holds returns the top
        // without running the app. The timeout is wall-clock time, and a single follow can run
        // past it.
        while (!done() && System.currentTimeMillis() < end) follow()
        return top()
    }

    /** Presses the back key on the top activity, as the system delivers it, and follows the app. */
    fun back(): Activity {
        top().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        top().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        return follow()
    }

    private fun finish(entry: Entry) {
        val activity = entry.controller.get()
        // Read before the removal, since only finishing the top resumes the entry below.
        val wasTop = entry === stack.last()
        stack.remove(entry)
        entry.controller.pause()
        val from = entry.from
        // The result goes back only when the requester is still on the stack and not finishing.
        // The code and data are what the finished activity set, read from its shadow.
        if (from != null && !from.isFinishing && stack.any { it.controller.get() === from }) {
            val shadow = shadowOf(activity)
            runCatching { shadowOf(from).receiveResult(entry.intent, shadow.resultCode, shadow.resultIntent) }
        }
        // The one below comes back before the finished one stops, as on a device.
        if (wasTop) stack.lastOrNull()?.controller?.takeIf { !it.get().isFinishing }?.restart()?.resume()
        entry.controller.stop().destroy()
    }

    /**
     * Runs the main looper's due work, and its delayed work up to [windowMs] of the app's clock,
     * until nothing has come in from other threads for a moment and no request is in flight.
     */
    fun settle(windowMs: Long = 3000) {
        val looper = shadowOf(Looper.getMainLooper())
        // deadline is in the app's SystemClock uptime, which moves forward as runToNextTask runs
        // delayed work. start and quietSince use wall-clock time for the quiet period and the
        // 20-second cap.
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
            // A scheduled time of zero means nothing is pending; it maps to a time far past any
            // deadline, and halving MAX_VALUE keeps the sum from overflowing. Otherwise next is
            // the task's own uptime. For example, at uptime 1000 with the default window the
            // deadline is 4000: a task due at 2500 runs, and one due at 5000 does not.
            val next = SystemClock.uptimeMillis() + looper.nextScheduledTaskTime.toMillis().let {
                if (it == 0L) Long.MAX_VALUE / 2 else it - SystemClock.uptimeMillis()
            }
            if (next <= deadline) {
                looper.runToNextTask()
                quietSince = now
                continue
            }
            // Returns only after 150 ms of wall-clock time with no work run and no request in
            // flight. Any work run during that time restarts the wait.
            if (now - quietSince > 150 && requestsInFlight() == 0) return
            // Gives background threads time to post their results to the main looper.
            Thread.sleep(10)
        }
    }

    /** The requests the app has in flight on its Retrofit client (their replies come back to the main looper). */
    private fun requestsInFlight(): Int = runCatching {
        // Reads the Retrofit instance HttpFactory keeps in its field retrofit. Any failure, or a
        // client not yet built, counts as zero requests.
        val retrofit = HttpFactory::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.get(HttpFactory)
        ((retrofit as Retrofit?)?.callFactory() as OkHttpClient?)?.dispatcher()?.runningCallsCount() ?: 0
    }.getOrDefault(0)

    /** The shown windows (activities, dialogs, pop-ups), the newest first. */
    private fun windows(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        // Root views are listed in the order they were added, so reversing puts the newest window
        // first.
        return global.viewRootNames.map { global.getRootView(it) }.filter { it.isShown }.reversed()
    }

    /** The texts shown on the app's windows, the newest window first, in layout order. */
    fun texts(): List<String> = windows().flatMap { texts(it) }

    /** The texts shown inside the view with this id on the top activity, in layout order. */
    fun texts(id: Int): List<String> = texts(top().findViewById<View>(id))

    private fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // A hidden view is skipped with its whole subtree, and blank texts are left out.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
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
        // Fails with the top activity's class name when no shown view has exactly this text.
        var view = windows().firstNotNullOfOrNull { find(it) } ?: error("no view shows \"$text\" on ${top().javaClass.simpleName}")
        // Climbs to the first clickable ancestor. A view inside an AdapterView is clicked as that
        // list's item instead, through performItemClick with its position and id.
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

    /** Types [value] into the first field on the top activity, or into the one whose hint is [hint]. */
    fun type(value: String, hint: String? = null) {
        fun find(v: View): EditText? = if (v is EditText && (hint == null || v.hint == hint)) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Searches the whole decor view depth first, hidden fields included. Throws
        // NullPointerException when no field matches.
        find(top().window.decorView)!!.setText(value)
    }

    /** Clicks the view with this id on the top activity, and follows the app. */
    fun click(id: Int): Activity {
        top().findViewById<View>(id).performClick()
        return follow()
    }

    /**
     * The device's media store, for screens that remove their files' rows from it (the cache
     * clean-ups): a device deletes no row where none matches, Robolectric's fake throws. Gives the
     * paths asked to be removed.
     */
    fun mediaStore(): List<String> {
        val removed = ArrayList<String>()
        // Registers a provider for the authority media that matches no rows. Queries return null,
        // and delete reports 0 rows while adding its selection arguments to the returned list,
        // which fills as the app deletes.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0.also { removed.addAll(args.orEmpty()) }
        })
        return removed
    }

    /** Writes a PNG of the activity's window. */
    fun screenshot(file: File, activity: Activity = top()) {
        val decor = activity.window.decorView
        // At least 1 by 1, since createBitmap rejects a zero width or height, as for a window not
        // yet laid out.
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
