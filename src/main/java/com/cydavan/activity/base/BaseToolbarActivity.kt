/*
 * Base activity that wraps every screen in a shared toolbar layout. onCreate sets that layout,
 * inflates the subclass layout into its content frame, adds a watermark if the stored switch is
 * on, and then calls initData before initView. The setupTitleBar family sets the title, back icon,
 * right icon, right text and right button from optional arguments, and the smaller helpers pass
 * subsets of those arguments. The clearCacheAnd methods delete the files under four MtsApplication
 * paths, along with their media store image rows, and then hand off to an ActionActivityUtil flow.
 */
package com.cydavan.activity.base

import android.app.Activity
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.mvp.contract.MvpPresenter
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.WatermarkManager
import com.cydavan.activity.utils.view.StatusBarUtil
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.utils.StatusBarUtils
import com.cydavan.sugarApp.R
import java.io.File

abstract class BaseToolbarActivity<P : MvpPresenter> : BaseActivity<P>(), View.OnClickListener {
    /**
     * Does nothing, so a view given this activity as its click listener gets no response unless a
     * subclass overrides onClick.
     */
    override fun onClick(v: View?) {
    }

    /**
     * 设置布局
     */
    protected abstract fun getLayoutResId(): Int

    /**
     * 当前 activity
     */
    protected abstract fun getActivity(): Activity

    /**
     * 初始化数据
     */
    protected abstract fun initData(savedInstanceState: Bundle?)

    /**
     * 初始化控件
     */
    protected abstract fun initView()

    /**
     * Each option is applied only when its argument is set, meaning non-zero for ids and colors
     * and non-empty for strings. The right text and the right button are only ever shown here and
     * never hidden. A later call with fewer options therefore leaves them as an earlier call set
     * them.
     */
    protected open fun setupTitleBar(
        titleName: String,
        canGoBack: Boolean,
        backClickListener: View.OnClickListener? = null,
        backIconRes: Int = 0,
        canShowRightIcon: Boolean = false,
        rightIconClickListener: View.OnClickListener? = null,
        titleNameColor: Int = 0,
        rightIconRes: Int = 0,
        toolbarBackgroundColorRes: Int = 0,
        rightString: String = "",
        rightTextClickListener: View.OnClickListener? = null,
        rightBtnString: String = "",
        rightButtonClickListener: View.OnClickListener? = null,
        rightButtonBackground: Int? = 0
    ) {
        findViewById<TextView>(ViewIds.tvTitle).text = titleName
        if (titleNameColor != 0) {
            // titleNameColor is a color value. It colors tvRight too.
            findViewById<TextView>(ViewIds.tvTitle).setTextColor(titleNameColor)
            findViewById<TextView>(ViewIds.tvRight).setTextColor(titleNameColor)
        }
        if (canGoBack) {
            findViewById<ImageView>(ViewIds.ivBack).visibility = View.VISIBLE
            // If backClickListener is null, the icon is still shown but a tap on it does nothing.
            findViewById<ImageView>(ViewIds.ivBack).setOnClickListener(backClickListener)
            if (backIconRes != 0)
                findViewById<ImageView>(ViewIds.ivBack).setImageResource(backIconRes)
        } else {
            findViewById<ImageView>(ViewIds.ivBack).visibility = View.GONE
        }
        if (canShowRightIcon) {
            findViewById<ImageView>(ViewIds.ivRight).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.ivRight).setOnClickListener(rightIconClickListener)
        } else {
            findViewById<ImageView>(ViewIds.ivRight).visibility = View.GONE
        }
        // The image is set whatever canShowRightIcon is, so a hidden icon still gets it.
        if (rightIconRes != 0)
            findViewById<ImageView>(ViewIds.ivRight).setImageResource(rightIconRes)
        // toolbarBackgroundColorRes is a color resource id. It is resolved through ContextCompat
        // for the toolbar and passed as is to StatusBarUtil. A colored toolbar also gets dark
        // status bar icons and loses its divider line.
        if (toolbarBackgroundColorRes != 0) {
            findViewById<ConstraintLayout>(ViewIds.clToolbar).setBackgroundColor(
                ContextCompat.getColor(
                    getActivity(),
                    toolbarBackgroundColorRes
                )
            )
            StatusBarUtil.setStatusBarColor(this, toolbarBackgroundColorRes)
            StatusBarUtil.setStatusBarDarkIcons(this)
            findViewById<View>(ViewIds.toolbarLine).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(rightString)) {
            findViewById<TextView>(ViewIds.tvRight).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tvRight).text = rightString
            // The tap goes through dispatchRightClick, so a null rightTextClickListener still
            // leaves the text tappable but ignores the tap.
            findViewById<TextView>(ViewIds.tvRight).setOnClickListener {
                dispatchRightClick(rightTextClickListener, it)
            }
        }
        if (!TextUtils.isEmpty(rightBtnString)) {
            findViewById<TextView>(ViewIds.tvRightBtn).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tvRightBtn).text = rightBtnString
            findViewById<TextView>(ViewIds.tvRightBtn).setOnClickListener {
                dispatchRightButtonClick(rightButtonClickListener, it)
            }
            // rightButtonBackground is a drawable resource id, and both null and 0 keep the
            // button's background from the layout.
            if (rightButtonBackground != null && rightButtonBackground != 0)
                findViewById<TextView>(ViewIds.tvRightBtn).setBackgroundResource(rightButtonBackground)
        }
    }

    /**
     * 仅展示标题（不显示 ToolbarLayout）
     */
    protected open fun setupTitleOnly(
        titleName: String,
        canGoBack: Boolean,
        backClickListener: View.OnClickListener? = null
    ) {
        // Only the title and back settings are applied, and then the divider and the whole toolbar
        // container are hidden.
        setupTitleBar(titleName, canGoBack, backClickListener)
        findViewById<View>(ViewIds.toolbarLine).visibility = View.GONE
        findViewById<ConstraintLayout>(ViewIds.clToolbar).visibility = View.GONE
    }

    /**
     * 退出
     */
    open fun exitActivity() {
        // The cache is cleared and the logout flow started first, then startKeepAliveThread from
        // the base class runs, and the activity finishes last.
        clearCacheAndGoSetting()
        startKeepAliveThread()
        getActivity().finish()
    }

    /**
     * The three clearCacheAnd methods differ only in which ActionActivityUtil call follows the
     * cache wipe, and the wipe always runs first.
     */
    fun clearCacheAndGoHome() {
        clearCache()
        ActionActivityUtil.logoutAndLogin(getActivity())
    }

    fun clearCacheAndGoLogin() {
        clearCache()
        ActionActivityUtil.clearLoginInfo(getActivity())
    }

    fun clearCacheAndGoSetting() {
        clearCache()
        ActionActivityUtil.logout(getActivity())
    }

    /**
     * toolbar标题
     *
     * @param titleName         标题名
     * @param canGoBack         是否允许后退
     * @param backClickListener 后退点击监听
     */
    protected open fun setupTitleBarSimple(
        titleName: String,
        canGoBack: Boolean,
        backClickListener: View.OnClickListener? = null
    ) {
        // Same as setupTitleBar with only the title and back settings, except that the divider
        // line under the toolbar is hidden.
        setupTitleBar(titleName, canGoBack, backClickListener)
        findViewById<View>(ViewIds.toolbarLine).visibility = View.GONE
    }

    /**
     * toolbar标题
     *
     * @param titleName                标题名
     * @param canGoBack                是否允许后退
     * @param backClickListener        后退点击监听
     * @param rightString              右部字符串
     * @param rightButtonClickListener 右部字符串点击监听
     */
    protected open fun setupTitleBarWithRight(
        titleName: String,
        canGoBack: Boolean,
        backClickListener: View.OnClickListener?,
        rightString: String,
        rightButtonClickListener: View.OnClickListener?
    ) {
        // rightButtonClickListener is wired to the right text view (tvRight), not to the right
        // button.
        setupTitleBar(
            titleName = titleName,
            canGoBack = canGoBack,
            backClickListener = backClickListener,
            rightString = rightString,
            rightTextClickListener = rightButtonClickListener
        )
    }

    /**
     * toolbar标题
     *
     * @param titleName                标题名
     * @param canGoBack                是否允许后退
     * @param backClickListener        后退点击监听
     * @param rightString              右部按钮字符串
     * @param rightButtonClickListener 右部按钮点击监听
     */
    protected open fun setupTitleBarWithRightButton(
        titleName: String,
        canGoBack: Boolean,
        backClickListener: View.OnClickListener?,
        rightString: String,
        rightButtonClickListener: View.OnClickListener?,
        rightButtonBackground: Int?
    ) {
        // Here rightString fills the right button (tvRightBtn), not the right text view.
        setupTitleBar(
            titleName = titleName,
            canGoBack = canGoBack,
            backClickListener = backClickListener,
            rightBtnString = rightString,
            rightButtonClickListener = rightButtonClickListener,
            rightButtonBackground = rightButtonBackground
        )
    }

    /**
     * toolbar标题
     *
     * @param titleName              标题名
     * @param canGoBack              是否允许后退
     * @param backClickListener      后退点击监听
     * @param backIconRes            左侧图标资源id
     * @param iconClickListener      右侧图标点击监听
     * @param rightIconRes           右侧图标资源id
     * @param toolbarBackgroundColorRes toolbar背景颜色资源id
     */
    protected open fun setupTitleBarWithIcon(
        titleName: String,
        canGoBack: Boolean,
        backClickListener: View.OnClickListener?,
        backIconRes: Int,
        iconClickListener: View.OnClickListener?,
        rightIconRes: Int,
        toolbarBackgroundColorRes: Int
    ) {
        // The right icon is always shown. A toolbarBackgroundColorRes of 0 leaves the toolbar and
        // status bar colors unchanged.
        setupTitleBar(
            titleName = titleName,
            canGoBack = canGoBack,
            backClickListener = backClickListener,
            backIconRes = backIconRes,
            canShowRightIcon = true,
            rightIconClickListener = iconClickListener,
            rightIconRes = rightIconRes,
            toolbarBackgroundColorRes = toolbarBackgroundColorRes
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared toolbar layout has to be set first, because the subclass view is added into
        // its flContent frame below and the title bar views are looked up in it.
        setContentView(R.layout.base_toolbar_layout)
        StatusBarUtils.setTranslucentStatusBar(this)
        StatusBarUtils.applyStatusBarMode(window)
        StatusBarUtil.setStatusBarDarkIcons(this)

        val layoutResId = getLayoutResId()

        // The view is inflated with a null parent, so the layout params on the root of the XML are
        // not applied. The view gets FrameLayout defaults when it is added.
        val view = LayoutInflater.from(this).inflate(layoutResId, null)
        findViewById<FrameLayout>(ViewIds.flContent).addView(view)

        // 加水印
        if (SpHelper.getBoolean("KEY_WATERMARK_SWITCH_ENABLE", false)) {
            val watermarkStr = SpHelper.getString("KEY_WATERMARK_STRING")
            val watermarkStr2 = SpHelper.getString("KEY_WATERMARK_STRING2")
            val watermarkStr3 = SpHelper.getString("KEY_WATERMARK_STRING3")
            val watermarkStr4 = SpHelper.getString("KEY_WATERMARK_STRING4")
            //向当前页面添加一个水印
            WatermarkManager.getInstance()
                    .setFontSize(24f)
                    .addWatermark(this, watermarkStr, watermarkStr2, watermarkStr3, watermarkStr4)
        }

        // initData runs before initView here, the reverse of BaseWatermarkActivity, so code in
        // initData cannot rely on anything that initView sets up.
        initData(savedInstanceState)
        initView()
    }

    private fun clearCache() {
        // Each root is a path string from MtsApplication, and deleteRecursively does nothing for a
        // path that does not exist.
        deleteRecursively(File(MtsApplication.appPhotoRoot))
        deleteRecursively(File(MtsApplication.iconPath))
        deleteRecursively(File(MtsApplication.screenshotRoot))
        deleteRecursively(File(MtsApplication.idCardScanRoot))
    }

    /**
     * 递归删除文件，并移除媒体库中的对应记录
     */
    private fun deleteRecursively(file: File) {
        // Directories are walked but never deleted themselves, so the folder tree stays and only
        // the files in it are removed.
        if (file.isDirectory) {
            file.listFiles().forEach { deleteRecursively(it) }
        } else if (file.exists()) {
            // Context.deleteFile acts by name on the app's private files directory, separately
            // from file.delete on the full path. The media store image row whose DATA column
            // matches the absolute path is also deleted.
            deleteFile(file.name)
            file.delete()

            // 同时移除媒体库中的对应记录
            contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "${MediaStore.Images.Media.DATA}=?",
                arrayOf(file.absolutePath)
            )
        }
    }

    /**
     * Forwards the tap only if a listener exists, so a null listener makes the tap a no-op.
     */
    private fun dispatchRightClick(listener: View.OnClickListener?, v: View) {
        listener?.onClick(v)
    }

    private fun dispatchRightButtonClick(listener: View.OnClickListener?, v: View) {
        listener?.onClick(v)
    }
}
