/*
 * Drives an ID-card capture screen. Tapping the portrait-side or emblem-side image records the
 * requested side in Constant.OCR_FRONT and launches an OCR screen. onActivityResult parses the
 * returned JSON, rejects a card whose recognized side differs from the requested one, and keeps
 * the images as Base64 and the recognized fields in member variables. The next button then
 * requires both images, a non-empty name and an ID number accepted by validateIdCard before
 * building a RealNameParam for presenter.requestRealName. setLoadingState(true) clears a stored
 * flag and opens FaceDetectionActivity, and onCreateView picks a theme from a stored preference.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.LoadingView
import com.cydavan.activity.contract.RealNameRequestHandler
import com.cydavan.activity.data.bean.RealNameParam
import com.cydavan.activity.funcation.presenter.RealNamePresenter
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.common.utils.BitmapBase64Utils
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

import org.json.JSONObject

/**
 * @desc 实名认证
activity_realname
 */
class RealNameActivity : BaseToolbarActivity<RealNameRequestHandler>(),LoadingView {

    companion object {

        /**
         * Launches this screen from the given activity with a plain Intent and no extras, so every
         * image and field starts empty.
         */
        fun start(context: Activity ) {

            val intent = Intent(context, RealNameActivity::class.java)

            context.startActivity(intent)

        }

    }
    override fun getActivity(): Activity =
        this

    override fun getLayoutResId(): Int =
        R.layout.activity_realname

    override fun getPresenterClass(): Class<RealNamePresenter> =
        RealNamePresenter::class.java

    /**
     * Wires the two card images and the next button to onClick. The screen starts with the tips
     * layout shown and the name/ID form hidden until a portrait-side scan succeeds.
     */
    override fun initView() {
        setupTitleBar("上传证件", true, { finish() })
        findViewById<ImageView>(ViewIds.btn_front).setOnClickListener(this);
        findViewById<Button>(ViewIds.btn_next).setOnClickListener(this);
        findViewById<ImageView>(ViewIds.btn_back).setOnClickListener(this);
        findViewById<LinearLayout>(ViewIds.ll_ocr_tips).visibility = View.VISIBLE;
        findViewById<LinearLayout>(ViewIds.ll_content).visibility = View.GONE
    }

    override fun initData(savedInstanceState: Bundle?) {

    }
    private val ocrCache = hashMapOf<String, String>()
    /**
     * An empty string marks an image not yet captured, and the next button refuses to submit while
     * frontImageBase64 or backImageBase64 is empty. Each pair is replaced on every successful scan
     * of its side, so rescanning overwrites the earlier values.
     */
    private var frontImageBase64 = ""
    private var frontImageName = ""
    private var faceImageBase64=""
    private var faceImageName=""
    private var backImageBase64 = ""
    private var backImageName = ""
    /**
     * Filled from OCR results: the portrait scan sets address3 through nationality, and the emblem
     * scan sets the validity dates and issueAuthority. The name and idNumber fields are filled as
     * well, but the submitted values come from the edit texts instead.
     */
    private var address3=""
    private var birth=""
    private var sex=""
    private var idNumber=""
    private var name=""
    private var nationality=""
    private var validDateStart = ""
    private var validDateEnd = ""
    private var issueAuthority=""
    private val paramCache = hashMapOf<String, String>()

    /**
     * Returns false for null or empty input, then requires the regex. Only 18-character numbers
     * also get the checksum test, while 15-digit matches return the regex result directly.
     */
    fun validateIdCard(idNo: String?): Boolean {
        if (idNo == null || "" == idNo) {
            return false
        }
        // 定义判别用户身份证号的正则表达式（15位或者18位，最后一位可以为字母）
        val regularExpression =
            "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|" +
                    "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)"

        //假设18位身份证号码:41000119910101123X  410001 19910101 123X
        //^开头
        //[1-9] 第一位1-9中的一个      4
        //\\d{5} 五位数字           10001（前6位）
        //(18|19|20)                19（现阶段可能取值范围18xx-20xx年）
        //\\d{2}                    91（年份）
        //((0[1-9])|(10|11|12))     01（月份）
        //(([0-2][1-9])|10|20|30|31)01（日期）
        //\\d{3} 三位数字            123（第十七位奇数代表男，偶数代表女）
        //[0-9Xx] 0123456789Xx其中的一个 X（第十八位为校验值）
        //$结尾

        //假设15位身份证号码:410001910101123  410001 910101 123
        //^开头
        //[1-9] 第一位1-9中的一个      4
        //\\d{5} 五位数字           10001（前6位）
        //\\d{2}                    91（年份）
        //((0[1-9])|(10|11|12))     01（月份）
        //(([0-2][1-9])|10|20|30|31)01（日期）
        //\\d{3} 三位数字            123（第十五位奇数代表男，偶数代表女），15位身份证不含X
        //$结尾


        val boo = idNo.matches(regularExpression.toRegex())

        //判断第18位校验值
        if (boo) {

            // Only the 18-digit form carries a check character, so only that form is verified
            // here.
            if (idNo.length == 18) {
                try {
                    val charArray = idNo.toCharArray()
                    //前十七位加权因子
                    val idCardWi = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
                    //这是除以11后，可能产生的11位余数对应的验证码
                    val idCardY = arrayOf("1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2")
                    var idCardWiSum = 0 //用来保存前17位各自乖以加权因子后的总和
                    // Pairs each of the first 17 characters with the weight at the same index in
                    // idCardWi; for the 18-digit sample in the comments above, the weighted sum is
                    // 145.
                    for (i in 0..16) {
                        idCardWiSum += Integer.parseInt(charArray[i].toString()) * idCardWi[i]
                    }

                    // The remainder lies in 0..10 and indexes the 11 entries of idCardY; 145 % 11
                    // = 2 selects X, which matches that sample's last character, and the
                    // comparison ignores case.
                    val idCardMod = idCardWiSum % 11//计算出校验码所在数组的位置
                    val idCardLast = charArray[17]//得到最后一位身份证号码

                    //用计算出的验证码与最后一位身份证号码匹配，如果一致，说明通过，否则是无效的身份证号码
                    return if (idCardY[idCardMod].uppercase() == idCardLast.toString().uppercase()) {
                        true
                    } else {
                        println("身份证最后一位:" + idCardLast.toString().uppercase() + "错误,正确的应该是:" + idCardY[idCardMod].uppercase())
                        false
                    }
                } catch (e: Exception) {
                    // Any parse failure while summing is treated as an invalid number rather than
                    // passed on.
                    e.printStackTrace()
                    println("异常:$idNo")
                    return false
                }

            }
        }
        // Reached both for 15-digit matches and for strings the regex rejected.
        return boo
    }



    //点击事件
    override fun onClick(v: View?) {
        // Each branch compares the clicked id with a looked-up view's id. Because side is fixed
        // within each branch, the front branch always shows the portrait prompt and the back
        // branch the emblem prompt.
        when (v?.id) {
            //身份证正面（人像面）
            findViewById<ImageView>(ViewIds.btn_front).id -> {

                val action ="请将身份证人像面放入框内识别"

                val side = "front"
                // Stored before launching so onActivityResult can check that the scanned side
                // matches the image that was tapped.
                Constant.OCR_FRONT = side

                ActionActivityUtil.startIdCardOcr(getActivity(), if (side == "front") action else "请将身份证国徽面放入框内识别", "front")

            }
            //身份证反面（国徽面）
            findViewById<ImageView>(ViewIds.btn_back).id -> {

                val action = "请将身份证人像面放入框内识别"

                val side = "back"
                Constant.OCR_FRONT = side


                ActionActivityUtil.startIdCardOcr(getActivity(), if (side == "front") action else "请将身份证国徽面放入框内识别", "back")
            }
            // 下一步
            findViewById<Button>(ViewIds.btn_next).id -> {
                //姓名
                val name=findViewById<EditText>(ViewIds.et_name).text.toString()
                //身份证号码
                val idNumber=findViewById<EditText>(ViewIds.et_id_number).text.toString()

                // Checks run in order: both card images first, then a non-empty name, then
                // validateIdCard. The first failure stops with a message and nothing is sent.
                if(frontImageBase64 =="" || backImageBase64 ==""){
                    //未识别
                    println("空的=------")
                    showTips("请先完成OCR识别")
                }else if(name == ""){
                    //姓名为空
                    showMessage("请输入姓名")
                }else if(!validateIdCard(idNumber)){
                    println("---不是身份证---")
                    showMessage("请输入正确的证件号")
                }else{
                    println("------"+name)
                    println("------"+idNumber)
                    //请求实名认证
                    val realNameParam = RealNameParam(
                        frontImageBase64,
                        frontImageName,
                        faceImageBase64,
                        faceImageName,
                        backImageBase64,
                        backImageName,
                        address3,
                        birth,
                        sex,
                        idNumber,
                        name,
                        nationality,
                        validDateStart,
                        validDateEnd,
                        issueAuthority)
                    // The name and idNumber passed above are the locals read from the edit texts,
                    // which shadow the fields, so any user edits to the OCR values are what gets
                    // submitted.
                    presenter.requestRealName(realNameParam)
                }

            }
            else -> {
            }
        }
    }
    /**
     * Sets a theme from the stored "default" preference before delegating to the base class. green
     * maps to NewGreen, blue to Blue, bluebird to Green, and any other value, including the
     * fallback "default", to Red.
     */
    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {

        val theme = SpHelper.getString("default", "default")
        when (theme) {
            "green" ->
                setTheme(R.style.NewGreen)
            "blue" ->
                setTheme(R.style.Blue)
            "bluebird" ->
                setTheme(R.style.Green)
            else ->
                setTheme(R.style.Red)
        }
        return super.onCreateView(name, context, attrs)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the ID-card OCR request are handled here, and a null Intent is treated
        // as a cancelled or failed scan.
        if (requestCode == Constant.ID_CARD_REQUEST_CODE) { //身份证识别
            if (data == null) {
                showTips("用户取消/识别失败")
                return
            }
            // Any exception in this block, such as malformed JSON, a missing key or a failed
            // substring, is printed and otherwise ignored, so fields already assigned before the
            // failure are kept.
            try {
                hideProgress()
                // These locals collect one scan's fields. isFront arrives as the string true or
                // false and decides which side branch runs.
                var idFront="" //是否正面
                var issue_authority=""//签发机关
                var validate_date="" //证件期限 ，需要拆分
                var avatar_path=""  //头像图片
                var address_=""   //住址
                var birth_=""     //生日
                var sex_=""     //性别
                var nationality_=""   //民族
                var id_number_=""      //证件号码
                var name_=""      //姓名

                val result = data.getStringExtra("EXTRA_KEY_APP_RESULT")
                if(result != null){
                    println("idFront--------===-----")
                }
                val rec = JSONObject(result)

                // Each item must have key, description and value, because a missing one throws and
                // abandons the whole result. Unknown keys are ignored, and a repeated key keeps
                // its last value.
                val item_list = rec.getJSONArray("item_list")

                if (item_list.length() > 0) {
                    var i = 0
                    while (i < item_list.length()) {
                        val itemJson = item_list.getJSONObject(i)
                        println("-----itemJson------" + itemJson)
                        val key = itemJson.getString("key") //识别字段
                        val description = itemJson.getString("description") //中文描述
                        val value = itemJson.getString("value") //识别值

                        when (key) {
                            //姓名
                            "name" -> {
                                println("--name--" + value)
                                name_=value
                            }
                            //性别
                            "sex" -> {
                                sex_=value
                                println("--sex--" + value)
                            }
                            //国籍
                            "nationality" -> {
                                nationality_=value
                            }
                            //生日
                            "birth" -> {
                                birth_=value
                            }
                            //证件号
                            "id_number" -> {
                                id_number_=value
                            }
                            //住址
                            "address" -> {
                                address_=value
                            }
                            //是否正面 true 为正面 false为反面
                            "isFront" -> {
                                idFront = value;
                                println("------isfront---" + value.equals("true"));
                            }
                            //签发机关
                            "issue_authority" ->
                            { issue_authority=value}
                            //证件期限 ，需要拆分
                            "validate_date" ->
                            {  validate_date=value }
                            //头像图片
                            "avatar_path" ->
                            {  avatar_path=value }
                            else -> {
                            }
                        }
                        i++
                    }

                }
                // getString throws if either path is absent, so a result without them is dropped
                // before any state changes.
                val cropImagePath: String = rec.getString("cropImagePath")
                val originalImagePath: String = rec.getString("originalImagePath")

                //正面
                if (result != null && idFront == "true") {

                    //页面传递过来的身份证图片类型是反面
                    if ("front" != Constant.OCR_FRONT) {
                        // The portrait side was recognized while the emblem side was requested, so
                        // the scan is discarded without touching stored images or fields.
                        showTips("请将国徽面朝上进行识别")
                        showProgress()
                        showProgress()
                        return
                    }
                    //正面
                    println("name--PATH------------:" + cropImagePath)
                    // Decoded here for the preview; the same file is decoded again below for the
                    // Base64 copy.
                    val bitmap = BitmapFactory.decodeFile(cropImagePath)
                    //加载到页面
                    Glide.with(this)
                        .load(bitmap)
                        .placeholder(R.drawable.iv_font)
                        .into(findViewById<ImageView>(ViewIds.btn_front))
                    //显示姓名，身份证号码的布局并显示
                    findViewById<LinearLayout>(ViewIds.ll_ocr_tips).visibility = View.GONE
                    // Because the form is revealed only here, the name and ID fields become
                    // visible only after a portrait-side scan.
                    findViewById<LinearLayout>(ViewIds.ll_content).visibility = View.VISIBLE
                    //显示姓名和身份证号
                    findViewById<EditText>(ViewIds.et_name).setText(name_)
                    findViewById<EditText>(ViewIds.et_id_number).setText(id_number_)
                    //保存图片
                    frontImageBase64 = BitmapBase64Utils.bitmapToBase64(BitmapFactory.decodeFile(cropImagePath))
                    frontImageName = "cardImageFont"+".jpeg"
                    // The face image comes from the avatar_path item; if the OCR result has no
                    // such item, the path stays an empty string.
                    faceImageBase64 = BitmapBase64Utils.bitmapToBase64(BitmapFactory.decodeFile(avatar_path))
                    faceImageName = "cardImageFace"+".jpeg"
                    address3=address_
                    birth= birth_
                    sex= sex_
                    idNumber= id_number_
                    name= name_
                    nationality= nationality_
                    LogUtils3.logDebug("onActivityResult: " + "filePath-----=" + cropImagePath)
                    //身份证的反面
                } else if (result != null &&idFront == "false") {
                    //页面传递过来的身份证图片类型是正面
                    if ("front" == Constant.OCR_FRONT) {
                        println("请将国徽面朝上进行识别---------===-------")
                        // The mirror case: the emblem side was recognized while the portrait side
                        // was requested.
                        showTips("请将人像面朝上进行识别")
                        showProgress()
                        showProgress()
                        return
                    }
                    //反面
                    val bitmap = BitmapFactory.decodeFile(cropImagePath)
                    //加载到页面
                    Glide.with(this)
                        .load(bitmap)
                        .placeholder(R.drawable.iv_back)
                        .into(findViewById<ImageView>(ViewIds.btn_back))
                    // Unlike the portrait branch, the emblem scan changes neither the visible
                    // layouts nor the edit texts.
                    backImageBase64 =BitmapBase64Utils.bitmapToBase64(BitmapFactory.decodeFile(cropImagePath))
                    backImageName ="cardImageBack"+".jpeg"

                    //开始日期
                    if(validate_date.length ==0){
                        validate_date=validate_date+" ";
                    }
                    // Splits the value at its first dash. A value shaped yyyy.MM.dd-yyyy.MM.dd
                    // gives validDateStart and validDateEnd shaped yyyyMMdd once the punctuation
                    // is removed. With no dash, including the padded empty case, indexOf returns
                    // -1 and substring throws; the catch then leaves the back image stored but the
                    // dates and issueAuthority unchanged.
                    validDateStart = validate_date.substring(0, validate_date.indexOf("-"));
                    validDateStart = validDateStart.replace(".", "")
                        .replace("。", "")
                        .replace(",", "")
                        .replace("，", "")
                        .replace("、", "");

                    // 到期日期
                    validDateEnd = validate_date.substring(
                        validate_date.indexOf("-") + 1,
                        validate_date.length
                    );
                    // Strips the same separators as the start date. End text that contains none of
                    // them passes through unchanged.
                    validDateEnd = validDateEnd.replace(".", "")
                        .replace("。", "")
                        .replace(",", "")
                        .replace("，", "")
                        .replace("、", "");
                    // 发证机关
                    issueAuthority = issue_authority;

                } else {
                    //识别失败
                    showTips("识别失败")
                }


                showProgress()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only a true state does anything: it stores false under CONFIGS_CERT_Flag and opens
     * FaceDetectionActivity with the faceDetection argument. A false state is ignored.
     */
    override fun setLoadingState(state: Boolean) {

        if(state){ SpHelper.putBoolean2("CONFIGS_CERT_Flag", false)
            //活体检测
            FaceDetectionActivity.start(this,"faceDetection")
        }
    }
}
