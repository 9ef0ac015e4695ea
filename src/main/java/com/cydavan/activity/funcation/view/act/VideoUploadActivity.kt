/*
 * Lists videos waiting to be uploaded, restored from a JSON array stored under "video_array".
 * Entries are parsed into mVideoList and handed to VideoListAdapter. The adapter gets itemListener
 * and the handler, and reports each prepared video through onVideoPrepared. That callback passes
 * the item, the handler and this screen's launching intent to UploadFileUtil.startSingleUpload.
 * The screen is started for a result, and the caller's "from" extra is kept in from.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.contract.MvpView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.VideoListAdapter
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.bean.VideoListBean
import com.cydavan.activity.funcation.presenter.VideoUploadPresenter
import com.cydavan.activity.listener.VideoPlayListener
import com.cydavan.activity.utils.UploadFileUtil
import com.cydavan.activity.utils.updateApp.HorProgressBar
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class VideoUploadActivity : BaseToolbarActivity<VideoUploadPresenter>(), MvpView {

    private var progressBar: HorProgressBar? = null
    private lateinit var videoListAdapter: VideoListAdapter
    private lateinit var mVideoList: ArrayList<VideoListBean>
    private var files: List<File> = ArrayList()
    private var fileName: String = ""
    private var uploadUrl: String = ""
    private var userId: String = ""
    private var token: String = ""
    private var bankNo: String = ""
    private var appId: String = ""
    private var requestId: String = ""
    private var chunks: List<List<Byte>> = ArrayList()
    private var md5: String = ""
    private var boundary: String = ""
    private var from = ""
    private lateinit var uploadList: ArrayList<VideoListBean>
    private var page = 1
    private var maxFileSize = 5 * 1024 * 1024

    /**
     * Receives each prepared item from the adapter and starts its upload, passing this activity's
     * intent along unchanged.
     */
    private var itemListener: VideoPlayListener = object : VideoPlayListener {
        override fun onVideoPrepared(bean: VideoListBean, handler: Handler) {
            UploadFileUtil.startSingleUpload(handler, bean, intent, this@VideoUploadActivity)
        }
    }
    /**
     * Matches no message codes and always returns false, so it never marks a message as handled.
     */
    private var handler: Handler? = Handler { msg ->
        try {
            when (msg!!.what) {
            }
        } catch (e: Exception) {
        }
        return@Handler false
    }

    companion object Launcher {
        fun start(context: Activity, from: String) {
            val intent = Intent(context, VideoUploadActivity::class.java)
            intent.putExtra("from", from)
            // The request code Constant.VIDEO_UPLOAD_RESULT_CODE lets the caller tell this result
            // apart from others.
            context.startActivityForResult(intent, Constant.VIDEO_UPLOAD_RESULT_CODE)
        }
    }


    override fun getPresenterClass(): Class<VideoUploadPresenter> {
        return VideoUploadPresenter::class.java
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_videoupload
    }

    override fun initData(bundle: Bundle?) {
        // from stays empty when the extra is absent, rather than becoming "null".
        from = if (intent.hasExtra("from"))
            intent.getStringExtra("from").toString()
        else ""
        setupTitleBar(
            "待上传文件列表",
            true,
            View.OnClickListener { v -> onBackClick(this, v) })
    }

    override fun initView() {
        progressBar = LayoutInflater.from(this).inflate(R.layout.item_video, null).findViewById<HorProgressBar>(R.id.upload_video)

        mVideoList = ArrayList<VideoListBean>()
        uploadList = ArrayList<VideoListBean>()
        // An empty string means nothing was saved, and the list starts empty.
        val jsonList = SpHelper.getString("video_array", "")
        println("------init--jsonList----" + jsonList)
        if (jsonList != "") {
            // The TypeToken supplies the full generic type, so Gson builds VideoListBean elements
            // rather than plain maps.
            val addList = Gson().fromJson<ArrayList<VideoListBean>>(
                jsonList,
                VideoListTypeToken().type
            )
            println("------addList----" + addList)

            mVideoList.addAll(addList)

        }



        // Item clicks only print the item's fields; uploads come through itemListener instead.
        videoListAdapter = VideoListAdapter(this) { _, data ->
            println("---点击了---" + data.activeName + data.activeNo + data.activeTime)
        }
        // The handler is set at construction and never cleared, so the non-null assertion holds
        // here.
        videoListAdapter.setListener(itemListener, this.handler!!)
        findViewById<RecyclerView>(ViewIds.new_video_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.new_video_list).adapter = videoListAdapter

        // The adapter gets the restored list once; nothing in this class refreshes it later.
        videoListAdapter.setData(mVideoList)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The anonymous subclass keeps ArrayList<VideoListBean> at runtime for the Gson call above.
     */
    private class VideoListTypeToken : TypeToken<java.util.ArrayList<VideoListBean>>()


    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        val myColor = SpHelper.getString("default", "default")
        /**
         * Same mapping as elsewhere: unknown or empty stored values fall back to R.style.Red.
         */
        when (myColor) {
            "default" -> setTheme(R.style.Red)
            "red" -> setTheme(R.style.Red)
            "" -> setTheme(R.style.Red)
            "green" -> setTheme(R.style.NewGreen)
            "blue" -> setTheme(R.style.Blue)
            "bluebird" -> setTheme(R.style.Green)
            else -> setTheme(R.style.Red)
        }
        return super.onCreateView(name, context, attrs)

    }


    private fun onBackClick(verificationActivity: VideoUploadActivity, v: View) {
        // Closes the screen without setting a result.
        finish()
    }

}
