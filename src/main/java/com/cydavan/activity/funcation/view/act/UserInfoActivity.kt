/*
 * Shows the profile passed in the "info" extra and opens edit screens for the avatar, nickname and
 * signature through one shared result launcher. If any of those screens returns
 * USER_INFO_RESULT_CODE, this activity passes the same code to its own caller and finishes, so the
 * caller can refresh. The org switch screen opens only when the "UPDATE_ORG_ENABLED" preference is
 * true, and its result is not observed here. On every resume the avatar is reloaded from a fixed
 * local file, so a picture saved by the camera screen shows on return.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.bean.UserInfoBean
import com.cydavan.activity.funcation.presenter.UserInfoPresenter
import com.cydavan.activity.utils.view.RadiusImageView
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import app.mvp.contract.MvpView
import java.io.File

class UserInfoActivity : BaseToolbarActivity<UserInfoPresenter>(), MvpView {

    companion object {
        @JvmField
        val LAUNCHER = UserInfoLauncher()
    }

    /**
     * Null when the extra is absent. The fields then keep their layout defaults, and the edit
     * screens receive null or empty values.
     */
    private var userInfo: UserInfoBean? = null
    /**
     * Built once when the activity is created, by plain concatenation. iconPath must end
     * with a path separator.
     */
    private var iconPath: String = MtsApplication.iconPath + "icon.jpg"
    /**
     * Registered in a property initializer, during construction, because registerForActivityResult
     * must run before the activity reaches STARTED. Icon, nickname and signature results all
     * arrive at onProfileResult.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onProfileResult(result)
        }

    override fun getActivity(): Activity =
        this@UserInfoActivity

    override fun getLayoutResId(): Int =
        R.layout.activity_userinfo

    override fun initData(savedInstanceState: Bundle?) {
        // UserInfoLauncher.start stores a UserInfoBean under this key.
        userInfo = intent.getParcelableExtra("info")
        if (userInfo != null) {
            findViewById<TextView>(ViewIds.tvNickName).text = userInfo!!.nickName
            findViewById<TextView>(ViewIds.tvUserNo).text = userInfo!!.userNo
            findViewById<TextView>(ViewIds.tvUserName).text = userInfo!!.userName
            findViewById<TextView>(ViewIds.tvBankNo).text = userInfo!!.bankNo
            findViewById<TextView>(ViewIds.tvBankName).text = userInfo!!.bankName
            findViewById<TextView>(ViewIds.tvOrgName).text = userInfo!!.orgName
            findViewById<TextView>(ViewIds.tvOrgNo).text = userInfo!!.orgNo
            findViewById<TextView>(ViewIds.tvAutograph).text = userInfo!!.autograph
        }
    }

    override fun getPresenterClass(): Class<out UserInfoPresenter> =
        UserInfoPresenter::class.java

    private fun onBackClick(view: View) {
        finish()
    }

    override fun initView() {
        setupTitleBarSimple("个人信息", true, View.OnClickListener { v: View -> onBackClick(v) })
        // Defaults to false when unset. The arrow is shown only under the same condition that
        // onChangeOrgData checks.
        if (SpHelper.getBoolean("UPDATE_ORG_ENABLED", false)) {
            findViewById<ImageView>(ViewIds.ivOrgArrow).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(ViewIds.ivOrgArrow).visibility = View.GONE
        }
    }

    fun onChangeIcon(v: View) {
        val avatar = userInfo?.avatar
        // A null avatar is sent as an empty string.
        resultLauncher.launch(CameraActivity.createIntent(this, avatar ?: ""))
    }

    fun onChangeNickName(v: View) {
        // The current nickname is passed as-is, so it may be null.
        resultLauncher.launch(
            SignatureActivity.createIntent(this,
                1,
                "昵称",
                userInfo?.nickName)
        )
    }

    fun onChangeOrgData(v: View) {
        if (SpHelper.getBoolean("UPDATE_ORG_ENABLED", false))
            // Launched outside resultLauncher, so its result never reaches onProfileResult.
            OrgDataActivity.launch(this, "切换机构", true, "")
    }
    fun onChangeSignature(v: View) {
        resultLauncher.launch(SignatureActivity.createIntent(this,
            3,
            "个性签名",
            userInfo?.autograph))
    }

    private fun onProfileResult(result: ActivityResult) {
        // Any other result, such as backing out of an edit screen, leaves this screen open with
        // its current values.
        if (Constant.USER_INFO_RESULT_CODE == result.resultCode) {
            setResult(Constant.USER_INFO_RESULT_CODE)
            finish()
        }
    }

    // Apply the theme stored in preferences before the views are inflated.
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        when (SpHelper.getString("default", "default")) {
            "blue" -> setTheme(R.style.Blue)
            "bluebird" -> setTheme(R.style.Green)
            "green" -> setTheme(R.style.NewGreen)
            else -> setTheme(R.style.Red)
        }
        return super.onCreateView(name, context, attrs)
    }

    class UserInfoLauncher {
        fun start(context: Activity, userInfo: UserInfoBean) {
            val intent = Intent(context, UserInfoActivity::class.java)
            intent.putExtra("info", userInfo)
            // The request code equals the result code that onProfileResult sends back.
            context.startActivityForResult(intent, Constant.USER_INFO_RESULT_CODE)
        }
    }

    override fun onResume() {
        super.onResume()
        // The file path is fixed at construction. When the file is missing, the avatar view keeps
        // whatever image it already has.
        val file = File(iconPath)
        if (file.exists()) {
            val bitmap = BitmapFactory.decodeFile(iconPath)
            // The placeholder shows while Glide loads the decoded bitmap into the avatar view.
            Glide.with(this).load(bitmap).placeholder(R.drawable.ic_menu_6)
                .into(findViewById<RadiusImageView>(ViewIds.ivAvatar))
        }
    }
}
