package com.cydavan.activity.capture

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.api.impl.LoginApiImpl
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.funcation.view.act.VideoUploadActivity
import com.cydavan.activity.utils.FileUtil
import com.cydavan.activity.utils.video.MediaRecordActivity
import com.cydavan.common.photo.VideoActivity
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.random.Random

/** Recording videos (VideoActivity, MediaRecordActivity) and uploading the pending ones in chunks (VideoUploadActivity). */
@RunWith(AppTestRunner::class)
class VideoTest {

    @Before
    fun freshFileProvider() {
        // FileProvider keeps its roots per authority in a static cache, which outlives a test's sandbox dirs
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun reset() {
        Host.answers.clear()
        SpHelper.putString2("video_array", "")
        SpHelper.putString2("ticket", "")
    }

    /** The camera app records [size] bytes into the file behind the FileProvider Uri it is given. */
    private fun camera(size: Int) {
        Host.answers[MediaStore.ACTION_VIDEO_CAPTURE] = { intent ->
            val uri = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            val app = RuntimeEnvironment.getApplication()
            val root = if (uri.pathSegments[0] == "cache") app.cacheDir else app.filesDir
            File(root, uri.pathSegments.drop(1).joinToString("/")).writeBytes(Random(7).nextBytes(size))
            Activity.RESULT_OK to null
        }
    }

    @Test
    fun aVideoTakenWithTheCameraAppIsReturned() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        camera(1000)
        val opener = Host.open(Opener::class.java) as Opener
        opener.startActivityForResult(Intent(opener, VideoActivity::class.java)
            .putExtra("file_name", "visit").putExtra("video_second", 30).putExtra("video_direction", "rear"), 10040)
        Host.follow()
        val (code, data) = opener.results.single()
        assertEquals(Activity.RESULT_OK, code)
        val path = data!!.getStringExtra("video_Path")!!
        assertEquals(1000L, File(path).length())
        assertTrue(path.endsWith("temp/visit.mp4"))
    }

    @Test
    fun aRecordedVideoIsUploadedInChunksAndTheActivityNotified() {
        val backend = AppTestRunner.backend()
        SpHelper.putString2("ticket", LoginApiImpl().login(LoginParam("13800138000", "abc123456")).blockingFirst().data!!.ticket)
        val notify = backend.baseUrl() + "app/api/android/active/notify"
        camera(11 * 1024 * 1024)
        // recorded as ActionActivityUtil.startMediaRecord opens it (request 10013)
        val opener = Host.open(Opener::class.java) as Opener
        opener.startActivityForResult(Intent(opener, MediaRecordActivity::class.java).putExtra("maxTime", 60)
            .putExtra("bankNo", "B001").putExtra("activeNo", "A100").putExtra("activeName", "开业活动")
            .putExtra("activeNotifyUrl", notify), 10013)
        Host.follow()
        val (code, data) = opener.results.single()
        assertEquals(Activity.RESULT_OK, code)
        val recorded = File(data!!.getStringExtra("videoPath")!!)
        val md5 = data.getStringExtra("md5")!!
        assertTrue(recorded.isFile)

        // the pending list, as SettingActivity opens it
        VideoUploadActivity.start(opener, "setting")
        val screen = Host.follow()
        assertTrue(Host.texts().containsAll(listOf("开业活动", "A100", "上传")))
        Host.click("上传")
        val row = screen.findViewById<RecyclerView>(R.id.new_video_list).getChildAt(0)
        repeat(100) {
            if (!recorded.exists()) return@repeat
            Thread.sleep(100)
            Host.settle()
        }
        Host.settle()
        assertFalse(recorded.exists())
        assertEquals("已上传", row.findViewById<Button>(R.id.updata).text.toString())
        assertEquals("[]", SpHelper.getString("video_array", ""))
        // the store's rows live outside the sandbox: read as text
        val stored = (backend.store().rows("files", "identifier", md5) as List<*>).map { JSONObject(it.toString()) }
        assertEquals(1, stored.size)
        assertEquals(11 * 1024 * 1024, backend.store().blob(stored[0].getString("id")).size)
        val notices = (backend.store().table("notifies") as List<*>).map { JSONObject(it.toString()).getString("status") }
        assertEquals(listOf("upload", "finish"), notices.takeLast(2))
    }

    @Test
    fun filesAreCutIntoChunksOfTheGivenSizeWithTheRestLast() {
        val bytes = ByteArray(10) { it.toByte() }
        assertEquals(listOf(4, 4, 2), FileUtil.splitIntoChunks(bytes, 4).map { it.size })
        assertEquals(listOf(5, 5), FileUtil.splitIntoChunks(bytes, 5).map { it.size })
        assertEquals(listOf<Byte>(8, 9), FileUtil.splitIntoChunks(bytes, 4)[2])
    }
}
