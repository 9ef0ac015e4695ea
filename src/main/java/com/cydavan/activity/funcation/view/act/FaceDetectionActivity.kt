/*
 * Runs a face check screen whose behaviour depends on the "flag" extra it is started with. The
 * button starts liveness capture through ActionActivityUtil. When the capture result comes back,
 * onActivityResult decodes the returned image bytes, encodes them as Base64 and sends them to the
 * presenter: as a detection request when the flag is "faceDetection", or as a verification request
 * with the stored user id when it is "face". The callbacks showCertInfo and showMessage store a
 * preference flag and move on to the next screen. With flag "face" the user cannot leave: the
 * title bar has no back button and the back key is swallowed.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.Button

import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.CertInfoView
import com.cydavan.activity.contract.FaceRequestHandler
import com.cydavan.activity.data.bean.CertInfoDataFace
import com.cydavan.activity.data.bean.FaceDetectionParam
import com.cydavan.activity.data.bean.FaceParam
import com.cydavan.activity.funcation.presenter.FaceDetectionPresenter
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.BitmapUtils
import com.cydavan.common.utils.BitmapBase64Utils
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

class FaceDetectionActivity : BaseToolbarActivity<FaceRequestHandler>() ,CertInfoView{

    /**
     * Base64 form of the last captured face image, filled in onActivityResult before any request
     * is sent.
     */
    private var imageBase64:String = ""
    private var imageFileName:String = ""
    /**
     * A missing extra becomes the text "null" through toString(), which matches neither request
     * branch, so no request is sent.
     */
    private var flag:String = ""


    override fun getLayoutResId() = R.layout.activity_facedetection

    override fun getActivity(): Activity = this

    override fun getPresenterClass() = FaceDetectionPresenter::class.java


    /**
     * On success, records the cert flag and opens CertificationActivity while this screen stays on
     * the stack; failure is only logged.
     */
    override fun showCertInfo(success: Boolean, data: CertInfoDataFace?) {
        if (success){
            println("成功了11111")
            SpHelper.putBoolean2("CONFIGS_CERT_Flag",true)
            CertificationActivity.start(this)
        }else{
            println("失败了！！")
        }
    }

    override fun initData(savedIntanceState: Bundle?) {
        flag = intent.getStringExtra("flag").toString()
    }

    override fun initView() {
        // Read again here so the title bar's back setting uses the flag, whichever of initData and
        // initView runs first.
        flag = intent.getStringExtra("flag").toString()
        setupTitleBar(
            titleName = "人脸识别",
            canGoBack = flag != "face",
            backClickListener = {
                finishOnClick(it)
            }
        )
        // The activity itself handles the click in onClick.
        findViewById<Button>(ViewIds.btn_face_detection).setOnClickListener(this)

    }

    /**
     * Only success acts: it marks faceValidity, opens HomeActivity and finishes, so back cannot
     * return to the check; failure is ignored.
     */
    override fun showMessage(success: Boolean, data: String) {

        println("人脸对比成功—+$data")
        if (success){
            println("----关闭---")
            SpHelper.putBoolean2("faceValidity",true)
            HomeActivity.start(this, "")
            finish()
        }

    }


    companion object {

        fun start(context: Activity,flag:String) {
            val intent = Intent(context, FaceDetectionActivity::class.java)
            intent.putExtra("flag",flag)
            // Started for result with FACE_CODE, so the caller can react when this screen
            // finishes.
            context.startActivityForResult(intent,Constant.FACE_CODE)

        }
    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The "images" extra must be a ByteArray; any other serializable type makes the cast below
        // throw ClassCastException.
        if (requestCode == Constant.FACE_OCR_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val images = data.getSerializableExtra("images")
            val bitmap = BitmapUtils.decodeBitmap(images as ByteArray?)
            if (bitmap != null) {
                imageBase64 = BitmapBase64Utils.bitmapToBase64(bitmap)
                imageFileName = "bioAssayFaceFileName.jpeg"


                //进行下一步验证
                if (flag == "faceDetection"){
                    presenter.requestFaceDetection(FaceDetectionParam(imageBase64,imageFileName))
                }else if (flag == "face"){

                    // Falls back to an empty id when no user id has been stored.
                    val userId = SpHelper.getString("userId", "")
                    presenter.requestFaceVerify(FaceParam(userId,imageBase64))
                }


            }

        }
    }

    private fun finishOnClick(view: View?) {
        finish()
    }

    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == findViewById<Button>(ViewIds.btn_face_detection).id) {

                ActionActivityUtil.startLiveness(getActivity())
            }
        }

    }


    /**
     * Sets the theme from the saved colour key before each view is inflated, e.g. "bluebird" gives
     * style Green, and an unknown or default value gives Red.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        //动态设置主题
        when (SpHelper.getString("default","default")) {
            "red" -> {
                setTheme(R.style.Red)
            }
            "blue" -> {
                setTheme(R.style.Blue)

            }
            "green" -> {
                setTheme(R.style.NewGreen)

            }
            "bluebird" -> {
                setTheme(R.style.Green)

            }
            else -> {
                setTheme(R.style.Red)
            }
        }

        return super.onCreateView(name, context, attrs)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // In "face" mode the back key is consumed, so the screen stays until verification
        // succeeds.
        return if (keyCode == KeyEvent.KEYCODE_BACK && flag == "face") {
            true
        } else super.onKeyDown(keyCode, event)
    }

}
