package com.cydavan.activity.capture

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.activity.funcation.view.act.PdfActivity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Reading a PDF to the end and confirming it (PdfActivity, request 10032). */
@RunWith(AppTestRunner::class)
class PdfReadTest {

    /** A plain PDF of [pages] pages. */
    private fun pdf(pages: Int): File {
        val kids = (0 until pages).joinToString(" ") { "${it + 3} 0 R" }
        val body = StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n")
            .append("2 0 obj << /Type /Pages /Kids [$kids] /Count $pages >> endobj\n")
        for (i in 0 until pages) body.append("${i + 3} 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n")
        body.append("trailer << /Root 1 0 R >>\n%%EOF\n")
        return File(RuntimeEnvironment.getApplication().filesDir, "contract.pdf").apply { writeText(body.toString()) }
    }

    /** Swipes up on the document: the next page. */
    private fun swipeUp(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 300f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
    }

    @Test
    fun confirmIsEnabledOnTheLastPageAndReturnsOk() {
        PdfActivity.start(Host.open(ProbeActivity::class.java), "", "合同", "Y", pdf(3).path)
        val screen = Host.follow()
        val confirm = screen.findViewById<Button>(R.id.readConfirmButton)
        val document = screen.findViewById<View>(R.id.pdfView)
        assertTrue("合同" in Host.texts())
        assertFalse(confirm.isEnabled)
        swipeUp(document)
        assertFalse(confirm.isEnabled)
        swipeUp(document)
        assertTrue(confirm.isEnabled)
        Host.click(R.id.readConfirmButton)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun withoutTheReadFlagConfirmIsEnabledAtOnce() {
        PdfActivity.start(Host.open(ProbeActivity::class.java), "", "合同", "N", pdf(3).path)
        assertTrue(Host.follow().findViewById<Button>(R.id.readConfirmButton).isEnabled)
    }
}
