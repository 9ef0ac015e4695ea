/*
 * Shows the images in the MtsApplication.appWaterPhotoRoot folder as a three-column grid, lets the
 * user take new photos with the system camera, and lets them delete the ones they select. initData
 * reads the ADDRESS extra and the stored user number. initView then builds the adapter with a
 * click callback and loads the files from disk. Tapping the add item stores a base name in
 * pendingFileName and starts the camera. onActivityResult passes the captured file to
 * ImageUtils2.compressImageFile, which writes a new file into the gallery folder, and
 * messageHandler then appends that name to the adapter.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.contract.MvpView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.GalleryAdapter
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.bean.GalleryBean
import com.cydavan.activity.funcation.presenter.ModelMPresenter
import com.cydavan.activity.utils.ImageUtils2
import com.cydavan.common.utils.CameraUtils2
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.lang.ref.SoftReference

class GalleryActivity : BaseToolbarActivity<ModelMPresenter>(), MvpView {

    companion object {
        /**
         * The ADDRESS extra is required: initData reads it with !!, so starting this screen any
         * other way throws.
         */
        fun start(context: Activity, address: String) {
            val intent = Intent(context, GalleryActivity::class.java)
            intent.putExtra("ADDRESS", address)
            context.startActivity(intent)
        }
    }

    private lateinit var mGalleryAdapter: GalleryAdapter
    /**
     * Base name, without extension, of the photo the camera is writing. It is put into the saved
     * state so that onActivityResult can still find the file if the activity was recreated while
     * the camera was open.
     */
    private var pendingFileName: String? = null

    private var address2 = ""
    private lateinit var userName: String
    private val galleryItems = ArrayList<GalleryBean>()

    /**
     * Created during field initialisation, so the no-argument Handler binds to the main looper,
     * and handleMessage runs there. Each message carries one file name, which becomes a new
     * GalleryBean appended to the adapter.
     */
    @SuppressLint("HandlerLeak")
    private val messageHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fileName = msg.obj.toString()
            mGalleryAdapter.addItem(GalleryBean(fileName))
        }
    }

    private val fileFilter = ImageFileFilter()

    /**
     * The adapter's select mode and the selection bar's visibility are switched together, so the
     * bar shows only while items can be checked.
     */
    private fun setSelectionMode(enabled: Boolean) {
        mGalleryAdapter.setSelectMode(enabled)
        if (enabled) {
            findViewById<ConstraintLayout>(ViewIds.selectionBar).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(ViewIds.selectionBar).visibility = View.GONE
        }
    }

    /**
     * Only checked items are handled. deleteFile removes a same-named file from the app's private
     * files directory. The copy under appWaterPhotoRoot is then deleted, along with the MediaStore
     * row whose _data column matches its absolute path. Each checked item whose file is missing
     * shows a toast.
     */
    private fun deleteFiles(items: ArrayList<GalleryBean>) {
        for (item in items) {
            if (item.isChecked) {
                deleteFile(item.fileName)
                // Delete file from gallery too
                val file = File(MtsApplication.appWaterPhotoRoot + item.fileName)
                if (file.exists()) {
                    file.delete()
                    contentResolver.delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "_data=?",
                        arrayOf(file.absolutePath)
                    )
                } else {
                    showMessage("文件不存在")
                }
            }
        }
        // request garbage collection
        System.gc()
    }

    /**
     * Rebuilds galleryItems from disk on every call. If the path is not a directory, the list ends
     * up empty.
     */
    private fun loadImages() {
        galleryItems.clear()
        val files = listImageFiles(MtsApplication.appWaterPhotoRoot)
        files?.forEach { file ->
            galleryItems.add(GalleryBean(file.name))
        }
        mGalleryAdapter.setData(galleryItems)
    }

    private fun listImageFiles(path: String): Array<File>? {
        val directory = File(path)
        return if (directory.isDirectory) directory.listFiles(fileFilter) else null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pending_File_Name", pendingFileName)
    }

    override fun initData(savedInstanceState: Bundle?) {
        pendingFileName = savedInstanceState?.getString("pending_File_Name")
        setupTitleBarWithRight(
            "图库",
            true,
            { finish() },
            "选择",
            {
                // Tapping "选择" again while already selecting does nothing.
                if (!mGalleryAdapter.isSelectMode()) {
                    setSelectionMode(true)
                }
            })

        address2 = intent.getStringExtra("ADDRESS")!!
        userName = SpHelper.getString("userNo")
    }

    override fun initView() {
        // Three columns; an orientation of 1 is vertical.
        findViewById<RecyclerView>(ViewIds.galleryList).layoutManager = GridLayoutManager(this, 3, 1, false)
        mGalleryAdapter = GalleryAdapter(this, galleryItems) { _, item, isSelectMode ->
            when {
                item.isAddBtn -> {
                    if (galleryItems.size <= 50) {
                        // The name is set before the camera starts so that onActivityResult can
                        // rebuild the path, for example "fileName00" followed by the current
                        // milliseconds.
                        pendingFileName = "fileName00" + System.currentTimeMillis()
                        openCamera(this, pendingFileName!!)
                    } else {
                        showMessage("最多可存50张照片")
                    }
                }

                // Outside select mode, a tap decodes the full file into the preview overlay.
                // Tapping the overlay hides it again.
                isSelectMode.not() -> {
                    findViewById<ImageView>(ViewIds.previewImage).visibility = View.VISIBLE
                    findViewById<ImageView>(ViewIds.previewImage)
                        .setImageBitmap(decodeBitmap(MtsApplication.appWaterPhotoRoot + item.fileName))
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.galleryList).adapter = mGalleryAdapter
        loadImages()

        findViewById<TextView>(ViewIds.cancelButton).setOnClickListener { setSelectionMode(false) }
        // Deletion runs first, then the list is reloaded from disk, then select mode ends, so the
        // grid matches the folder.
        findViewById<TextView>(ViewIds.deleteButton).setOnClickListener {
            deleteFiles(mGalleryAdapter.getData())
            loadImages()
            setSelectionMode(false)
        }
        findViewById<ImageView>(ViewIds.previewImage).setOnClickListener { findViewById<ImageView>(ViewIds.previewImage).visibility = View.GONE }
    }

    /**
     * The capture intent writes to the URI that CameraUtils2 builds for the name and grants read
     * access to it. If no URI is returned, a toast is shown instead.
     */
    fun openCamera(activity: Activity, fileName: String) {
        val cameraUri = CameraUtils2.createPhotoUriForName(activity, fileName)
        if (cameraUri != null) {
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
            activity.startActivityForResult(captureIntent, Constant.CAMERA_RESULT_CODE)
        } else {
            Toast.makeText(activity.applicationContext, "无法保存到相册", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Returns the decoded bitmap, or null when decodeFile can't decode the path. The local
     * variable still holds the bitmap, so the soft reference's get returns it.
     */
    fun decodeBitmap(path: String): Bitmap? {
        val bitmapFactory = BitmapFactory.decodeFile(path)
        var bitmapSoftReference = SoftReference(bitmapFactory)
        return bitmapSoftReference.get()
    }

    /**
     * resultCode is not checked. Whether a photo is added depends only on the file existing: with
     * pendingFileName "fileName00123", it looks for appPhotoRoot + "fileName00123.jpg".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Constant.CAMERA_RESULT_CODE == requestCode) {

            val srcAbsolutePath = MtsApplication.appPhotoRoot + pendingFileName + ".jpg"
            if (File(srcAbsolutePath).exists()) {
                saveAndNotify(
                    "fileName22" + System.currentTimeMillis() + ".jpg",
                    srcAbsolutePath
                )
            }
        }
    }

    /**
     * An IOException is only logged, and the message is still sent, so the grid gets an entry
     * named targetFileName even when compressImageFile throws.
     */
    private fun saveAndNotify(targetFileName: String, srcAbsolutePath: String) {
        val newPath = MtsApplication.appWaterPhotoRoot + targetFileName
        try {
            ImageUtils2.compressImageFile(
                srcAbsolutePath,
                newPath,
                0,
                true,
                userName,
                address2,
                System.currentTimeMillis().toString()
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val msg = Message()
        msg.obj = targetFileName
        messageHandler.sendMessage(msg)
    }

    override fun getActivity(): Activity = this

    override fun getLayoutResId(): Int {
        return R.layout.activity_gallery
    }

    override fun getPresenterClass(): Class<ModelMPresenter> {
        return ModelMPresenter::class.java
    }

    /**
     * Suffix matching is case-sensitive, so a name such as "a.JPG" is rejected. A null file or an
     * empty name is also rejected.
     */
    private class ImageFileFilter : FileFilter {
        override fun accept(file: File?): Boolean {
            val name = file?.name
            if (name.isNullOrEmpty()) return false
            return name.endsWith(".jpg") ||
                    name.endsWith(".jpeg") ||
                    name.endsWith(".png")
        }
    }
}
