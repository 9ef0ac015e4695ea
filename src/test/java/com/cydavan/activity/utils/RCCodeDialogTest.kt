/*
 * Opens the QR dialog from the Me tab's code icon. The test checks that its image comes from
 * ic_code and that it is showing, then taps the root layout and expects the dialog to close.
 */
package com.cydavan.activity.utils

import android.widget.ImageView
import com.cydavan.activity.ViewIds
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The QR dialog of the Me tab, from its code icon. */
@RunWith(AppTestRunner::class)
class RCCodeDialogTest {
    @After
    fun reset() {
        // finishAll closes every activity, so the next test starts with no screens left open.
        Host.finishAll()
        Session.reset()
    }

    @Test
    fun theCodeShowsFullScreenAndATapClosesIt() {
        Session.login()
        Host.launch()
        Host.click("我的")
        Host.click(R.id.iv_code)
        val dialog = ShadowDialog.getLatestDialog() as RCCodeDialog
        val image = dialog.findViewById<ImageView>(ViewIds.rcCodeImage)
        assertEquals(R.drawable.ic_code, shadowOf(image.drawable).createdFromResId)
        assertTrue(dialog.isShowing)
        // A tap on the root layout, not on the image, is what closes the dialog.
        dialog.findViewById<android.view.View>(ViewIds.rootLayout).performClick()
        assertFalse(dialog.isShowing)
    }
}
