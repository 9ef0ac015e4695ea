/*
 * A screen of its own with no layout that hands capture to the camera app and handles the result.
 * onCreate names the file after the activity number and the current time, and passes it to the
 * camera app through a FileProvider URI. The path is kept in the saved state in case the activity
 * is recreated. On a usable result it hashes the file, appends a VideoListBean to the JSON list
 * kept by SpHelper, and returns the path, name and hash to its caller.
 */
package com.cydavan.activity.utils.video

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.data.bean.VideoListBean
import com.cydavan.common.utils.SpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Records the video of an activity (outlet "bankNo", activity "activeNo"/"activeName") with the
 * device's camera app, at most "maxTime" seconds, and adds it to the videos waiting for upload
 * (SP "video_array", sent by UploadFileUtil, which then calls "activeNotifyUrl"). Returns RESULT_OK
 * with "videoPath", "videoMp4Name" and "md5"; RESULT_CANCELED when nothing was recorded.
 */
class MediaRecordActivity : Activity() {
    /**
     * Set on every path through onCreate, before a result or a state save can read it.
     */
    private lateinit var videoFile: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val saved = savedInstanceState?.getString("videoFile")
        // Recreated while the camera app ran: only restore the path and wait for onActivityResult,
        // without launching the camera again.
        if (saved != null) {
            videoFile = File(saved)
            return
        }
        // Gives names such as "A01_<millis>.mp4"; a missing activeNo extra yields
        // "null_<millis>.mp4".
        val name = "${intent.getStringExtra("activeNo")}_${System.currentTimeMillis()}.mp4"
        videoFile = File(MtsApplication.appPhotoRoot + "video" + File.separator + name)
        // The video folder under the app photo root is created if it is missing, so the camera app
        // can write there.
        videoFile.parentFile?.mkdirs()
        // The FileProvider authority is the package name plus ".fileProvider" and must match the
        // provider's declaration; the write grant lets the camera app fill the file. maxTime
        // defaults to 60 s.
        val capture = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileProvider", videoFile))
            .putExtra(MediaStore.EXTRA_DURATION_LIMIT, intent.getIntExtra("maxTime", 60))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(capture, 500)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the path for the recreation case handled at the top of onCreate.
        outState.putString("videoFile", videoFile.path)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture, a missing file or a zero-length file all return RESULT_CANCELED and
        // leave the pending list untouched.
        if (resultCode != RESULT_OK || !videoFile.isFile || videoFile.length() == 0L) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val md5 = md5(videoFile)
        // Built from the caller's extras, the record time as yyyy-MM-dd HH:mm:ss, the file's name
        // and path and its hash; a missing activeNo becomes an empty string.
        val bean = VideoListBean(
            intent.getStringExtra("activeNo") ?: "", videoFile.name, intent.getStringExtra("activeName"),
            intent.getStringExtra("activeNotifyUrl"), intent.getStringExtra("bankNo"),
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()), "上传", "",
            videoFile.path, "", md5
        )
        // The TypeToken keeps the generic element type, so Gson builds VideoListBean items and not
        // maps.
        val type = object : TypeToken<ArrayList<VideoListBean>>() {}.type
        // An empty stored value means no pending videos yet; otherwise the whole JSON array is
        // read, appended to and written back.
        val pending = SpHelper.getString("video_array", "")
            .let { if (it == "") ArrayList() else Gson().fromJson<ArrayList<VideoListBean>>(it, type) }
        pending.add(bean)
        SpHelper.putString2("video_array", Gson().toJson(pending))
        setResult(RESULT_OK, Intent().putExtra("videoPath", videoFile.path)
            .putExtra("videoMp4Name", videoFile.name).putExtra("md5", md5))
        finish()
    }

    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        // Each byte becomes two lowercase hex digits, giving a 32-character string.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
