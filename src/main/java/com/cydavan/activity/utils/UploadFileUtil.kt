/*
 * Uploads queued video files to a server in chunks and reports progress and results through an
 * Android Handler supplied by the caller. initWithList or startSingleUpload must run first,
 * because they load the queue from SpHelper key "video_array", fill the shared singleton fields
 * and set callbackHandler. Control then passes through checkFile, onCheckFileResult, notifyServer
 * with status "upload", prepareChunks, then sendChunk and onUploadResult for each chunk in turn,
 * and finally notifyServer with status "finish". Callers receive what=1 for progress, 2 when done,
 * 100 when the server already holds the file and 502 on failure.
 */
package com.cydavan.activity.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.cydavan.activity.ApiService
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.data.bean.CheckFileData
import com.cydavan.activity.data.bean.CheckFileParam
import com.cydavan.activity.data.bean.UploadFileData
import com.cydavan.activity.data.bean.UploadFileParam
import com.cydavan.activity.data.bean.VideoListBean
import com.cydavan.activity.utils.video.ProgressRequestBody
import com.cydavan.common.utils.HttpPostUtils
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * A singleton, so one upload's state lives in these fields at a time, and starting another upload
 * overwrites them.
 */
object UploadFileUtil {
    private var mFileList: List<File> = mutableListOf()
    private lateinit var mVideoList: ArrayList<VideoListBean> // 需要上传的视频
    private lateinit var mCachedVideoList: ArrayList<VideoListBean> // 所有的视频列表
    private var bankNo: String = "" // 网点
    private var activeNo: String = "" // 活动编码
    var videoMp4Name: String = "" // 视频名称
        private set
    private var activeName: String = "" // 活动名称
    var activeNotifyUrl: String = ""  // 通知接口地址
        private set
    var videoPath: String = "" // 视频路径
        private set
    private var md5: String = ""  // md5
    /**
     * Filled by prepareChunks, with chunk n stored at index n-1; its size is the totalChunks value
     * sent with every chunk.
     */
    var chunkList: List<List<Byte>> = ArrayList()
        private set
    private var isSingleVideoUpload: Boolean = false // 是否是单独的一个视频上传
    private var placeholderText: String = "" // 底层缓存
    private var uploadUrl: String = "" // 视频上传地址
    /**
     * Chunk numbers the server reported for this md5, set in onCheckFileResult; null or empty
     * means uploadChunk sends the requested chunk directly.
     */
    private var uploadedChunks: List<Int>? = null // 已上传分片列表
    private var lastResult: String = ""
    private var startChunk = 1 // 开始上传的分片
    /**
     * 5 MiB, that is 5242880 bytes, used both for splitting the file and as the chunkSize field of
     * each request.
     */
    private var chunkSize: Int = 1024 * 1024 * 5// 定义块的大小 // 默认5M
    /**
     * 1-based number of the chunk being sent; onUploadResult increments it to choose the next
     * chunk, and progress uses it.
     */
    var currentChunk: Int = 1 // 当前已经上传的分片
        private set
    lateinit var currentActivity: Activity // 当前 Activity 上下文
    lateinit var currentIntent: Intent

    /**
     * Receives the what codes listed at the top; every send is null-safe, so messages are dropped
     * until an init method sets it.
     */
    var callbackHandler: Handler? = null
        private set
    /**
     * Internal queue that moves steps back onto this Handler's looper, which is the looper of the
     * thread that first initialised the object, because sendActiveNotify runs on a worker thread.
     */
    private var uiHandler: Handler? =
        Handler { msg ->
            try {
                // what=1 comes after a successful "upload" notify and starts chunking; what=2
                // comes after a successful "finish" notify.
                when (msg.what) {
                    1 -> { // 开始上传第1片
                        println("---接口3 上传---")
                        prepareChunks(videoPath)
                    }

                    2 -> { // 删除本地文件，并从上传列表中移除
                        deleteLocalFile()
                    }

                }
            } catch (e: Exception) {
            }
            // Returning false lets Handler.handleMessage run as well, which the default Handler
            // leaves empty.
            false
        }

    /**
     * Passed to each ProgressRequestBody so that progress inside one chunk becomes overall file
     * progress.
     */
    class UploadProgressListener : ProgressRequestBody.ProgressListener {
        override fun onProgress(percentage: Int) {
            // Completed chunks plus the current fraction, divided by the chunk count. With
            // currentChunk=2, percentage=50 and 4 chunks: (1+0.5)/4*100 = 37.5, truncated to 37.
            var progress =
                ((currentChunk - 1 + percentage * 0.01) / chunkList.size * 100).toInt()
            println("-----上传进度--===----$progress")

            val msg = Message()
            msg.what = 1
            msg.obj = progress
            callbackHandler?.sendMessage(msg)
        }
    }

    /**
     * 通过list的方式 初始化文件上传
     */
    fun initWithList(handler: Handler, activity: Activity) {
        /**
         * 从SP 中取出 需要上传的视频列表
         */

        mVideoList = ArrayList()
        // Created empty and filled by neither init method shown here.
        mCachedVideoList = ArrayList()
        currentActivity = activity

        // 从本地文件中获取视频列表
        val list = SpHelper.getString("video_array", "")
        // When the stored string is empty nothing is added, and the mVideoList[0] read below then
        // throws IndexOutOfBoundsException.
        if (list != "") {
            val gson = Gson()
            val result: ArrayList<VideoListBean> =
                gson.fromJson<ArrayList<VideoListBean>>(
                    list,
                    object : TypeToken<java.util.ArrayList<VideoListBean?>?>() {}.type
                )
            mVideoList.addAll(result)
        }

        // Only the first queued entry is uploaded; the "${...}" templates turn a null property
        // into the text "null".
        videoPath = "${mVideoList[0].path}" // 视频路径
        bankNo = "${mVideoList[0].bankNo}" // 网点
        activeNo = mVideoList[0].activeNo // 活动编码
        videoMp4Name = "${mVideoList[0].videoMp4Name}" // 视频名称
        activeName = "${mVideoList[0].activeName}" // 活动名称
        md5 = "${mVideoList[0].md5}" // md5
        activeNotifyUrl = "${mVideoList[0].activeNotifyUrl}"
        callbackHandler = handler

        // The server identifies the file by its md5, so resuming depends on md5 staying the same
        // for the same file.
        var jsonBean = CheckFileParam("${mVideoList[0].md5}")
        // 检查文件 接口1
        checkFile(jsonBean)
    }

    /**
     * 单独一个视频上传
     */
    fun startSingleUpload(
        handler: Handler,
        bean: VideoListBean,
        intent: Intent,
        activity: Activity
    ) {
        currentIntent = intent
        currentActivity = activity
        // Set to true here and never reset in this object, so it stays true for later uploads.
        isSingleVideoUpload = true // 是否是单独一个视频上传
        mVideoList = ArrayList()
        mCachedVideoList = ArrayList()

        // 从本地文件中获取视频列表
        val jsonList = SpHelper.getString("video_array", "")
        println("------jsonList----$jsonList")
        // The queue is loaded only so that deleteLocalFile can remove this bean from the stored
        // list afterwards; the upload itself uses bean, not the queue.
        if (jsonList != "") {
            val gson = Gson()
            val addList: ArrayList<VideoListBean> =
                gson.fromJson<ArrayList<VideoListBean>>(
                    jsonList,
                    object : TypeToken<java.util.ArrayList<VideoListBean?>?>() {}.type
                )
            println("------addList----$addList")
            mVideoList.addAll(addList)
        }

        videoPath = "${bean.path}" // 视频路径
        bankNo = "${bean.bankNo}" // 网点
        activeNo = bean.activeNo // 活动编码
        videoMp4Name = "${bean.videoMp4Name}" // 视频名称
        activeName = "${bean.activeName}" // 活动名称
        md5 = "${bean.md5}" // md5
        activeNotifyUrl = "${bean.activeNotifyUrl}"
        callbackHandler = handler

        /**
         * 获取 checkFileParam
         */
        val checkFileJson = CheckFileParam("${bean.md5}")
        // 检查文件 接口1
        checkFile(checkFileJson)
    }

    /**
     * 检查文件接口 1
     */
    fun checkFile(checkFileParam: CheckFileParam) {
        // HTML escaping is off so that characters such as = or < stay literal in the JSON body.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val json: String = gson.toJson(checkFileParam)
        NetLog.i(json)

        // Login ticket read from SpHelper and sent with the request.
        val ticket = SpHelper.getString("ticket")
        val requestJson = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        // Shared by onError and onAuthError, which each set only obj on it; onNext builds its own
        // message.
        val msg = Message()
        msg.what = 502
        HttpFactory
            .getProtocol(ApiService::class.java, EncryptionType.NONE)
            .checkFileChunk(ticket, requestJson)
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(MtsApplication.appContext) {
                onSubscribe {

                }
                onNext {
                    try {
                        // Only code "200" moves on; any other code reaches the caller as what=502,
                        // with the server message and code in obj.
                        if (it.code == "200") {
                            onCheckFileResult(true, it.data)


                        } else { // 接口请求失败
                            val msg = Message()
                            msg.what = 502
                            msg.obj = it.msg + " " + it.code
                            // 通知底层 接口请求失败
                            callbackHandler?.sendMessage(msg)
                        }
                    } catch (e: Exception) {
                    }
                }
                onError {
                    msg.obj = "$it"
                    callbackHandler?.sendMessage(msg)
                }
                onAuthError {
                    msg.obj = "$it"
                    callbackHandler?.sendMessage(msg)
                }
                onComplete {

                }
            }
    }

    /**
     * 检查文件 接口回调 1
     */
    @Throws(JSONException::class)
    fun onCheckFileResult(success: Boolean, data: CheckFileData?) {
        // Nothing happens for false or for a null data, so the chain stops without a callback.
        if (success) {
            println("--接口1成功--开始接口2---")
            // 文件已存在，不需要上传文件，直接删除本地文件
            data?.let {
                // A fileStatus ending in "Y" means the server already has the whole file. The
                // local copy is removed, the caller gets what=100 and no chunks are sent.
                if (it.fileStatus?.endsWith("Y") == true) { // 文件存在 & 已上传过 => 删除文件
                    println("-----文件已存在-----")
                    deleteLocalFile() // 删除本地文件
                    val msg = Message()
                    msg.what = 100
                    msg.obj = "文件已存在"
                    callbackHandler?.sendMessage(msg)
                    return
                }

                // Kept so that uploadChunk can skip chunks that the server already holds.
                uploadedChunks = it.uploadedChunks

                // 接口2
                notifyServer("upload", "", "", "", "")
            }

        }
    }

    /**
     * 删除本地文件
     */
    fun deleteLocalFile() {
        // Uses videoPath and videoMp4Name from the current upload, so it must run before those
        // fields are replaced.
        println("----删除文件----")
        // 删除文件
        val file = File(videoPath)
        file.delete()
        // Only the first entry whose name matches is removed, and the shortened list is saved back
        // under "video_array".
        for (item in mVideoList) {
            if (item.videoMp4Name == videoMp4Name) { //删除当前正在上传的文件
                mVideoList.remove(item)
                val gson = Gson()
                val json = gson.toJson(mVideoList)
                SpHelper.putString2("video_array", json)
                // The loop has to stop right after remove, because the next step of the iterator
                // would throw ConcurrentModificationException.
                break
            }
        }
    }

    /**
     * 通知服务器 接口2
     */
    @Throws(JSONException::class)
    private fun notifyServer(
        status: String,
        imageId: String?,
        nasImageUrl: String,
        localImageUrl: String,
        path: String?
    ) {
        // The same body serves both stages: "upload" sends empty image fields, while "finish"
        // sends the server id, url and path plus the local videoPath.
        val json = JSONObject()
        json.put("bankNo", bankNo)
        json.put("activeNo", activeNo)
        json.put("status", status)
        json.put("imageId", imageId)
        json.put("nasImageUrl", nasImageUrl)
        json.put("localImageUrl", localImageUrl)
        json.put("path", path)

        // HttpPostUtils.post returns its response as a String directly, so it runs on a new thread
        // to keep it off the caller's thread.
        Thread { sendActiveNotify(json, status, nasImageUrl) }.start()
    }

    /**
     * 通知服务器 接口2 线程
     */
    private fun sendActiveNotify(json: JSONObject, status: String, nasImageUrl: String) {
        // Posts to activeNotifyUrl taken from the queued bean; the response must be JSON holding
        // "code" and "success".
        val resultJson: String = HttpPostUtils.post(activeNotifyUrl, json)
        try {
            val resultObject = JSONObject(resultJson)
            val code = resultObject.getString("code")
            val success = resultObject.getBoolean("success")
            // Both conditions must hold: code "200" together with success false still counts as a
            // failure.
            if (code == "200" && success) {
                println("---通知接口成功-分片上传-$code")
                // After "upload", chunking starts through uiHandler; after any other status the
                // upload is reported as finished.
                if (status == "upload") {
                    // 接口3
                    val msg = Message()
                    msg.what = 1
                    uiHandler?.sendMessage(msg)
                } else {
                    println("---上传全部完成---")
                    // 1 上传完成，返回前端
                    val msg = Message()
                    // The caller receives the local name and the server URL as Bundle extras
                    // "localVideoName" and "videoUrl".
                    val bundle = Bundle()
                    bundle.putString("localVideoName", videoMp4Name)
                    bundle.putString("videoUrl", nasImageUrl)
                    msg.data = bundle
                    msg.what = 2
                    callbackHandler?.sendMessage(msg)

                    // 2 通知接口成功，删除本地视频文件
                    val msg2 = Message()
                    msg2.what = 2
                    // Deleting happens through uiHandler after the caller has been told, so
                    // deleteLocalFile runs on that looper.
                    uiHandler?.sendMessage(msg2)
                }
            } else {

                // 回调前端
                val msg = Message()
                // On a notify failure the status code is appended to obj for the caller.
                msg.what = 502
                msg.obj = "通知接口失败" + " " + code
                callbackHandler?.sendMessage(msg)

                println("----通知接口失败-----$code")
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 分片、上传视频 接口3
     */
    private fun prepareChunks(videoPath: String) {

        try {
            // 将单个文件转成byte 数组
            val fileBytes: ByteArray = FileUtil.readFileBytes(videoPath)
            println("----byte.size--------" + fileBytes.size)
            // 拆分分片
            chunkList = FileUtil.splitIntoChunks(fileBytes, chunkSize)
            println("----subAryList.size--------" + chunkList.size)

            // Uploading starts at chunk 1 on a worker thread; uploadChunk moves past any chunks
            // the server already has.
            Thread {
                // 接口3
                uploadChunk(1)
            }.start()


        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    /**
     * 分片上传 接口3
     */
    private fun uploadChunk(chunkNumber: Int) {

        // With no server record every chunk is sent in order, starting with the number passed in.
        if (uploadedChunks.isNullOrEmpty()) { // 第一次上传
            currentChunk = chunkNumber
            val file = File(videoPath)
            println("--上传文件--" + chunkList.size)
            val param = UploadFileParam(
                chunkList[chunkNumber - 1].toMutableList(),
                md5,
                chunkNumber,
                chunkList.size,
                chunkSize,
                chunkList[chunkNumber - 1].size,
                file.length(),
                activeName,
            )
            sendChunk(param)
        } else {
            // uploadedChunks = [1,2,3...]
            uploadedChunks?.let {
                if (it.isNotEmpty()) {
                    // A chunk the server already has is skipped by recursing to the next number.
                    // When the last chunk is listed too, nothing is sent and no result follows.
                    if (it.contains(chunkNumber)) {
                        if (chunkNumber < chunkList.size) {
                            uploadChunk(chunkNumber + 1)
                        }
                        println("--当前已存在 下一片是-${chunkNumber}1")
                    } else {
                        // Only the first missing chunk is sent from here; onUploadResult then
                        // moves currentChunk forward by one.
                        val file = File(videoPath)
                        val listBytes = chunkList[chunkNumber - 1]
                        println("--部分存在 上传第-$chunkNumber")
                        currentChunk = chunkNumber
                        val param = UploadFileParam(
                            listBytes.toMutableList(),
                            md5,
                            chunkNumber,
                            chunkList.size,
                            chunkSize,
                            listBytes.size,
                            file.length(),
                            activeName
                        )
                        sendChunk(param)
                    }
                }
            }
        }

    }

    /**
     * 上传文件 接口3
     */
    private fun sendChunk(param: UploadFileParam) {

        val ticket = SpHelper.getString("ticket")

        // The chunk's List<Byte> is turned back into a ByteArray and written to the fixed file
        // "aa.mp4", so each chunk replaces the previous one on disk.
        var byte = param.file.toByteArray()
        saveBytesToFile(byte, MtsApplication.appPhotoRoot, "aa.mp4")
        // The name is appended without a separator, so appPhotoRoot must end with one.
        // saveBytesToFile builds its path the same way.
        var file = File(MtsApplication.appPhotoRoot + "aa.mp4")

        // Sending from a file lets ProgressRequestBody report how much has been written through
        // UploadProgressListener.
        val fileRqBody = ProgressRequestBody(file, "video/*", UploadProgressListener())

        val fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), param.file.toByteArray())

        // Sent as the multipart field "file" with the fixed filename "file.mp4"; the chunk
        // metadata goes as separate arguments.
        val requestImgPart: MultipartBody.Part = MultipartBody.Part.createFormData(
            "file",
            "file.mp4",
            fileRqBody
        )

        // Shared by onError and onAuthError, which send "网络异常" and "登录失效" to the caller under
        // what=502.
        val msg = Message()
        msg.what = 502

        HttpFactory
            .getProtocol(ApiService::class.java, EncryptionType.NONE)
            .uploadFileChunk(
                ticket, requestImgPart,
                param.identifier, param.chunkNumber,
                param.totalChunks, param.chunkSize,
                param.currentChunkSize, param.totalSize,
                param.fileName
            )
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(MtsApplication.appContext) {
                onSubscribe {

                }
                onNext {
                    try {
                        // A successful response goes to onUploadResult, which either sends the
                        // next chunk or starts the finish notify.
                        if (it.code == "200") {
                            onUploadResult(true, it.data)
                        } else { // 接口请求失败
                            val msg = Message()
                            msg.what = 502
                            msg.obj = it.msg + " " + it.code
                            // 通知底层 接口请求失败
                            callbackHandler?.sendMessage(msg)
                        }
                    } catch (e: Exception) {
                        LogUtils3.logError("解析异常$e")
                    }
                }
                onError {
                    msg.obj = "${"网络异常"}"
                    callbackHandler?.sendMessage(msg)
                }
                onAuthError {
                    msg.obj = "登录失效"
                    callbackHandler?.sendMessage(msg)
                }
                onComplete {

                }
            }

    }

    /**
     * Writes the given bytes to filePath+fileName, creating parent folders first.
     */
    fun saveBytesToFile(byte: ByteArray?, filePath: String, fileName: String) {
        var bos: BufferedOutputStream? = null
        var fos: FileOutputStream? = null
        var file: File? = null
        try {
            file = File(filePath + fileName)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            // FileOutputStream without the append flag truncates, so an existing file is
            // overwritten rather than extended.
            fos = FileOutputStream(file)
            bos = BufferedOutputStream(fos)
            bos.write(byte)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // bos is closed first so its buffer is flushed into fos; the fos close afterwards
            // repeats a close on the same stream.
            if (bos != null) {
                try {
                    bos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 上传文件结果 接口3
     */
    @Throws(JSONException::class)
    fun onUploadResult(success: Boolean, data: UploadFileData?) {
        println("--上传接口--" + success)
        if (success && data != null) {
            // A url, id and path all present in the response mean the server has the whole file,
            // so the finish notify is sent instead of another chunk.
            if (!data.url.isNullOrEmpty() && !data.id.isNullOrEmpty() && !data.path.isNullOrEmpty()) {
                println("-上传接口返回报文--${data.url}")
                uploadUrl = data.url
                println("--接口3成功--开始通知接口4---")
                // 接口4 通知服务器，上传完成
                notifyServer(
                    "finish",
                    data.id,
                    data.url,
                    videoPath,
                    data.path,
                )
                return
            }

            val file = File(videoPath)
            println("--上传文件subAryList--" + chunkList.size)

            // Sends the next chunk while one remains. With 3 chunks and currentChunk 2, it moves
            // to 3 and sends chunkList[2]; with currentChunk 3 it stops.
            if (chunkList.size > currentChunk) {

                currentChunk++
                println("---上传分片文件--" + currentChunk)
                val param = UploadFileParam(
                    chunkList[currentChunk - 1].toMutableList(),
                    md5,
                    currentChunk,
                    chunkList.size,
                    chunkSize,
                    chunkList[currentChunk - 1].size,
                    file.length(),
                    activeName
                )
                sendChunk(param)
            } else { // 所有分片均已上传
                println("-----分片上传完成-----")
            }
            println("上传接口返回报文为 null")
        }
    }


}
