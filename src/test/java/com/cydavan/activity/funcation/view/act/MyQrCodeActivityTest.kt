/*
 * Opens MyQrCodeActivity through Home's add menu and checks the QR image by decoding its pixels
 * with ZXing and comparing the text with codeUrl in Backend's qrcodes table. Native graphics mode
 * gives real bitmaps to decode. Several tests change row Q001's validity, start time or URL.
 * Teardown first finishes all activities so no countdown keeps running, then restores vDateValue
 * to 120000, then resets Host and Session.
 */
package com.cydavan.activity.funcation.view.act

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** My QR code, from Home's "+" menu (我的二维码). */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyQrCodeActivityTest {

    @Before
    fun signIn() = Session.login()

    @After
    fun reset() {
        Host.finishAll()
        Backend.set(q001(), "vDateValue", 120000)
        Host.reset()
        Session.reset()
    }

    /**
     * first throws NoSuchElementException if the seeded Q001 row is missing.
     */
    private fun q001() = Backend.table("qrcodes").first { Backend.get(it, "codeId") == "Q001" }

    private fun open(): MyQrCodeActivity {
        Host.launch()
        Host.click(R.id.iv_top_add)
        return Host.click("我的二维码") as MyQrCodeActivity
    }

    private fun codeUrl(codeId: String) = Backend.row("qrcodes", "codeId", codeId)!!.getString("codeUrl")

    /**
     * Copies the ARGB pixels into an array, builds a luminance source and a hybrid binarizer, then
     * decodes. pure=true passes PURE_BARCODE, which suits an image holding only the code.
     * pure=false passes TRY_HARDER instead, for pictures where the code sits among other content.
     * No code found makes decode throw.
     */
    private fun read(bitmap: Bitmap, pure: Boolean = true): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        return QRCodeReader().decode(image, if (pure) mapOf(DecodeHintType.PURE_BARCODE to true) else mapOf(DecodeHintType.TRY_HARDER to true)).text
    }

    /**
     * The cast fails unless the QR view holds a BitmapDrawable.
     */
    private fun shownCode(activity: MyQrCodeActivity) =
        read((activity.findViewById<ImageView>(ViewIds.MyQrCodeImgQrcode).drawable as BitmapDrawable).bitmap)

    @Test
    fun theFirstCodeIsShownAndReadsBackAsTheBackendsCode() {
        val activity = open()
        assertEquals("个人收款码", activity.findViewById<TextView>(ViewIds.MyQrCodeMtvRemarksName).text.toString())
        // The backend URL carries a salt query, which is what changes when a code is refreshed.
        assertTrue(codeUrl("Q001").startsWith("https://pay.example/q/Q001?salt="))
        assertEquals(codeUrl("Q001"), shownCode(activity))
        val tips = activity.findViewById<TextView>(ViewIds.MyQrCodeMtvTips)
        assertEquals(View.VISIBLE, tips.visibility)
        // With the default 120000 ms the tip uses the minutes-and-seconds form. The regex takes
        // any single-digit minutes count, so it accepts whichever of 2分0秒 or 1分59秒 is showing.
        assertTrue(tips.text.toString(), tips.text.matches(Regex("二维码 \\d分\\d+秒后自动刷新")))
    }

    @Test
    fun anotherCodeIsPickedFromTheList() {
        val activity = open()
        Host.click("切换二维码")
        Host.click("电子名片")
        Host.click("确定")
        assertEquals("电子名片", activity.findViewById<TextView>(ViewIds.MyQrCodeMtvRemarksName).text.toString())
        assertEquals(codeUrl("Q002"), shownCode(activity))
    }

    @Test
    fun refreshGetsANewCode() {
        val activity = open()
        val first = shownCode(activity)
        Host.click("刷新")
        // The code read before the refresh no longer matches the backend, so a new URL was issued;
        // the next line checks that the image followed it.
        assertNotEquals(first, codeUrl("Q001"))
        assertEquals(codeUrl("Q001"), shownCode(activity))
    }

    @Test
    fun aCodeIssuedEarlierCountsDownWhatIsLeftOfItsValidity() {
        Backend.set(q001(), "codeUrl", "https://pay.example/q/Q001?salt=0")
        // A start 110000 ms in the past against the default 120000 ms validity leaves about 10000
        // ms. That is under a minute, so the tip uses the seconds-only form.
        Backend.set(q001(), "vDateStart", System.currentTimeMillis() - 110000)
        val tips = open().findViewById<TextView>(ViewIds.MyQrCodeMtvTips)
        // about ten seconds are left, not the whole two minutes
        val left = Regex("二维码 (\\d+)秒后自动刷新").matchEntire(tips.text)?.groupValues?.get(1)?.toInt()
        // A range of 1 to 10 allows for the time that passes between setting the row and reading
        // the tip.
        assertTrue(tips.text.toString(), left != null && left in 1..10)
    }

    @Test
    fun theCountdownRefreshesTheCodeWhenItRunsOut() {
        // A 2000 ms validity gives a two-second countdown, so the refresh comes within the
        // followUntil window.
        Backend.set(q001(), "vDateValue", 2000)
        val activity = open()
        val first = shownCode(activity)
        val tips = activity.findViewById<TextView>(ViewIds.MyQrCodeMtvTips)
        assertEquals("二维码 2秒后自动刷新", tips.text.toString())
        val shown = ArrayList<String>()
        // The watcher records every text set after this point, so each countdown step shown is
        // kept in order.
        tips.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                shown.add(s.toString())
            }
        })
        // Advances time for at most 8000 ms, stopping as soon as the backend's Q001 URL differs
        // from the one first shown.
        Host.followUntil(8000) { codeUrl("Q001") != first }
        // the last second shows, the code is refreshed, and the new code counts down afresh
        assertEquals(listOf("二维码 1秒后自动刷新", "二维码 2秒后自动刷新"), shown.take(2))
        assertNotEquals(first, codeUrl("Q001"))
        assertEquals(codeUrl("Q001"), shownCode(activity))
    }

    @Test
    fun theSharePictureCarriesTheCodeAndIsSavedToTheGallery() {
        val activity = open()
        // Host.outside collects intents sent outside the app; clearing it first lets single() see
        // only the share chooser.
        Host.outside.clear()
        Host.click(ViewIds.MyQrCodePicBg)
        val preview = ShadowDialog.getLatestDialog()
        assertTrue(preview.isShowing)
        val chooser = Host.outside.single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; the picture itself travels as
        // a content Uri in EXTRA_STREAM.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val picture = activity.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!)
            .use { android.graphics.BitmapFactory.decodeStream(it) }
        // The share picture is a composed image, so it is decoded with TRY_HARDER rather than as a
        // pure barcode.
        assertEquals(codeUrl("Q001"), read(picture, pure = false))
        assertTrue(ShadowToast.showedToast("已保存到系统相册"))
    }

    @Test
    fun aScreenshotOffersTheSharePicture() {
        val activity = open()
        val resolver = activity.contentResolver
        // Inserting an image row under the Screenshots folder and then notifying the change stands
        // in for a screenshot taken while the screen is open. The activity reacts to that change
        // by showing its share overlay.
        val shot = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_20250101-101010.png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots/")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        })!!
        // The 8×8 image's content does not matter; only the MediaStore row and the change
        // notification do.
        resolver.openOutputStream(shot)!!.use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        resolver.notifyChange(shot, null)
        Host.settle()
        val overlay = activity.findViewById<View>(ViewIds.shareLayout)
        assertEquals(View.VISIBLE, overlay.visibility)
        val offered = (activity.findViewById<ImageView>(ViewIds.shareIV).drawable as BitmapDrawable).bitmap
        assertEquals(codeUrl("Q001"), read(offered, pure = false))

        Host.outside.clear()
        // Tapping the offered picture hides the overlay and sends exactly one chooser.
        Host.click(ViewIds.shareIV)
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(Intent.ACTION_CHOOSER, Host.outside.single().action)
    }
}
