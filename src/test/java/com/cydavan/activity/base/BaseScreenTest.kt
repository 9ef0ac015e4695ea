/*
 * Checks what every screen inherits from the base toolbar activity, using ProbeActivity. The
 * presenter and its model are bound to the screen's lifecycle. Requests sent through subscribeNet
 * show a loading dialog until they complete or fail. A false value posted on the "keepAlive" bus
 * shows a login-expired dialog on the top screen. FLAG_SECURE follows the stored screenshot
 * setting.
 */
package com.cydavan.activity.base

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.view.WindowManager
import android.widget.TextView
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.sugarApp.R
import io.reactivex.subjects.PublishSubject
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException
import retrofit2.Response

@RunWith(AppTestRunner::class)
class BaseScreenTest {

    @Test
    fun presenterAndModelLiveWithTheScreen() {
        // setup() runs create, start and resume. The presenter has the activity as its view by
        // then, and the model has been created.
        val controller = Robolectric.buildActivity(ProbeActivity::class.java).setup()
        val presenter = controller.get().probePresenter
        val model = presenter.model
        assertSame(controller.get(), presenter.view)
        assertTrue(model.created)
        controller.pause().stop().destroy()
        assertTrue(model.destroyed)
        // After destroy the presenter no longer holds a view, so reading it throws.
        assertTrue(runCatching { presenter.view }.isFailure)
    }

    @Test
    fun aRequestShowsTheLoadingDialogUntilItEnds() {
        val activity = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        // Each call builds a new subject, and subscribing it at once shows the dialog. The test
        // then ends one subject by completing it and the other by an error.
        fun request(): PublishSubject<String> = PublishSubject.create<String>().also {
            // as the presenters write it: hideProgress when the request starts, showProgress when it ends
            it.subscribeNet(activity) {
                onSubscribe { activity.hideProgress() }
                onComplete { activity.showProgress() }
            }
        }
        val ok = request()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ok.onNext("done")
        ok.onComplete()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val failed = request()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // A 500 reply with a JSON body whose message is "busy". The failure path must close the
        // dialog just as completion does.
        val body = ResponseBody.create(MediaType.parse("application/json"), """{"message":"busy","documentation_url":""}""")
        failed.onError(HttpException(Response.error<String>(500, body)))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun anEndedLoginIsToldOnTheScreenOnTop() {
        val activity = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The shadow ActivityManager reports ProbeActivity as the top task, and currentActivity
        // relies on that.
        shadowOf(manager).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            topActivity = ComponentName(activity, ProbeActivity::class.java)
        }))
        assertSame(activity, ActivityStackManager.getInstance().currentActivity())
        val keepAlive = LiveDataBus.getInstance().getLiveDataOfType("keepAlive", Boolean::class.java)
        try {
            // postValue is delivered on the main looper, so the looper is idled before the dialog
            // is looked up.
            keepAlive.postValue(false)
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertEquals(activity.getString(R.string.login_expired), dialog.findViewById<TextView>(R.id.title).text.toString())
        } finally {
            // Posts true again afterwards, so the expired state does not carry over into other
            // tests.
            keepAlive.postValue(true)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun screenshotsAreBlockedUnlessTheSettingAllowsThem() {
        // Each call builds a new activity, so it reads the setting as stored at that moment. It
        // returns the FLAG_SECURE bit, or 0 when the bit is clear.
        fun secure() = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
            .window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE
        SpHelper.putBoolean2("configs_remove_screenshot", false)
        assertNotEquals(0, secure())
        SpHelper.putBoolean2("configs_remove_screenshot", true)
        try {
            assertEquals(0, secure())
        } finally {
            // Restores the default of false, under which screenshots are blocked.
            SpHelper.putBoolean2("configs_remove_screenshot", false)
        }
    }
}
