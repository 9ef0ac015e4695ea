/*
 * Checks the PDF screen that an applet page opens through showPdf. The file is downloaded into the
 * app's order-file folder and shown in a PDFView. With read Y, the confirm button stays disabled
 * until the reader has paged to the end, and confirming answers the page. After each test the
 * session is reset and the download folder deleted, so every test downloads the file again.
 */
package com.cydavan.activity.capture

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.funcation.view.act.PdfActivity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import com.github.barteksc.pdfviewer.PDFView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/** Reading a PDF to the end and confirming it (PdfActivity, request 10032), as an applet's page asks (showPdf). */
@RunWith(AppTestRunner::class)
class PdfReadTest {

    @After
    fun reset() {
        Session.reset()
        // Without this, the next test would find the file already on disk.
        File(MtsApplication.appOrderFileRoot).deleteRecursively()
    }

    /** The stand-in's file path for [id]: the name the screen saves it under is the text after the last '/'. */
    private fun url(id: String) = AppTestRunner.backend().baseUrl() + "app/api/android/file/info?id=$id"

    /** Swipes up on the document: the next page. */
    private fun swipeUp(view: View) {
        // Both events share one down time; the up event comes 50 ms later and 200 pixels higher,
        // an upward drag that moves the document on by one page.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 300f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
    }

    @Test
    fun aDownloadedContractIsReadToTheLastPageAndConfirmedToThePage() {
        val page = Page.open("贷款申请")
        val screen = page.ask("showPdf", """{"url":"${url("F104")}","title":"贷款合同","read":"Y","content":""}""")
        assertTrue(screen is PdfActivity)
        assertTrue("贷款合同" in Host.texts())
        val document = screen.findViewById<PDFView>(R.id.pdfView)
        // pageCount stays 0 until the download and load finish, so the host is followed until it
        // rises.
        Host.followUntil { document.pageCount > 0 }
        // The served file has three pages, so two swipes are needed to reach the last one.
        assertEquals(3, document.pageCount)
        assertTrue(File(MtsApplication.appOrderFileRoot, "info?id=F104").isFile)
        val confirm = screen.findViewById<Button>(R.id.readConfirmButton)
        assertFalse(confirm.isEnabled)
        // The first swipe reaches page two of three, and confirm stays disabled.
        swipeUp(document)
        assertFalse(confirm.isEnabled)
        // The second swipe reaches the last page, which enables confirm.
        swipeUp(document)
        assertTrue(confirm.isEnabled)
        Host.click(R.id.readConfirmButton)
        // Confirming answers the page on its done callback with code 200.
        val (callback, action, json) = page.answer()
        assertEquals("done" to "showPdf", callback to action)
        assertEquals("200", json.getString("code"))
    }

    @Test
    fun withoutTheReadFlagConfirmIsEnabledAtOnce() {
        val page = Page.open("贷款申请")
        val screen = page.ask("showPdf", """{"url":"${url("F104")}","title":"贷款合同","read":"N","content":""}""")
        // With read N there is no reading requirement, so confirm is enabled before the document
        // has loaded.
        assertTrue(screen.findViewById<Button>(R.id.readConfirmButton).isEnabled)
        // the download ends before the next test
        Host.followUntil { screen.findViewById<PDFView>(R.id.pdfView).pageCount > 0 }
    }
}
