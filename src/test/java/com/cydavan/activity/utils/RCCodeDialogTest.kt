package com.cydavan.activity.utils

import android.widget.ImageView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The QR dialog of the Me tab, shown as the tab's code icon shows it
 * (`RCCodeDialog(activity, true, R.drawable.ic_code)`); once the Me tab is in the build this goes
 * through its icon.
 */
@RunWith(AppTestRunner::class)
class RCCodeDialogTest {
    @Test
    fun theCodeShowsFullScreenAndATapClosesIt() {
        val dialog = RCCodeDialog(Host.open(ProbeActivity::class.java), true, R.drawable.ic_code)
        dialog.show()
        Host.settle()
        val image = dialog.findViewById<ImageView>(ViewIds.rcCodeImage)
        assertEquals(R.drawable.ic_code, shadowOf(image.drawable).createdFromResId)
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.view.View>(ViewIds.rootLayout).performClick()
        assertFalse(dialog.isShowing)
        Host.finishAll()
    }
}
