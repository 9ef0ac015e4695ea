package com.cydavan.activity.capture

import android.app.Activity
import android.content.Intent
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.activity.utils.recording.SoundRecoderActivity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Recording a voice note (SoundRecoderActivity, request 10026). MediaRecorder and MediaPlayer are the host's. */
@RunWith(AppTestRunner::class)
class AudioRecordTest {

    /**
     * The intent ActionActivityUtil.startSoundRecord starts once recording is allowed (its two-stage
     * permission request needs androidx.loader on the class path, which the build lacks yet).
     */
    private fun openRecorder(maxTime: Int): SoundRecoderActivity {
        val opener = Host.open(ProbeActivity::class.java)
        opener.startActivityForResult(Intent(opener, SoundRecoderActivity::class.java).putExtra("maxTime", maxTime), 10026)
        return Host.follow() as SoundRecoderActivity
    }

    @Test
    fun aRecordingIsPlayedBackAndItsPathReturned() {
        val recorder = openRecorder(60)
        Host.click(R.id.iv_action)
        assertTrue("点击暂停" in Host.texts())
        Thread.sleep(1200)
        Host.settle()
        assertTrue("00:01" in Host.texts() || "00:02" in Host.texts())
        Host.click(R.id.iv_action)
        assertTrue(Host.texts().containsAll(listOf("重录", "完成")))
        // play it back: the host's player knows the file as a one-second clip
        val recorded = recorderPath(recorder)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded), ShadowMediaPlayer.MediaInfo(1000, 0))
        Host.click(R.id.iv_action)
        Host.settle(2000)
        Host.click("完成")
        assertTrue(recorder.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).resultCode)
        assertEquals(recorded, shadowOf(recorder).resultIntent.getStringExtra("audioPath"))
        assertEquals("Recorder", File(recorded).parentFile!!.name)
        assertTrue(recorded.endsWith(".mp3"))
    }

    private fun recorderPath(activity: SoundRecoderActivity): String {
        val field = SoundRecoderActivity::class.java.getDeclaredField("recorder").apply { isAccessible = true }
        return (field.get(activity) as com.cydavan.activity.utils.recording.AudioRecorder).outputPath
    }

    @Test
    fun recordingStopsByItselfAfterTheLimitAndReRecordStartsOver() {
        val recorder = openRecorder(1)
        Host.click(R.id.iv_action)
        Thread.sleep(2300)
        Host.settle()
        assertTrue(Host.texts().containsAll(listOf("重录", "完成")))
        Host.click("重录")
        assertTrue("点击录音" in Host.texts())
        assertTrue(!recorder.isFinishing)
    }
}
