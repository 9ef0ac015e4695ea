/*
 * Shows the signed-in user's ID card screen: profile fields, avatar, a generated QR code and a
 * list of qualifications, all filled in through presenter callbacks. initView reads userId and
 * bankNo from SpHelper and asks the presenter for the profile and, when both are set, for the
 * qualifications. The presenter answers through showUserProfile and showQualifications. The avatar
 * comes from a cached file at iconPath; if that file is missing, it is downloaded on a background
 * thread that reports back to the handler, which loads it again. Sharing captures the card layout
 * as a bitmap and keeps it in cardBitmap for a later save to the gallery.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.bean.QualificationBean
import com.cydavan.activity.data.bean.QualificationParam
import com.cydavan.activity.data.bean.UserInfoBean
import com.cydavan.activity.data.bean.UserInfoParam
import com.cydavan.activity.funcation.presenter.MyIdPresenter
import com.cydavan.activity.adapter.QualificationAdapter
import com.cydavan.activity.contract.QualificationRequestHandler
import com.cydavan.activity.contract.QualificationView
import com.cydavan.activity.utils.ImageUtils2
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.QrCodeUtils
import com.cydavan.activity.utils.ShareUtils
import com.cydavan.activity.utils.ViewUtils
import com.cydavan.activity.utils.view.RadiusImageView
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import com.google.gson.Gson

import net.garrilor.kt.utils.SPKey

import java.io.File

class MyIdActivity : BaseToolbarActivity<QualificationRequestHandler>(), QualificationView {
    /**
     * Last captured card image; set in onShared and read by saveCardImage, which runs later from
     * the permission callback.
     */
    private var cardBitmap: Bitmap? = null
    /**
     * Profile from the last non-null showUserProfile; onEditClick needs it and shows a tip while
     * it is still null.
     */
    private var userInfo: UserInfoBean? = null
    private var adapter: QualificationAdapter? = null
    /**
     * Local cache file for the avatar; loadAvatar checks for it before starting any download.
     */
    private var iconPath = MtsApplication.iconPath + "icon.jpg"

    companion object {
        /**
         * Opens this screen with no extras; everything shown comes from stored preferences and
         * network calls.
         */
        fun start2(context: Activity) {
            val intent = Intent(context, MyIdActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_myid

    override fun getPresenterClass(): Class<MyIdPresenter> = MyIdPresenter::class.java

    override fun initView() {
        // Item clicks do nothing; the adapter only displays rows.
        adapter = QualificationAdapter(this) { _, _ ->
        }

        val userId = SpHelper.getString("userId", "")
        val bankNo = SpHelper.getString("bankNo", "")
        println("--bank--${bankNo}")
        // Each request needs a stored userId and a network; without them the views keep their
        // layout defaults.
        if (userId.isNotEmpty() && checkNetwork()) {
            presenter.requestUserProfile(UserInfoParam(userId))
        }

        // Qualifications also need a stored bankNo, so a user without one gets only the profile
        // request.
        if (userId.isNotEmpty() && bankNo.isNotEmpty() && checkNetwork()) {
            val param = QualificationParam(
                userId = userId,
                bankNo = bankNo
            )
            presenter.requestQualifications(param)
        }

        // The adapter is attached after the requests are sent; results arrive through
        // showQualifications, which calls setData on this same adapter.
        val typeBondedDevices = findViewById<RecyclerView>(ViewIds.qualificationList)
        typeBondedDevices.layoutManager = LinearLayoutManager(this)
        typeBondedDevices.adapter = adapter
    }

    override fun initData(bundle: Bundle?) {
        // The right icon opens profile editing, whose result comes back through onActivityResult.
        setupTitleBarWithIcon(
            "我的证件",
            canGoBack = true,
            backClickListener = { onBackClick(it) },
            backIconRes = R.drawable.ic_left_back,
            iconClickListener = { onEditClick(it) },
            rightIconRes = R.drawable.ic_id_edit,
            toolbarBackgroundColorRes = R.color.backgroundColor
        )
    }

    /**
     * 返回
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * 编辑
     */
    private fun onEditClick(view: View) {
        // Editing is only possible once showUserProfile has stored a profile.
        userInfo?.let {
            UserInfoActivity.LAUNCHER.start(this, it)
        } ?: run {
            showTips("获取用户信息失败")
        }
    }

    fun onShared(v: View) {
        val layout = findViewById<ConstraintLayout>(ViewIds.cardLayout)
        // A new capture is taken on each press and replaces the previous cardBitmap.
        val bitmap = ViewUtils.captureLayoutBitmap(layout)
        cardBitmap = bitmap
        // Saving is only attempted when the capture succeeded and the share call returned true;
        // either failure shows the retry message instead.
        if (bitmap != null && ShareUtils.shareBitmap(this, bitmap)) {
            PermissionHelper.requestCameraPermission(this@MyIdActivity) { allGranted, grantedPermissions, deniedPermissions ->
                saveCardImage(allGranted, grantedPermissions, deniedPermissions)
            }
            LogUtils3.logInfo("名片生成成功")
        } else {
            showMessage("名片生成失败，请重试！")
        }
    }

    private fun saveCardImage(
        allGranted: Boolean,
        grantedPermissions: List<String>,
        deniedPermissions: List<String>
    ) {
        // The name is built from the current time in milliseconds, so separate saves get distinct
        // file names.
        val imagePath = System.currentTimeMillis().toString() + ".jpg"
        ImageUtils2.saveImageToGallery(this, imagePath, cardBitmap)
    }


    /**
     * Created while the activity is constructed, so it is bound to that thread's looper;
     * downloadAvatar hands it to the background download so that results are processed here.
     */
    private val handler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Only what == 100 with an obj whose text parses to 100 triggers a reload, and only
            // while the screen is not destroyed. Any other message is ignored.
            if (msg.what == 100) {
                // msg.obj is converted through its text, so it must be non-null and hold a whole
                // number; the isDestroyed check keeps a late result from touching views after the
                // screen is gone.
                if (msg.obj.toString().toInt() == 100 && !isDestroyed) {
                    // The reload goes through loadAvatar, so if the file is still missing, another
                    // download starts.
                    showProgress()
                    //更新头像
                    loadAvatar()
                }
            }
        }
    }

    //更新头像
    private fun loadAvatar() {
        val file = File(iconPath)
        // An existing cache file is decoded and shown; a missing one triggers downloadAvatar,
        // whose handler message later calls back into this method.
        if (file.exists()) {
            val bitmap = BitmapFactory.decodeFile(iconPath)
            // Glide receives a bitmap that is already decoded, so the file is decoded on the
            // calling thread.
            Glide.with(this).load(bitmap)
                .placeholder(R.drawable.ic_menu_6)
                .into(findViewById<RadiusImageView>(ViewIds.avatarImage))
        } else {
            downloadAvatar()
        }
    }

    /**
     * 载入图片
     */
    private fun downloadAvatar() {
        // The token is read on the calling thread and passed into the worker thread.
        val token = SPKey.getSeverToken()
        // Progress is hidden before the download starts; the handler shows it again when the
        // download reports code 100.
        hideProgress()
        // A plain thread keeps the download off the main thread; the handler's isDestroyed check
        // covers a result that arrives after the screen closes.
        Thread {
            downloadAvatarInBackground(token)
        }.start()
    }

    /**
     * 后台下载任务
     */
    private fun downloadAvatarInBackground(token: String) {
        // Passes this activity and the handler so that the download can report back through
        // handleMessage.
        ImageUtils2.downloadAvatar(this, handler, token)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must equal the same constant,
        // USER_INFO_RESULT_CODE.
        if (Constant.USER_INFO_RESULT_CODE == requestCode && Constant.USER_INFO_RESULT_CODE == resultCode) {
            //回调
            val userId = SpHelper.getString("userId", "")
            if (userId.isNotEmpty() && checkNetwork()) {
                //更新用户信息
                presenter.requestUserProfile(UserInfoParam(userId))
                // downloadAvatar skips the cache check in loadAvatar, so the picture is fetched
                // again even when iconPath exists.
                downloadAvatar()
            }
        }
    }


    /**
     * A null bean leaves every view untouched, but loadAvatar below still runs.
     */
    override fun showUserProfile(bean: UserInfoBean?) {
        bean?.let {
            userInfo = it
            findViewById<TextView>(ViewIds.userNameText).text = bean.userName
            // The position label is fixed text, not read from the bean.
            findViewById<TextView>(ViewIds.userPositionText).text = "业务经理"
            findViewById<TextView>(ViewIds.bankNameText).text = bean.bankName
            findViewById<TextView>(ViewIds.userNoText).text = "工号 ${bean.userNo}"
            findViewById<TextView>(ViewIds.orgNameText).text = bean.orgName
            findViewById<TextView>(ViewIds.userIdText).text = bean.userId

            val empty = TextUtils.isEmpty(bean.avatar)
            // With an avatar URL the placeholder is hidden and Glide loads the URL; with an empty
            // or null one the placeholder shows.
            if (!empty) {
                findViewById<ImageView>(ViewIds.avatarPlaceholder).visibility = View.GONE
                Glide.with(this).load(it.avatar).into(findViewById<RadiusImageView>(ViewIds.avatarImage))
            } else {
                findViewById<ImageView>(ViewIds.avatarPlaceholder).visibility = View.VISIBLE
            }

            // The default QR payload has one line each for name, work number, bank and userId,
            // which is labelled as the phone number.
            var qrCodeText =
                "姓名：${bean.userName}\n工号：${bean.userNo}\n银行：${bean.bankName}\n手机号：${bean.userId}\n"
            val json = Gson().toJson(it)
            // Gson leaves null fields out by default, so a null qrCode fails the first test; a
            // non-empty qrCode replaces the default text entirely.
            if (json.contains("qrCode") && !bean.qrCode.isNullOrEmpty()) {
                qrCodeText = "${bean.qrCode}"
            }

            // Builds a 150×150 pixel bitmap in UTF-8, dark grey on white; a null result leaves the
            // image view unchanged.
            val qrCode =
                QrCodeUtils.createQrBitmapWithHints(qrCodeText, 150, 150, "UTF-8", "M", "0", Color.DKGRAY, Color.WHITE)
            if (qrCode != null) {
                findViewById<ImageView>(ViewIds.qrCodeImage).setImageBitmap(qrCode)
            }
        }
        // Runs for a null bean too; the cached or downloaded avatar goes into the same avatarImage
        // view that the URL load above may have started filling.
        loadAvatar()
    }


    override fun showQualificationError(msg: String) {
        // Every error shows the tip dialog; confirming it runs onTipsConfirmed, which closes the
        // screen.
        showTips("获取用户信息失败")
        println("--成功了----${msg}")
    }

    override fun showQualifications(success: Boolean, list: ArrayList<QualificationBean>?) {
        println("---资质认证的列表数据---${list?.size}")
        // A failed result leaves all views as they were.
        if (success) {
            if (list != null) {
                findViewById<RecyclerView>(ViewIds.qualificationList).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.qualificationTitle).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.qualificationEmpty).visibility = View.GONE
                adapter?.setData(list)
            } else {
                findViewById<RecyclerView>(ViewIds.qualificationList).visibility = View.GONE
                findViewById<TextView>(ViewIds.qualificationEmpty).visibility = View.GONE
                findViewById<TextView>(ViewIds.qualificationTitle).visibility = View.GONE
            }
            // An empty list hides all three views that the first branch just showed;
            // qualificationEmpty ends up hidden in every branch of this method.
            if (list != null && list.size == 0) {
                findViewById<RecyclerView>(ViewIds.qualificationList).visibility = View.GONE
                findViewById<TextView>(ViewIds.qualificationEmpty).visibility = View.GONE
                findViewById<TextView>(ViewIds.qualificationTitle).visibility = View.GONE
            }

        }
    }

    override fun onTipsConfirmed() {
        super.onTipsConfirmed()
        // Confirming any tip from this screen closes it after the base handling.
        finish()
    }

    override fun getActivity(): Activity = this

    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // The theme is chosen from the stored "default" preference on each view inflation; a
        // missing or unknown value falls back to R.style.Red, and "bluebird" maps to
        // R.style.Green.
        val themeStyle = SpHelper.getString("default", "default")
        val redTheme = when (themeStyle) {
            "green" -> R.style.NewGreen
            "blue" -> R.style.Blue
            "bluebird" -> R.style.Green
            else -> R.style.Red
        }
        // The theme is set before delegating so that the view created next picks it up.
        setTheme(redTheme)
        return super.onCreateView(name, context, attrs)
    }

}
