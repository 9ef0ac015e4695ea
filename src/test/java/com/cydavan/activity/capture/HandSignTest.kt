/*
 * Checks the two handwriting screens an applet page can ask for. SignActivity takes one signature,
 * and MyGridPaintActivity takes one drawing per character cell. stroke feeds touch events to a
 * view the way a finger would. Each screen refuses to finish until it has content, and then
 * returns an image path plus a comma-separated track to the page. The track starts with two size
 * values, then gives each point's x and y after a 2048, and ends with 0.
 */
package com.cydavan.activity.capture

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.funcation.view.act.SignActivity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import com.telvolin.sign.copy.GridPaintView
import com.telvolin.sign.copy.MyGridPaintActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Signing by hand (SignActivity) and copying characters into grid cells (MyGridPaintActivity), as an applet's page asks. */
@RunWith(AppTestRunner::class)
class HandSignTest {

    @After
    fun reset() = Session.reset()

    /** Draws one stroke through the given points, as a finger does. */
    private fun stroke(view: View, vararg xy: Pair<Float, Float>) {
        // Events share one down time and come 20 ms apart. The first point is DOWN, the last is
        // UP, and any in between are MOVE. With a single point, `when` takes the first branch that
        // matches, so only a DOWN is sent.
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
    fun aSignatureIsRewrittenThenSavedAndReturnedToThePageWithItsTrack() {
        val page = Page.open()
        val sign = page.ask("autograph")
        assertTrue(sign is SignActivity)
        val pad = sign.findViewById<View>(R.id.gpv_sign_view)
        stroke(pad, 10f to 10f, 60f to 60f)
        // 重写 clears the first stroke, so 完成 is refused with a toast and the screen stays on top.
        Host.click("重写")
        Host.click("完成")
        assertEquals("请签名", ShadowToast.getTextOfLatestToast())
        assertSame(sign, Host.top())

        stroke(pad, 50f to 50f, 150f to 80f, 200f to 100f)
        Host.click("完成")
        Host.followUntil { Host.top() === page.applet }
        val (callback, action, json) = page.answer()
        assertEquals("done" to "autograph", callback to action)
        val data = json.getJSONObject("data")
        // Only the second stroke's three points appear, at the coordinates they were drawn at:
        // 50,50 went in and 50,50 comes out. The first stroke left nothing.
        assertEquals("760,380,2048,50,50,2048,150,80,2048,200,100,0", data.getString("signTrack"))
        assertNotNull(BitmapFactory.decodeFile(data.getString("sign")))
    }

    private fun cells(grid: Activity): List<GridPaintView> {
        val list = grid.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.signature_view_grid_draw) }
    }

    @Test
    fun copiedCharactersAreSavedOnlyWhenEveryCellIsWrittenAsOneImageWithATrackPerCell() {
        val page = Page.open()
        // The padded hint " 签名 " yields two cells, as the next check expects.
        val grid = page.ask("handwritingBoard", """{"hintText":" 签名 ","position":"","fontSize":40,"lineNumber":"3"}""")
        assertTrue(grid is MyGridPaintActivity)
        val cells = cells(grid)
        assertEquals(2, cells.size)
        stroke(cells[0], 20f to 20f, 80f to 80f)
        Host.click("保存")
        // With one cell still blank, saving is refused and the grid stays on top.
        assertEquals("有内容未签署完成", ShadowToast.getTextOfLatestToast())
        assertSame(grid, Host.top())

        stroke(cells[1], 20f to 20f, 80f to 80f)
        Host.click("保存")
        Host.followUntil { Host.top() === page.applet }
        val (callback, action, json) = page.answer()
        assertEquals("done" to "handwritingBoard", callback to action)
        val data = json.getJSONObject("data")
        val image = BitmapFactory.decodeFile(data.getString("path"))
        val tracks = data.getJSONArray("content_track")
        assertEquals(2, tracks.length())
        // Cell points are scaled by 190 over the cell's width and then rounded. For a 380-pixel
        // cell, 20 becomes 10 and 80 becomes 40. Each cell's track begins with the saved image's
        // width and height, and both cells have identical strokes, so their tracks match.
        val start = Math.round(20f * 190 / cells[0].width)
        val end = Math.round(80f * 190 / cells[0].width)
        for (i in 0 until 2) assertEquals("${image.width},${image.height},2048,$start,$start,2048,$end,$end,0", tracks.getString(i))
    }
}
