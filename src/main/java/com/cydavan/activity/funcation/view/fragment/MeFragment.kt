/*
 * Drives the profile screen: it reads the session values (user_token, userId, login_phone_number,
 * configs_cert_enabled) from SpHelper, asks the presenter for the user's details, and fills the
 * screen when the presenter calls showUserInfo back. showUserInfo also stores userId and bankNo,
 * builds up to five watermark lines from the configs_watermark setting and the saved loginInfo
 * JSON, and applies them to the open activities through ActivityStackManager. The avatar is
 * fetched on a worker thread started by refreshAvatar and drawn by avatarHandler on the thread
 * that created the fragment. Menu taps go through onClick, which first requires a network
 * connection and a stored token. mLoadingDialog is created in onActivityReady and must exist
 * before any progress call.
 */
package com.cydavan.activity.funcation.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.UserInfoRequestHandler
import com.cydavan.activity.contract.UserInfoView
import com.cydavan.activity.data.bean.LoginBean
import com.cydavan.activity.data.bean.UserInfoBean
import com.cydavan.activity.data.bean.UserInfoParam
import com.cydavan.activity.funcation.presenter.MePresenter
import com.cydavan.activity.funcation.view.act.AboutActivity
import com.cydavan.activity.funcation.view.act.CertificationActivity
import com.cydavan.activity.funcation.view.act.LocationActivity
import com.cydavan.activity.funcation.view.act.MyIdActivity
import com.cydavan.activity.funcation.view.act.NoticeListActivity
import com.cydavan.activity.funcation.view.act.ReadIDVelteFenReadCardCallBackActivity
import com.cydavan.activity.funcation.view.act.SecurityActivity
import com.cydavan.activity.funcation.view.act.SettingActivity
import com.cydavan.activity.funcation.view.act.SignatureActivity
import com.cydavan.activity.funcation.view.act.UserInfoActivity
import com.cydavan.activity.funcation.view.act.WalletActivity
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.activity.utils.DeviceUtils
import com.cydavan.activity.utils.ImageUtils2
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.activity.utils.NetworkUtils
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.RCCodeDialog
import com.cydavan.activity.utils.dialog.CancellationDialog
import com.cydavan.activity.utils.view.RadiusImageView
import app.mvp.BaseFragment
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.widget.LoadingDialog
import com.cydavan.sugarApp.R
import com.veltefen.aar.EidReadCardSdkManager
import com.veltefen.idocr.sdk.bean.VeltefenInitParams
import com.veltefen.idocr.sdk.listener.OnEidInitListener
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import net.garrilor.kt.utils.SPKey
import org.json.JSONException
import org.json.JSONObject
import java.io.File

@SuppressLint("UseRequireInsteadOfGet")
class MeFragment : BaseFragment<UserInfoRequestHandler>(), UserInfoView, View.OnClickListener {

    /**
     * Gives every instance an empty arguments Bundle; nothing in this class reads it back.
     */
    companion object Factory {
        fun newInstance(): MeFragment {
            val args = Bundle()
            val fragment = MeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created in onActivityReady; showProgress and hideProgress throw
     * UninitializedPropertyAccessException if they run before that.
     */
    private lateinit var mLoadingDialog: LoadingDialog
    /**
     * Written from several places: user_token from SpHelper in onViewReady, onClick and onResume,
     * and the server token on the avatar thread in refreshAvatar. Its value therefore depends on
     * which of these ran last.
     */
    var token: String? = null
    private var userId: String? = ""
    private var userInfo: UserInfoBean? = null
    /**
     * Set from login_phone_number in onViewReady and onResume; reading it before either has run
     * throws.
     */
    lateinit var phoneNumber: String
    /**
     * This is the same file that avatarHandler decodes after a download. showUserInfo checks
     * whether it exists to decide between showing it and downloading it.
     */
    private val iconPath = MtsApplication.iconPath + "icon.jpg"
    /**
     * Read once when the fragment is constructed, then read again on each pull-to-refresh and each
     * onResume. It decides whether tv_cert and view_line are shown.
     */
    private var certEnabled: Boolean = SpHelper.getBoolean("configs_cert_enabled")

    /**
     * Built on first access only, so requireActivity() is evaluated once the fragment is attached
     * rather than at construction.
     */
    private val messageDialog: CancellationDialog by lazy {
        CancellationDialog(requireActivity(), "温馨提示", "您有新的消息，请在“消息/通知”中查看", "取消", "查看",
            MessageDialogListener(this@MeFragment)
        )
    }


    override fun getLayoutId(): Int = R.layout.fragment_me

    override fun getPresenterClass(): Class<MePresenter> {
        return MePresenter::class.java
    }

    /**
     * User info is requested only when a userId is stored, the network is up and token is
     * non-empty. checkNetwork is reached only if userId is non-empty, so the no-network message
     * appears only in that case.
     */
    override fun onActivityReady() {
        super.onActivityReady()
        mLoadingDialog = LoadingDialog(requireActivity())

       userId = SpHelper.getString("userId", "")
        if (!userId.isNullOrEmpty() && checkNetwork()) {
            if (!token.isNullOrEmpty()) {
                presenter.requestUserInfo(UserInfoParam(userId!!))
            }
        }
        System.out.println("---请求的 id1-----: $userId")
        // Tied to the fragment's lifecycle. Every login_update event switches to the logged-in
        // layout and starts a new avatar download; the LoginBean payload itself is not read.
        LiveDataBus.getInstance()
            .getLiveDataOfType("login_update", LoginBean::class.java)
            .observe(this) {
                setLoggedInViews(true)
                refreshAvatar()
            }
    }

    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<TextView>(R.id.title).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.title).text="我的"
        requireView().findViewById<TextView>(R.id.title).setTextColor(Color.WHITE)
       requireView().findViewById<View>(R.id.notice).visibility = View.VISIBLE

        System.out.println("---------idcetr---" + certEnabled)
        // iv_right is hidden in both branches; only tv_cert and view_line follow the flag. The
        // same block is repeated in the refresh listener and in onResume.
        if (certEnabled) {
            requireView().findViewById<TextView>(R.id.tv_cert).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_line).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_cert).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_line).visibility = View.GONE
        }
       requireView().findViewById<ImageView>(R.id.notice).setImageResource(R.drawable.ic_title_notice)
        // Tapping resets the bell to ic_title_notice, which clears the badge set by the observer
        // below, and then opens NoticeListActivity with 0.
        requireView().findViewById<ImageView>(R.id.notice).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.notice).post {
                requireView().findViewById<ImageView>(R.id.notice).setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(
                        requireActivity(), R.drawable.ic_title_notice
                    )
                )
            }
            NoticeListActivity.launch(requireActivity(), 0)
        }
        // A true event swaps in ic_has_notice; a false event leaves the icon as it is.
        LiveDataBus.getInstance().getLiveDataOfType("notice", Boolean::class.java)
            .observe(this) {
                if (it) {
                    requireView().findViewById<View>(R.id.notice).post {
                        requireView().findViewById<ImageView>(R.id.notice).setImageDrawable(
                            androidx.core.content.ContextCompat.getDrawable(
                                requireActivity(), R.drawable.ic_has_notice
                            )
                        )
                    }
                }
            }

        // An empty user_token sends the user to login through showLoginRequired. Otherwise the
        // logged-in views are shown before any user info arrives.
        token = SpHelper.getString("user_token", "")
        userId = SpHelper.getString("userId", "")
        phoneNumber = SpHelper.getString("login_phone_number", "")
        if (token.isNullOrEmpty()){
            showLoginRequired()
        }else{
            setLoggedInViews(true)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
            .setRefreshHeader(ClassicsHeader(activity))
        // An offline pull returns at once, and finishRefresh is called only from showUserInfo. An
        // online pull reads userId and the cert flag again, requests user info and also starts an
        // avatar download.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
            .setOnRefreshListener { it ->
                if (!checkNetwork()) {
                    return@setOnRefreshListener
                } else {
                    userId = SpHelper.getString("userId", "")
                    presenter.requestUserInfo(UserInfoParam(userId!!))
                    certEnabled = SpHelper.getBoolean("configs_cert_enabled")
                    System.out.println("---请求的 id-----: $userId")
                    if (certEnabled) {
                        requireView().findViewById<TextView>(R.id.tv_cert).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_right).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_cert).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_right).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.view_line).visibility = View.GONE
                    }
                    refreshAvatar()

                }
            }

        // All of these views route to onClick, so they share its network and token checks.
        // tv_about below uses its own listener and opens AboutActivity without those checks.
        requireView().findViewById<ImageView>(R.id.iv_code).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_security).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_location).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_my_wallet).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sign).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_exit_login).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_title_back).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_update_user_info).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.sdkStartRead).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.tv_my_id).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_cert).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_set).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_about).setOnClickListener {
            AboutActivity.start(requireActivity())
        }
        //验证设备是否root
        requireView().findViewById<TextView>(R.id.isRoot).text = if (DeviceUtils.isRooted()) "本机已Root" else "本机未Root"
    }

    /**
     * Paired with hideProgress: refreshAvatar and startEidRead call hideProgress first, and
     * avatarHandler or the eID callbacks call showProgress when they finish.
     */
    override fun showProgress() {
        mLoadingDialog.dismiss()
    }

    override fun hideProgress() {
        mLoadingDialog.show()
    }

    /**
     * An empty result is treated as a lost session: the profile views are hidden, and the user is
     * logged out and sent to login.
     */
    override fun showEmptyState() {
        showLoginRequired()
    }

    /**
     * Called by the presenter with the result of requestUserInfo. The views switch to logged-in
     * even when userInfo is null; only the text fields, stored ids and watermark need a non-null
     * bean.
     */
    override fun showUserInfo(userInfo: UserInfoBean?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
        setLoggedInViews(true)
        if (userInfo != null) {
            requireView().findViewById<TextView>(R.id.tv_name).text = userInfo.nickName
            requireView().findViewById<TextView>(R.id.tv_number).text = "工号 " + userInfo.userNo
            requireView().findViewById<TextView>(R.id.tv_agency_name).text = userInfo.bankName
            requireView().findViewById<TextView>(R.id.tv_user_id).text = userInfo.userId
            // userId and bankNo are stored only when non-empty, so a blank field never overwrites
            // a saved value.
            if (!userInfo.userId.isNullOrEmpty()) {
                SpHelper.putString2("userId", userInfo.userId)
            }
            if (!userInfo.bankNo.isNullOrEmpty()) {
                SpHelper.putString2("bankNo", userInfo.bankNo)
            }
            this.saveWatermark(userInfo)
        }
        // The bank logo URL comes from configs_bank_logo; ic_me_logo shows while it loads and if
        // it fails.
        Glide.with(this).load(SpHelper.getString("configs_bank_logo"))
            .placeholder(R.drawable.ic_me_logo).error(R.drawable.ic_me_logo)
            .into(requireView().findViewById<ImageView>(R.id.iv_logo))
        // A cached avatar file is decoded and shown at once. Without the file a download is
        // started, and avatarHandler draws the file once the download completes.
        if (File(iconPath).exists()) {
            val bitmap = BitmapFactory.decodeFile(iconPath)
            Glide.with(this).load(bitmap).placeholder(R.drawable.ic_menu_6)
                .into(requireView().findViewById<ImageView>(R.id.iv_avatar))
        } else {
            refreshAvatar()
        }
    }

    /**
     * Keeps the bean so btn_update_user_info can open it later. It stores the five lines and the
     * switch under the KEY_WATERMARK_* keys, then pushes them to the open activities. A setting
     * containing "{" takes the template branch.
     */
    private fun saveWatermark(userInfo: UserInfoBean) {
        this.userInfo = userInfo
        val string_old = SpHelper.getString("configs_watermark")
        println("---string old--$string_old")
        var watermarkLine1 = ""
        var watermarkLine2 = ""
        var watermarkLine3 = ""
        var watermarkLine4 = ""
        var watermarkLine5=""
        // Otherwise the setting is a comma-separated list of field names. Names such as bankName,
        // orgName and nickName are appended to watermarkLine1; numbers and ids are appended to watermarkLine2.
        if (string_old.contains("{")) {
            // The template is filled from loginInfo and then split on the two characters backslash
            // and n (the Kotlin literal "\\n"), not on a real newline. Example:
            // "{orgName}\n{userNo}" with orgName "A" and userNo "7" gives lines "A" and "7". Any
            // pieces after the fifth match no when case and are dropped.
            println("---新版本-水印--")
            val strnew = fillWatermarkTemplate(string_old)
            println("这里的---$strnew")
            val strlist = strnew.split("\\n")
            println("--strlist.size--${strlist.size}")
            for (i in 0 until strlist.size) {
                when (i) {
                    0 -> watermarkLine1 = strlist[i]
                    1 -> watermarkLine2 = strlist[i]
                    2 -> watermarkLine3 = strlist[i]
                    3 -> watermarkLine4 = strlist[i]
                    4 -> watermarkLine5 = strlist[i]
                }
            }
        } else {
            // Values are joined without a separator, in list order. Example:
            // "bankName,userNo,userId" gives watermarkLine1=bankName and watermarkLine2=userNo followed by userId.
            println("---旧版本-水印--")
            // Reads the same configs_watermark value as string_old, and unknown names are skipped.
            // An empty setting returns before anything is stored, so the earlier KEY_WATERMARK_*
            // values and the activities' watermarks stay as they were.
            val strArr = SpHelper.getString("configs_watermark").split(",")
            if (strArr.isEmpty() || strArr[0] == "") return
            for (value in strArr) {
                when (value) {
                    "bankNo" -> watermarkLine2 += userInfo.bankNo
                    "orgName" -> watermarkLine1 += userInfo.orgName
                    "orgNo" -> watermarkLine2 += userInfo.orgNo
                    "userId" -> watermarkLine2 += userInfo.userId
                    "userNo" -> watermarkLine2 += userInfo.userNo
                    "userName" -> watermarkLine2 += userInfo.userName
                    "bankName" -> watermarkLine1 += userInfo.bankName
                    "nickName" -> watermarkLine1 += userInfo.nickName
                }
            }
        }
        // All five lines are stored even when empty, which replaces any earlier values.
        SpHelper.putString2("KEY_WATERMARK_STRING", watermarkLine1)
        SpHelper.putString2("KEY_WATERMARK_STRING2", watermarkLine2)
        SpHelper.putString2("KEY_WATERMARK_STRING3", watermarkLine3)
        SpHelper.putString2("KEY_WATERMARK_STRING4", watermarkLine4)
        SpHelper.putString2("KEY_WATERMARK_STRING5", watermarkLine5)
        SpHelper.putBoolean2("KEY_WATERMARK_SWITCH_ENABLE", userInfo.watermark)
        // Only the first four lines are passed here; line five is only stored.
        ActivityStackManager.getInstance()
            .addWatermarkToAll(userInfo.watermark, watermarkLine1, watermarkLine2, watermarkLine3, watermarkLine4)
    }

    /**
     * Replaces the first {key} with loginInfo[key], then recurses until no "{" remains. Example:
     * "ID {userNo}-{orgNo}" with userNo "7" and orgNo "X" becomes "ID 7-{orgNo}", then "ID 7-X".
     * The first "}" in the string is used, so it must come after the first "{", or substring
     * throws. loginInfo is read and parsed again on every step.
     */
    private fun fillWatermarkTemplate(string: String): String {
        val index1 = string.indexOf("{")
        val index2 = string.indexOf("}")
        val key = string.substring(index1 + 1, index2)
        println("---key--$key")
        // A missing or non-String value is replaced with an empty string. Malformed loginInfo JSON
        // makes the map null, and the !! throws.
        val map: HashMap<String, Any>? =
            parseLoginInfo(SpHelper.getString("loginInfo", ""))
        val newString = string.replaceRange(
            index1,
            index2 + 1,
            map!![key] as? String ?: ""
        )
        return if (newString.contains("{")) fillWatermarkTemplate(newString) else newString
    }

    /**
     * hideProgress runs first, and avatarHandler calls showProgress when the download message
     * arrives. The download runs off the calling thread, and avatarHandler carries its result
     * back.
     */
    private fun refreshAvatar() {
        hideProgress()
        Thread(Runnable {
            // Overwrites the token field with SPKey.getSeverToken() before the download.
            token = SPKey.getSeverToken()
            ImageUtils2.downloadAvatar(context, avatarHandler, token)
        }).start()
    }

    /**
     * Shows the no-network message itself when returning false, so every caller that checks it
     * also informs the user.
     */
    private fun checkNetwork(): Boolean {
        if (!NetworkUtils.isNetworkAvailable(requireActivity())) {
            showMessage("暂无网络，请确定网络畅通")
            return false
        }
        return true
    }

    /**
     * Hides the profile views, then hands off to ActionActivityUtil.logoutAndLogin.
     */
    fun showLoginRequired() {
        setLoggedInViews(false)
        ActionActivityUtil.logoutAndLogin(requireActivity())
    }

    /**
     * Copies the top-level keys of the JSON object into a map that keeps the org.json value types.
     * Nested objects stay JSONObject, and JSON null becomes JSONObject.NULL. Text that is not a
     * JSON object is logged and yields null.
     */
    fun parseLoginInfo(jsonStr: String?): HashMap<String, Any>? {
        try {
            val jsonObject = JSONObject(jsonStr)
            val iter = jsonObject.keys()
            val keyValue = HashMap<String, Any>()
            while (iter.hasNext()) {
                val key = iter.next()
                val value = jsonObject.get(key)
                keyValue[key] = value
            }
            return keyValue
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The logged-out branch hides the profile text, bell, logo and logout entry and shows
     * tv_login. It leaves btn_update_user_info and iv_avatar visible and only replaces the avatar
     * image with ic_logout.
     */
    fun setLoggedInViews(isLogin: Boolean) {
        if (isLogin) {
            requireView().findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_user_id).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_agency_name).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.notice).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_exit_login).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_login).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_logo).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_update_user_info).visibility = View.VISIBLE
            requireView().findViewById<RadiusImageView>(R.id.iv_avatar).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_name).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_number).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_agency_name).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_user_id).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.notice).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_exit_login).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_login).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_logo).visibility = View.GONE
            requireView().findViewById<RadiusImageView>(R.id.iv_avatar)
                .setImageResource(R.drawable.ic_logout)
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment, and the !! requires that thread
     * to have one. refreshAvatar hands this handler to the download so the result is handled back
     * on that thread.
     */
    private val avatarHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Acts only when what is 100 and the payload text is "100"; other non-empty text that
            // is not a number makes toInt throw. isAdded and view are checked because the download
            // may finish after the view is gone.
            if (msg.what == 100 && msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                if (msg.obj.toString().toInt() == 100 && isAdded && view != null) {
                    showProgress()
                    val bitmap = BitmapFactory.decodeFile(MtsApplication.iconPath + "icon.jpg")
                    Glide.with(requireActivity()).load(bitmap).placeholder(R.drawable.ic_menu_6)
                        .into(requireView().findViewById<ImageView>(R.id.iv_avatar))
                }
            }
        }
    }

    /**
     * These checks run before the click is identified. Offline, nothing happens beyond the
     * message; with no token, the logged-out views are shown and the user goes to login. Each id
     * is compared with the id of a freshly looked-up view, which equals the R.id value, and a null
     * view falls to else.
     */
    override fun onClick(v: View?) {
        if (!checkNetwork()) {
            return
        }
        token = SpHelper.getString("user_token", "")
        if (token.isNullOrEmpty()) {
            setLoggedInViews(false)
            return ActionActivityUtil.navigateToLogin(requireActivity())
        }

        when (v?.id) {
            requireView().findViewById<ImageView>(R.id.iv_code).id -> {
                RCCodeDialog(requireActivity(), true, R.drawable.ic_code).show()
            }

            requireView().findViewById<TextView>(R.id.tv_security).id -> {
                SecurityActivity.launch(requireActivity())
            }

            requireView().findViewById<TextView>(R.id.tv_set).id -> {
                SettingActivity.start(requireActivity())
            }

            requireView().findViewById<TextView>(R.id.tv_location).id -> {
                LocationActivity.start(requireActivity())
            }

            requireView().findViewById<TextView>(R.id.tv_my_wallet).id -> {
                WalletActivity.start(requireActivity())
            }

            requireView().findViewById<TextView>(R.id.tv_sign).id -> {
                // Passes 3, the signature title and the agency text currently on screen. The
                // request code matches the USER_INFO branch in onActivityResult.
                val title = resources.getString(R.string.view_text_signature)
                val agencyName = requireView().findViewById<TextView>(R.id.tv_agency_name).text.toString()
                requireActivity().startActivityForResult(SignatureActivity.createIntent(
                    requireActivity(),
                    3, title, agencyName
                ), Constant.USER_INFO_RESULT_CODE)
            }

            // Pending presenter work is cleared first, then the views switch to logged-out and
            // ActionActivityUtil logs out and exits.
            requireView().findViewById<TextView>(R.id.tv_exit_login).id -> {
                presenter.clearRequest()
                setLoggedInViews(false)
                ActionActivityUtil.logoutAndExit()
            }

            requireView().findViewById<Button>(R.id.btn_update_user_info).id -> {
                // Does nothing until showUserInfo has stored a bean through saveWatermark.
                userInfo?.let { userInfo -> UserInfoActivity.LAUNCHER.start(requireActivity(),userInfo) }
            }

            requireView().findViewById<Button>(R.id.tv_my_id).id -> {
                // MyIdActivity opens from the permission callback, whose three arguments are
                // ignored.
                PermissionHelper.requestCameraPermissionFromActivity(requireActivity()) { _, _, _ ->
                    MyIdActivity.start2(requireActivity())
                }
            }

            requireView().findViewById<TextView>(R.id.sdkStartRead).id -> {
                startEidRead()
            }

            requireView().findViewById<TextView>(R.id.tv_cert).id -> {
                CertificationActivity.start(requireActivity())
            }

            else -> {

            }
        }
    }

    /**
     * hideProgress runs before init, and each callback calls showProgress, then shows the error
     * code or opens the card-reading screen. setReadPicture is called right after initEid returns,
     * outside both callbacks.
     */
    fun startEidRead() {
        hideProgress()
        val veltefenInitParams = VeltefenInitParams(
            context, "YOUR_EID_APP_ID", "testeidcloudread.veltefen.com",
            9989,
            26814
        )
        EidReadCardSdkManager.initEid(veltefenInitParams, object : OnEidInitListener {
            override fun onFailed(errorCode: Int) {
                showProgress()
                showMessage("nfc初始化eid失败，错误码:$errorCode")
            }

            override fun onSuccess() {
                showProgress()
                ReadIDVelteFenReadCardCallBackActivity.start(requireActivity())
            }
        })
        EidReadCardSdkManager.eid.setReadPicture(true)
    }

    /**
     * Runs on every return to the screen. It reads the stored phone number, userId and cert flag
     * again, requests fresh user info when a userId exists and the network is up, and logs out and
     * exits when user_token is empty. The request is sent before the token check.
     */
    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()
        phoneNumber = SpHelper.getString("login_phone_number", "")
        userId = SpHelper.getString("userId", "")
        System.out.println("---请求的 id3-----: $userId")

        certEnabled = SpHelper.getBoolean("configs_cert_enabled")
        if (!userId.isNullOrEmpty() && checkNetwork()) {
            presenter.requestUserInfo(UserInfoParam(userId!!))
        }
        token = SpHelper.getString("user_token", "")
        if (token.isNullOrEmpty()) {
            setLoggedInViews(false)
            ActionActivityUtil.logoutAndExit()
        }
        if (certEnabled) {
            requireView().findViewById<TextView>(R.id.tv_cert).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_line).visibility = View.VISIBLE

        } else {
            requireView().findViewById<TextView>(R.id.tv_cert).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_line).visibility = View.GONE

        }

    }

    /**
     * A branch runs only when both codes equal the same constant. The USER_INFO branch checks the
     * token field as last set rather than SpHelper, then shows the logged-in views, requests user
     * info and downloads the avatar again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (Constant.REGISTER_LOGIN_CODE == requestCode && Constant.REGISTER_LOGIN_CODE == resultCode) {
            System.out.println("-------Mefragment-----")
            // data!! throws if the result comes back without an Intent.
            userId = data!!.getStringExtra("userId")
            if (!userId.isNullOrEmpty()) {
            }
        } else if (Constant.USER_INFO_RESULT_CODE == requestCode && Constant.USER_INFO_RESULT_CODE == resultCode) {
            userId = SpHelper.getString("userId", "")
            if (!userId.isNullOrEmpty()) {
                if (!token.isNullOrEmpty()) {
                    setLoggedInViews(true)
                    userId = SpHelper.getString("userId", "")
                    presenter.requestUserInfo(UserInfoParam(userId!!))
                    System.out.println("---请求的 id2-----: $userId")
                    refreshAvatar()
                }
            }
        }
    }

}
