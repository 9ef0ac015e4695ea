/*
 * Changes the user's avatar. The current image comes from the nickIcon extra. The title bar action
 * asks for camera permission and then opens a picker dialog: option 1 starts the camera and option
 * 2 opens the gallery. The returned image is resolved to a file path, compressed with Luban into
 * appPhotoRoot, and uploaded through the presenter. setSubmitEnabled reports the outcome, and
 * success sets USER_INFO_RESULT_CODE and closes. On Android Q and later the camera writes into a
 * new MediaStore entry; below that it writes a file in app-specific storage, shared through
 * FileProvider from Android N. photoPath and photoUri go through the saved-state bundle so a
 * capture survives recreation.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.core.os.BuildCompat
import androidx.core.os.EnvironmentCompat
import com.bumptech.glide.Glide
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.AvatarRequestHandler
import com.cydavan.activity.contract.FormView
import com.cydavan.activity.data.bean.UpdateIconParam
import com.cydavan.activity.funcation.presenter.CameraPresenter
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.common.utils.FileUtils2
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.widget.PictureSelectDialog
import com.cydavan.sugarApp.R
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@SuppressLint("MissingSuperCall")
class CameraActivity : BaseToolbarActivity<AvatarRequestHandler>(), FormView {

    companion object {
        /**
         * These codes route onActivityResult: PICK_PHOTO for the camera, PICK_LIB for the gallery.
         */
        private const val PICK_PHOTO_REQUEST_CODE = Constant.CAMERA_RESULT_CODE
        private const val PICK_LIB_REQUEST_CODE = Constant.ALBUM_RESULT_CODE

        fun createIntent(context: Activity, nickIcon: String): Intent {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("nickIcon", nickIcon)
            return intent
        }
    }

    private lateinit var userId: String
    private var appDir: String? = null
    /**
     * This is the camera output target, set before the camera starts; after return it is read back
     * instead of the result intent.
     */
    private var photoUri: Uri? = null

    /**
     * 用户相机的路径
     */
    private var photoPath: String? = null

    /**
     * Bundle key for photoPath; photoUri uses the literal "photo_Uri".
     */
    private val imagePathKey: String = "image_Path"

    /**
     * 为 true 时通过 MediaStore 生成拍照 Uri
     */
    private val useMediaStore: Boolean = BuildCompat.isAtLeastQ()
    /**
     * onResume shows this file when it exists, replacing the image set in initData.
     */
    private var iconPath: String = MtsApplication.iconPath + "icon.jpg"

    override fun getLayoutResId(): Int =
        R.layout.activity_camera

    override fun initData(bundle: Bundle?) {
        val appState = MtsApplication
        appDir = appState.iconPath
        // Both folders are created up front: iconPath for the icon file, appPhotoRoot as Luban's
        // target directory.
        FileUtils2.createDirectory(appState.iconPath)
        FileUtils2.createDirectory(appState.appPhotoRoot)
        val nickIcon = intent.getStringExtra("nickIcon")
        if (!TextUtils.isEmpty(nickIcon)) {
            Glide.with(this).load(nickIcon).into(findViewById<ImageView>(ViewIds.CAMERA_ICON))
        } else {
            findViewById<ImageView>(ViewIds.CAMERA_ICON).setImageResource(R.drawable.ic_menu_6)
        }
        setupTitleBar(
            "头像",
            true,
            ::onBackClicked,
            0,
            true,
            ::onPhotoClicked
        )
    }

    override fun getActivity(): Activity =
        this

    /**
     * The camera app can cause this activity to be destroyed. Without saving these, photoPath
     * would come back null and the capture would be reported as failed.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(imagePathKey, photoPath)
        outState.putParcelable("photo_Uri", photoUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        photoPath = savedInstanceState.getString(imagePathKey)
        photoUri = savedInstanceState.getParcelable("photo_Uri")
    }

    override fun initView() {
        // Read here and used later as the owner in UpdateIconParam; a missing value becomes "".
        userId = SpHelper.getString("userId", "")
    }

    override fun getPresenterClass(): Class<CameraPresenter> =
        CameraPresenter::class.java

    /**
     * This is the presenter's upload reply. False shows a message and leaves the screen open for
     * another attempt.
     */
    override fun setSubmitEnabled(flag: Boolean) {
        if (flag) {
            showMessage("上传成功")
            setResult(Constant.USER_INFO_RESULT_CODE)
            finish()

        } else {
            showMessage("请求失败")
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File? {
        // The file name is the timestamp with no extension, 15 characters such as yyyyMMdd_HHmmss.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir: File =
            checkNotNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }
        val image = File(storageDir, timeStamp)
        // Only a path is returned here; the file itself is written by the camera. Null, when
        // storage is not mounted, makes takePhoto launch nothing.
        return if (Environment.MEDIA_MOUNTED == EnvironmentCompat.getStorageState(image)) {
            image
        } else {
            null
        }
    }

    private fun createMediaUri(): Uri? {
        var insert: Uri? = null
        // Inserts an empty row and returns its content Uri, or null if the insert fails. External
        // storage is used when mounted, internal otherwise.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            insert = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues()
            )
        } else {
            insert = contentResolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                ContentValues()
            )
        }
        return insert
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK match neither branch, so a cancelled camera or gallery does
        // nothing.
        if (PICK_PHOTO_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (useMediaStore) {
                    // With EXTRA_OUTPUT set, the image is not in data, so the path comes from
                    // photoUri, which is restored if the activity was recreated.
                    val imageFilePath = FileUtils2.getFilePathFromUri(this, photoUri)
                    compressAndUpload(imageFilePath)
                } else {
                    if (photoPath == null || photoPath!!.isEmpty()) {
                        showMessage("图片选择失败，请重试")
                        return
                    }
                    compressAndUpload(photoPath!!)
                }
            } else {
                showMessage("上传失败-图片返回失败")
            }
        } else if (PICK_LIB_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            try {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    val uri = data.data
                    if (uri != null) {
                        compressAndUpload(FileUtils2.getFilePathFromUri(this, uri))
                    } else {
                        showMessage("上传失败-图片返回为空")
                    }
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                showMessage("上传失败-图片返回失败")
            }
        }
    }

    /**
     * Luban runs asynchronously and reports through the listener. Files of 100 KB or less are
     * passed through uncompressed.
     */
    private fun compressAndUpload(path: String) {
        Luban.with(getActivity())
            .load(File(path))
            .ignoreBy(100)
            .setTargetDir(MtsApplication.appPhotoRoot)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    hideProgress()
                }

                // Only the file Luban hands back is uploaded, never the original path.
                override fun onSuccess(file: File) {
                    showProgress()
                    uploadIcon(file)
                }

                override fun onError(e: Throwable) {
                    showProgress()
                    e.printStackTrace()
                    showMessage("压缩失败:$e")
                }
            }).launch()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * The callback below runs only after the permission request completes.
     */
    private fun onPhotoClicked(view: View) {
        PermissionHelper.requestCameraPermission(getActivity()) { granted, grantedPermissions, deniedPermissions ->
            onPermissionsGranted(granted, grantedPermissions, deniedPermissions)
        }
    }

    private fun onPermissionsGranted(
        flag: Boolean,
        grantedPermissions: List<String>,
        deniedPermissions: List<String>
    ) {
        showPickerDialog()
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app handles image capture, nothing happens and no message is shown.
        if (intent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            var uri: Uri? = null
            if (useMediaStore) {
                uri = createMediaUri()
            } else {
                try {
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                    //Error occurred while creating the File
                    ex.printStackTrace()
                }
                if (photoFile != null) {
                    photoPath = photoFile.absolutePath
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            this,
                            "${packageName}.fileProvider",
                            photoFile
                        )
                    } else {
                        Uri.fromFile(photoFile)
                    }
                }
            }

            // Stored before launch so onSaveInstanceState can keep it while the camera is open.
            photoUri = uri
            if (uri != null) {
                // The write grant lets the camera app write to the FileProvider or MediaStore Uri.
                // When uri is null nothing is launched.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE)
            }
        }
    }


    /**
     * 显示底部弹窗
     */
    private fun showPickerDialog() {
        PictureSelectDialog(getActivity(), net.garrilor.kt.R.style.ActionSheetDialogStyle).setListener { type: Int -> onPickerItemSelected(type) }
    }
    /**
     * 点击底部选择按钮时
     * @param type
     */
    private fun onPickerItemSelected(type: Int) {
        // Type 1 is the camera and 2 is the gallery; any other value is ignored.
        when (type) {
            1 -> {
                takePhoto()
            }
            2 -> {
                //ACTION_PICK
                val intent = Intent(Intent.ACTION_PICK)
                intent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf("image/jpeg", "image/png", "image/jpg")
                )
                intent.type = "image/*"
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                startActivityForResult(intent, PICK_LIB_REQUEST_CODE)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so an existing icon file overrides the
        // nickIcon image loaded in initData.
        val newFile = File(iconPath)
        if (newFile.exists()) {
            val reBmp = BitmapFactory.decodeFile(iconPath)
            Glide.with(this).load(reBmp).placeholder(R.drawable.ic_menu_6)
                .into(findViewById<ImageView>(ViewIds.CAMERA_ICON))
        }
    }

    private fun uploadIcon(fileUri: File) {
        // A missing file makes no request and shows no message.
        if (fileUri.exists()) {
            presenter.requestAvatarUpdate(UpdateIconParam(userId, fileUri))
        }
    }
}
