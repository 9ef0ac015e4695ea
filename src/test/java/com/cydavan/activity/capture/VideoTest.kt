/*
 * Tests video capture and the chunked upload of recorded videos. camera installs an answer for the
 * capture intent that writes a known number of seeded random bytes into the file behind
 * EXTRA_OUTPUT, so screens get a real file of a known size. The recording tests follow that file
 * from the page's answer into the pending list stored under video_array in SpHelper. From there it
 * goes through the upload into the backend's files store and the notify calls for the activity.
 * They end with the local file deleted and the list empty.
 */
package com.cydavan.activity.capture

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.widget.Button
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.funcation.view.act.VideoUploadActivity
import com.cydavan.activity.utils.FileUtil
import com.cydavan.common.photo.VideoActivity
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.io.File
import kotlin.random.Random

/** Recording videos (VideoActivity; MediaRecordActivity for an applet's page) and uploading the pending ones in chunks (VideoUploadActivity, from Settings). */
@RunWith(AppTestRunner::class)
class VideoTest {

    @After
    fun reset() {
        Host.reset()
        Session.reset()
    }

    /** The camera app records [size] bytes into the file behind the FileProvider Uri it is given. */
    private fun camera(size: Int) {
        // Keyed by intent action, so every later capture intent in the test gets this same answer.
        Host.answers[MediaStore.ACTION_VIDEO_CAPTURE] = { intent ->
            val uri = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            val app = RuntimeEnvironment.getApplication()
            val root = if (uri.pathSegments[0] == "cache") app.cacheDir else app.filesDir
            File(root, uri.pathSegments.drop(1).joinToString("/")).writeBytes(Random(7).nextBytes(size))
            Activity.RESULT_OK to null
        }
    }

    /** VideoActivity has no opener in the tree: started from Home as a screen of the app would start it. */
    @Test
    fun aVideoTakenWithTheCameraAppIsReturned() {
        Session.login()
        camera(1000)
        val home = Host.launch()
        // Collects every created activity. VideoActivity finishes before Home is back on top, so
        // its instance is caught here and its result is read afterwards.
        val created = ArrayList<Activity>()
        home.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) { created.add(a) }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        // The extras give the file name, a 30-second limit and the rear camera; request code 10040
        // comes back to Home.
        home.startActivityForResult(Intent(home, VideoActivity::class.java)
            .putExtra("file_name", "visit").putExtra("video_second", 30).putExtra("video_direction", "rear"), 10040)
        // Getting Home back from follow means VideoActivity ran the camera answer and finished.
        assertSame(home, Host.follow())
        val video = shadowOf(created.single { it is VideoActivity })
        assertEquals(Activity.RESULT_OK, video.resultCode)
        val path = video.resultIntent.getStringExtra("video_Path")!!
        assertEquals(1000L, File(path).length())
        // The saved name comes from the file_name extra, placed under temp.
        assertTrue(path.endsWith("temp/visit.mp4"))
    }

    @Test
    fun aVideoRecordedForAnAppletsPageIsUploadedFromSettingsInChunksAndTheActivityNotified() {
        val backend = AppTestRunner.backend()
        val notify = backend.baseUrl() + "app/api/android/active/notify"
        // 11 × 1024 × 1024 = 11,534,336 bytes, enough to be cut into several chunks.
        camera(11 * 1024 * 1024)
        val page = Page.open("视频面签")
        // Granted beforehand so that the recording call does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Calls the bridge method directly rather than through commonSDK, using a message built
        // the same way ask builds one.
        page.app.startVideoRecording(page.message("startVideoRecording",
            """{"maxTime":60,"bankNo":"B001","activeNo":"A100","activeName":"开业活动","activeNotifyUrl":"$notify"}"""))
        Host.follow()
        val (callback, action, json) = page.answer()
        assertEquals("done" to "startVideoRecording", callback to action)
        val recorded = File(json.getJSONObject("data").getString("videoPath"))
        // The md5 from the answer is later the identifier under which the backend stores the
        // upload.
        val md5 = json.getJSONObject("data").getString("md5")
        assertTrue(recorded.isFile)

        // the pending list, from the Me tab's settings
        Host.back()
        Host.click("我的")
        Host.click("设置")
        val screen = Host.click("视频上传")
        assertTrue(screen is VideoUploadActivity)
        assertTrue(Host.texts().containsAll(listOf("开业活动", "A100", "上传")))
        Host.click("上传")
        val row = screen.findViewById<RecyclerView>(R.id.new_video_list).getChildAt(0)
        // Waits up to 30,000 ms for both conditions, because the local file is deleted and the
        // row's button changes separately.
        Host.followUntil(30_000) { !recorded.exists() && row.findViewById<Button>(R.id.updata).text == "已上传" }
        assertFalse(recorded.exists())
        assertEquals("已上传", row.findViewById<Button>(R.id.updata).text.toString())
        // video_array holds the pending videos as a JSON array, and [] means none remain.
        assertEquals("[]", SpHelper.getString("video_array", ""))
        // the store's rows live outside the sandbox: read as text
        val stored = (backend.store().rows("files", "identifier", md5) as List<*>).map { JSONObject(it.toString()) }
        assertEquals(1, stored.size)
        // The stored blob is the full 11,534,336 bytes, so the chunks together make up the whole
        // recording.
        assertEquals(11 * 1024 * 1024, backend.store().blob(stored[0].getString("id")).size)
        val notices = (backend.store().table("notifies") as List<*>).map { JSONObject(it.toString()).getString("status") }
        // Only the last two notices are checked, upload first and then finish.
        assertEquals(listOf("upload", "finish"), notices.takeLast(2))
    }

    /** startVideoRecordingAndUpload: recorded, then uploaded at once behind the overlay permission (granted in the system's settings). */
    @Test
    fun aVideoRecordedAndUploadedForAnAppletsPageIsAnsweredWithItsStoredFile() {
        val notify = AppTestRunner.backend().baseUrl() + "app/api/android/active/notify"
        camera(6 * 1024 * 1024)
        // Answering the overlay-settings intent turns on the overlay permission and returns
        // RESULT_OK.
        Host.answers[Settings.ACTION_MANAGE_OVERLAY_PERMISSION] = { ShadowSettings.setCanDrawOverlays(true); Activity.RESULT_OK to null }
        val page = Page.open("视频面签")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        page.ask("startVideoRecordingAndUpload", """{"maxTime":60,"bankNo":"B001","activeNo":"A200","activeName":"回访","activeNotifyUrl":"$notify"}""")
        // Recording and upload run without further taps, so the test waits for the pending list to
        // empty again.
        Host.followUntil(30_000) { SpHelper.getString("video_array", "") == "[]" }
        assertTrue(Host.outside.any { it.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION })
        val (callback, action, json) = page.answer()
        assertEquals("done" to "startVideoRecordingAndUpload", callback to action)
        // The answer's videoUrl has to match the url of a row in the files table.
        val file = Backend.row("files", "url", json.getJSONObject("data").getString("videoUrl"))!!
        // The local name starts with the activeNo A200 followed by an underscore.
        assertTrue(json.getJSONObject("data").getString("localVideoName").startsWith("A200_"))
        // The stored file name is the activeName with .mp4 appended.
        assertEquals("回访.mp4", file.getString("fileName"))
        assertEquals(6 * 1024 * 1024, AppTestRunner.backend().store().blob(file.getString("id")).size)
        val notices = Backend.table("notifies").map { JSONObject(it.toString()) }.takeLast(2)
        // Both notices carry this recording's activeNo, A200.
        assertEquals(listOf("upload" to "A200", "finish" to "A200"), notices.map { it.getString("status") to it.getString("activeNo") })
    }

    @Test
    fun filesAreCutIntoChunksOfTheGivenSizeWithTheRestLast() {
        val bytes = ByteArray(10) { it.toByte() }
        // Ten bytes in chunks of 4 give 4, 4 and the remaining 2; in chunks of 5 they divide
        // evenly into 5 and 5, with no empty tail.
        assertEquals(listOf(4, 4, 2), FileUtil.splitIntoChunks(bytes, 4).map { it.size })
        assertEquals(listOf(5, 5), FileUtil.splitIntoChunks(bytes, 5).map { it.size })
        // The third chunk of size 4 holds the last two bytes, 8 and 9, in their original order.
        assertEquals(listOf<Byte>(8, 9), FileUtil.splitIntoChunks(bytes, 4)[2])
    }
}
