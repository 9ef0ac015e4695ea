package com.cydavan.activity.capture

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.activity.funcation.view.act.SignActivity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import com.telvolin.sign.copy.GridPaintView
import com.telvolin.sign.copy.MyGridPaintActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Signing by hand (SignActivity) and copying characters into grid cells (MyGridPaintActivity). */
@RunWith(AppTestRunner::class)
class HandSignTest {

    /** Draws one stroke through the given points, as a finger does. */
    private fun stroke(view: View, vararg xy: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        xy.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                xy.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, y, 0))
        }
    }

    @Test
    fun aSignatureIsSavedAndReturnedWithItsTrack() {
        val opener = Host.open(ProbeActivity::class.java)
        SignActivity.start(opener)
        val sign = Host.follow()
        assertTrue(sign is SignActivity)
        stroke(sign.findViewById(R.id.gpv_sign_view), 50f to 50f, 150f to 80f, 200f to 100f)
        Host.click("完成")
        assertTrue(sign.isFinishing)
        val result = shadowOf(sign).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(sign).resultCode)
        assertEquals("760,380,2048,50,50,2048,150,80,2048,200,100,0", result.getStringExtra("signTrack"))
        val image = BitmapFactory.decodeFile(result.getStringExtra("sign"))
        assertNotNull(image)
        assertSame(opener, Host.top())
    }

    @Test
    fun rewriteClearsThePadAndAnEmptyPadIsNotSaved() {
        SignActivity.start(Host.open(ProbeActivity::class.java))
        val sign = Host.follow()
        stroke(sign.findViewById(R.id.gpv_sign_view), 10f to 10f, 60f to 60f)
        Host.click("重写")
        Host.click("完成")
        assertEquals("请签名", ShadowToast.getTextOfLatestToast())
        assertSame(sign, Host.top())
        assertTrue(!sign.isFinishing)
    }

    /** The intent ActionActivityUtil.startGridPaint builds (request 10023). */
    private fun openGrid(text: String): MyGridPaintActivity {
        val opener = Host.open(ProbeActivity::class.java)
        val intent = Intent(opener, MyGridPaintActivity::class.java)
            .putExtra("background", -0x1).putExtra("crop", true).putExtra("fontSize", 40)
            .putExtra("format", "JPG").putExtra("lineLength", 18).putExtra("lineNumber", 3)
            .putExtra("keyWords", text.trim().toCharArray()).putExtra("hintText", text).putExtra("position", "")
            .putStringArrayListExtra("hintIndexList", arrayListOf())
        opener.startActivityForResult(intent, 10023)
        return Host.follow() as MyGridPaintActivity
    }

    private fun cells(grid: Activity): List<GridPaintView> {
        val list = grid.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.signature_view_grid_draw) }
    }

    @Test
    fun copiedCharactersAreSavedAsOneImageWithATrackPerCell() {
        val grid = openGrid("签名")
        val cells = cells(grid)
        assertEquals(2, cells.size)
        cells.forEach { stroke(it, 20f to 20f, 80f to 80f) }
        Host.click("保存")
        assertTrue(grid.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(grid).resultCode)
        val result = shadowOf(grid).resultIntent
        val image = BitmapFactory.decodeFile(result.getStringExtra("path"))
        assertTrue(File(result.getStringExtra("path")!!).exists())
        val tracks = result.getStringArrayListExtra("content_track")!!
        assertEquals(2, tracks.size)
        val cellSide = cells[0].width
        val end = Math.round(80f * 190 / cellSide)
        val start = Math.round(20f * 190 / cellSide)
        tracks.forEach {
            assertEquals("${image.width},${image.height},2048,$start,$start,2048,$end,$end,0", it)
        }
    }

    @Test
    fun aGridIsSavedOnlyWhenEveryCellIsWritten() {
        val grid = openGrid("签名")
        stroke(cells(grid)[0], 20f to 20f, 80f to 80f)
        Host.click("保存")
        assertEquals("有内容未签署完成", ShadowToast.getTextOfLatestToast())
        assertTrue(!grid.isFinishing)
    }
}
