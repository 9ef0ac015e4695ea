/*
 * Checks the watermarked photo gallery opened from Home's 图库 card. Host.answers stands in for the
 * camera app by writing a JPEG to the Uri the gallery passes. A media store provider with no rows
 * is registered before each test, and the photo folder is deleted after it. The text-width shadow
 * keeps Paint's getTextWidths in step with measureText, since drawing the watermark measures text.
 * The test walks one photo through capture, listing, preview, selection and delete, counting the
 * list's items along the way.
 */
package com.cydavan.activity.capture

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.funcation.view.act.GalleryActivity
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowPaint
import java.io.File

/** Watermarked photos (GalleryActivity, Home's 图库 card): take, list, preview, select and delete. */
@RunWith(AppTestRunner::class)
@Config(shadows = [GalleryTest.TextWidths::class])
class GalleryTest {

    /** The host's legacy Paint measures a glyph as 1 px wide (as its measureText does); getTextWidths must agree. */
    @Implements(Paint::class)
    class TextWidths : ShadowPaint() {
        /**
         * Writes from widths[0], not widths[start], and returns end - start. For start 2 and end
         * 5, widths[0..2] are set to 1 and 3 is returned.
         */
        @Implementation
        fun getTextWidths(text: String, start: Int, end: Int, widths: FloatArray): Int {
            for (i in 0 until end - start) widths[i] = 1f
            return end - start
        }
    }


    /** The device's media store: it holds no rows for the app's private photos. */
    class MediaStoreRows : ContentProvider() {
        override fun onCreate() = true
        /**
         * A null cursor means every media store query finds nothing, so only the app's own folder
         * supplies photos.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Before
    fun mediaStore() {
        // Registered before each test under the media store's authority, so the gallery's queries
        // reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, MediaStoreRows())
    }

    @After
    fun reset() {
        Host.reset()
        Session.reset()
        // Deletes the watermarked photos, so the next test's gallery starts with none.
        File(MtsApplication.appWaterPhotoRoot).deleteRecursively()
    }

    private fun tile(screen: Activity, i: Int): View =
        screen.findViewById<RecyclerView>(R.id.galleryList).getChildAt(i).findViewById(R.id.cl_layout)

    private fun count(screen: Activity) = screen.findViewById<RecyclerView>(R.id.galleryList).adapter!!.itemCount

    /** The camera app writes a blue picture where it is told. */
    private fun camera() {
        // The answer keeps only the part of the Uri path after "/files/" and resolves it under
        // filesDir, so /files/a.jpg becomes filesDir/a.jpg. It writes a 400×300 blue JPEG at
        // quality 90 there and replies RESULT_OK with no data intent.
        Host.answers[MediaStore.ACTION_IMAGE_CAPTURE] = { intent ->
            val out = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            // the file behind the app's FileProvider Uri (files-path ".")
            File(RuntimeEnvironment.getApplication().filesDir, out.path!!.removePrefix("/files/")).outputStream().use {
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                    .compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            Activity.RESULT_OK to null
        }
    }

    /**
     * From Home's 图库 card, before any location is stored: a cancelled capture adds nothing; a photo
     * taken is watermarked, listed, previewed, selected and deleted.
     */
    @Test
    fun aPhotoTakenIsWatermarkedListedPreviewedAndDeleted() {
        Session.login()
        SpHelper.putString2("configs_home_icons", "PhotoLibrary,QRCode,MyCer")
        Host.launch()
        val screen = Host.click("图 库")
        assertTrue(screen is GalleryActivity)
        assertTrue("图库" in Host.texts())
        // With no photos, the list holds one item, which is the tile that starts a capture.
        assertEquals(1, count(screen))
        // No camera answer is registered yet, so this capture ends without a photo and the count
        // stays 1.
        tile(screen, 0).performClick()
        Host.follow()
        assertEquals(1, count(screen))

        camera()
        tile(screen, 0).performClick()
        Host.follow()
        // One photo adds one item, and exactly one .jpg lands in the watermark folder.
        assertEquals(2, count(screen))
        val photos = File(MtsApplication.appWaterPhotoRoot).listFiles()!!
        assertEquals(1, photos.size)
        assertTrue(photos[0].name.endsWith(".jpg"))

        // With a photo present, tapping the first tile opens the full-size preview, and tapping
        // the preview hides it.
        tile(screen, 0).performClick()
        val preview = screen.findViewById<ImageView>(R.id.previewImage)
        assertEquals(View.VISIBLE, preview.visibility)
        preview.performClick()
        assertEquals(View.GONE, preview.visibility)

        // Select mode comes first, so the tile tap that follows marks the photo for deletion
        // instead of previewing it.
        Host.click("选择")
        tile(screen, 0).performClick()
        Host.click("删除")
        assertEquals(0, File(MtsApplication.appWaterPhotoRoot).listFiles()!!.size)
        // Deleting removes the file and brings the list back to the single capture tile.
        assertEquals(1, count(screen))
    }
}
