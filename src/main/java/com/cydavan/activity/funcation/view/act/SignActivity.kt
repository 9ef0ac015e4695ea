/*
 * A full-screen screen for capturing a signature, started for a result with
 * Constant.SIGN_RESULT_CODE. onComplete checks that the GridPaintView holds a signature. It then
 * renders the signature and saves it as an image on an IO thread, and on the main thread returns
 * the file path as "sign" and a track string as "signTrack" with RESULT_OK. onRewrite clears the
 * canvas and onCancel closes without a result. onCreateView picks a theme from the "default"
 * preference.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.mvp.contract.MvpView
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.funcation.presenter.SignPresenter
import com.cydavan.activity.utils.ImageUtils2
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.telvolin.sign.copy.GridPaintView

class SignActivity : BaseToolbarActivity<SignPresenter>(), MvpView {
    companion object{
        fun start(context: Activity){
            context.startActivityForResult(Intent(context,SignActivity::class.java), Constant.SIGN_RESULT_CODE)
        }
    }
    /**
     * These are getters, so each access calls findViewById again instead of caching the view.
     */
    private val rl_title: View get() = findViewById(R.id.rl_title)
    private val gpv_sign_view: GridPaintView get() = findViewById(R.id.gpv_sign_view)

    override fun initView() {
        // Passing false hides the system bars and sets the fullscreen flag, and the title bar is
        // hidden as well, leaving the canvas the whole screen.
        setStatusBarStyle(this, false)
        rl_title.visibility = View.GONE
    }


    override fun getActivity(): Activity = this
    override fun getLayoutResId(): Int = R.layout.activity_sign
    override fun initData(bundle: Bundle?) {  }
    override fun getPresenterClass(): Class<SignPresenter> = SignPresenter::class.java

    fun onCancel(v: View){
        finish()
    }
    @SuppressLint("CheckResult")
    fun onComplete( view: View){
         // Without a signature, only a prompt is shown and nothing is saved.
         if (gpv_sign_view.isSigned()) {
             // The body runs on the IO thread because of subscribeOn below, so the bitmap render
             // and the file write stay off the main thread.
             val fileObserver: Observable<String> = Observable.create {
                 // The file name is "sign" followed by the current milliseconds, so each save gets
                 // its own name.
                 val filePath = ImageUtils2.saveSignature(gpv_sign_view.render(false, 0, 0), "sign" + System.currentTimeMillis())
                 // The track built here is only logged; the track put into the result is built
                 // again in onNext.
                 buildTrack()
                 LogUtils3.logInfo("签名文件路径： $filePath")
                 it.onNext(filePath)
                 it.onComplete()
             }
             // Its callbacks run on the main thread because of observeOn. An error is only logged,
             // and the screen stays open either way.
             val signTrackObserver1 = object : Observer<String> {
                 override fun onError(e: Throwable) {
                     LogUtils3.logThrowable(e)
                 }

                 override fun onComplete() {}
                 override fun onNext(filename: String) {
                     // An empty path keeps the screen open and shows a message instead of setting
                     // a result.
                     if (!TextUtils.isEmpty(filename)) {
                         val intent = Intent()
                         intent.putExtra("sign", filename)
                         intent.putExtra("signTrack", buildTrack())
                         setResult(Activity.RESULT_OK, intent)
                         finish()
                     } else {
                         showMessage("签名路径是空!")
                     }
                 }

                 override fun onSubscribe(d: Disposable) {
                 }
             }
             fileObserver.subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(signTrackObserver1)

         } else {
                showMessage("请签名")
         }
    }

        // The text is "760,380,2048" with the track from toTrackString(0, 0) appended directly. No
        // separator follows "2048".
        private fun buildTrack(): String {
                val strBuilder = StringBuilder()
                strBuilder.append("760")
                strBuilder.append(",")
                strBuilder.append("380")
                strBuilder.append(",")
                strBuilder.append("2048")
                // The two zeros passed to toTrackString are the same values render receives in
                // onComplete.
                strBuilder.append(gpv_sign_view.toTrackString(0, 0))
            // Because buildTrack runs twice per completion, this log line appears twice.
            Log.w("TRACK","签名轨迹："+strBuilder)
                return strBuilder.toString()

        }

    /**
     * This runs for each view created during inflation, so the theme is set before views are
     * built. An unset key yields "default", which falls to the else branch and R.style.Red; an
     * empty string also maps to Red.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {

        when (SpHelper.getString("default","default")) {
            "red" -> setTheme(R.style.Red)
            "" -> setTheme(R.style.Red)
            "blue" -> setTheme(R.style.Blue)
            "green" -> setTheme(R.style.NewGreen)
            "bluebird" -> setTheme(R.style.Green)
            else -> setTheme(R.style.Red)
        }
        return super.onCreateView(name, context, attrs)
    }

    /**
     * When true, content fits the system windows and the bars are shown. When false, content draws
     * under the bars, the bars are hidden and FLAG_FULLSCREEN is set.
     */
    fun setStatusBarStyle(activity: Activity, lightStatusBar: Boolean) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, lightStatusBar)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        if (lightStatusBar) {
                controller.show(WindowInsetsCompat.Type.systemBars())
        }else {
                controller.hide(WindowInsetsCompat.Type.systemBars())
            // 全屏标志设置在当前页面自身的窗口上
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

        }
        // This applies in both branches: hidden bars reappear briefly when the user swipes from
        // the edge.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
    }

    fun onRewrite(view: View) {
        // Clearing the canvas makes isSigned false again until the user draws, so onComplete only
        // prompts.
        gpv_sign_view.clear()
    }


}
