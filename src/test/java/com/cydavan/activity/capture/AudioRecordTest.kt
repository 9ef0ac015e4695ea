/*
 * Checks recording a voice note that an applet page asks for with startAudioRecording.
 * openRecorder grants the microphone permission and opens the recorder with a maxTime limit. The
 * same iv_action button starts, stops and plays back, and the labels it shows tell the state. The
 * recorded path is read from the activity's private recorder field, registered with the shadow
 * MediaPlayer so playback finishes, and must come back to the page.
 */
package com.cydavan.activity.capture

import android.Manifest
import com.cydavan.activity.utils.recording.AudioRecorder
import com.cydavan.activity.utils.recording.SoundRecoderActivity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Recording a voice note (SoundRecoderActivity, request 10026) as an applet's page asks. MediaRecorder and MediaPlayer are the host's. */
@RunWith(AppTestRunner::class)
class AudioRecordTest {

    @After
    fun reset() = Session.reset()

    private fun openRecorder(maxTime: Int): Pair<Page, SoundRecoderActivity> {
        val page = Page.open()
        // The permission is granted before the page asks, so the recorder opens straight to its
        // idle state with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        return page to page.ask("startAudioRecording", """{"maxTime":$maxTime}""") as SoundRecoderActivity
    }

    private fun recorderPath(activity: SoundRecoderActivity): String {
        // Reads the private field named "recorder" by reflection, so renaming that field breaks
        // both tests.
        val field = SoundRecoderActivity::class.java.getDeclaredField("recorder").apply { isAccessible = true }
        return (field.get(activity) as AudioRecorder).outputPath
    }

    @Test
    fun aRecordingIsPlayedBackAndItsPathReturnedToThePage() {
        val (page, recorder) = openRecorder(60)
        Host.click(R.id.iv_action)
        assertTrue("点击暂停" in Host.texts())
        // Advances time until the timer reads one second, so the file has something in it before
        // the stop.
        Host.followUntil { "00:01" in Host.texts() }
        Host.click(R.id.iv_action)
        assertTrue(Host.texts().containsAll(listOf("重录", "完成")))
        // play it back: the host's player knows the file as a one-second clip
        val recorded = recorderPath(recorder)
        // MediaInfo(1000, 0) describes a one-second clip with no preparation delay, so the play
        // click below can finish within the 2000 ms settle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded), ShadowMediaPlayer.MediaInfo(1000, 0))
        Host.click(R.id.iv_action)
        Host.settle(2000)
        Host.click("完成")
        val (callback, action, json) = page.answer()
        assertEquals("done" to "startAudioRecording", callback to action)
        assertEquals(recorded, json.getJSONObject("data").getString("audioPath"))
        // The file must sit in a folder named Recorder and end in .mp3.
        assertEquals("Recorder", File(recorded).parentFile!!.name)
        assertTrue(recorded.endsWith(".mp3"))
    }

    @Test
    fun recordingStopsByItselfAfterTheLimitAndReRecordStartsOver() {
        // maxTime 1 makes the recorder stop by itself after one second, with no second click.
        val (_, recorder) = openRecorder(1)
        Host.click(R.id.iv_action)
        Host.followUntil { "重录" in Host.texts() }
        assertTrue(Host.texts().containsAll(listOf("重录", "完成")))
        Host.click("重录")
        assertTrue("点击录音" in Host.texts())
        // Re-recording returns to the idle label on the same activity instead of opening a new
        // one.
        assertSame(recorder, Host.top())
    }
}
