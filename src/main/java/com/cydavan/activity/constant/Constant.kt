/*
 * Holds the app's shared values in one singleton: integer request and result codes for activity
 * results, short strings naming JavaScript interaction actions, file path pieces, and a few
 * mutable globals. The const members are fixed at compile time. The var members (menu lists,
 * flags, callback, domain) are process-wide state that any code can read and reassign, with
 * nothing here guarding concurrent access. MenuList reads and rewrites appList to track which
 * applet host screens are in use.
 */
package com.cydavan.activity.constant

import android.net.Uri
import android.webkit.ValueCallback
import com.cydavan.activity.data.bean.MenuListBean

object Constant {
    //权限申请返回请求码
    const val REQUEST_CODE_LOCATION_SETTINGS: Int = 10001

    // 激活页面相关返回码
    const val REQ_CODE_IDCARD = 10002
    /**
     * Request codes share one numeric range starting at 10001, so a result handler can switch on
     * the code alone to tell which screen returned.
     */
    const val REQ_CODE_BANK = 10003
    const val REQ_CODE_FACE = 10004

    //更多应用选择返回
    const val MORE_APPS_RESULT_CODE = 10009

    //注册返回码
    const val REGISTER_RESULT_CODE = 10005
    const val REGISTER_LOGIN_CODE = 10006

    //二维码返回码
    const val SCAN_RESULT_CODE = 10007

    //定位返回码
    const val LOCATION_RESULT_CODE = 10008

    //拍照返回码
    const val CAMERA_RESULT_CODE = 10011

    //相册返回码
    const val ALBUM_RESULT_CODE = 10012

    //选择小程序返回码
    const val APPLETS_RESULT_CODE = 10014

    //视频返回码
    const val VIDEO_RESULT_CODE = 10013

    //获取用户信息返回
    const val USER_INFO_RESULT_CODE = 10010

    //获取证书信息返回
    const val CertIdentity_RESULT_CODE = 10026

    //短信返回
    const val SMS_RESULT_CODE = 10027

    //签名返回
    const val SIGN_RESULT_CODE = 10022

    //扫一扫上传资源请求码
    const val REQUEST_REQ_CODE_PREVIEW = 10018

    //调用id_ocr传的类型参数  front 正面  back 反面
    var OCR_FRONT = "front"

    // idocr
    const val ID_CARD_REQUEST_CODE = 10019

    // 人脸识别
    const val FACE_OCR_REQUEST_CODE = 10020

    // 人脸返回码
    const val FACE_CODE = 10029

    // 注册成功返回码，需要先登录
    const val REGISTER_LOGIN_FAIL_CODE = 10021


    //请求应用信息返回码
    const val TASK_INFO_RESULT_CODE = 10015

    //协议查看页面
    const val PROTOCOL_REQUEST_CODE = 10017

    const val RECORD_RESULT_CODE = 10026

    // H5手写签名
    const val HAND_WRITING_RESULT_CODE = 10023

    // 初始化距离
    const val DISTENCE_RESULT = 10024

    // webview
    const val WEBVIEW_RESULT_CODE = 10025

    // H5相册返回码
    const val H5_ALBUM_RESULT_CODE = 10035

    //忘记密码返回码
    const val FORGET_PSW = 10028

    //密码有标识跳转界面
    const val PSW_FLAG = 10030

    // 车牌键盘
    const val CAR_KEY_BOARD = 10034

    // 选择应用列表
    const val SELECT_APPS_RESULT_CODE = 10036

    // 修改绘制手势
    const val CHANGE_GESTURE_CODE = 10037

    // 登录验证手势密码
    const val CHECK_GESTURE_CODE = 10038

    //上传视频
    const val VIDEO_UPLOAD_RESULT_CODE = 10039

    // 选择图片
    const val CHOOSE_IMAGE_RESULT_CODE = 10040

    // 手势密码登录
    const val GESTURE_LOGIN_CODE = 10041

    // 指纹登录
    const val FINGERPRINT_LOGIN_CODE = 10042

    const val PDF_RESULT = 10032

    // 协议确认回调
    const val PROTOCOL_RESULT_CODE_CONFIRM = 10016

    //查看协议
    const val LOGIN_ALERT_URL_CODE = 10044

    //选择文件
    const val CHOOSE_FILE_CODE = 10045

    //本地地址
    const val MAP_RESULT = 10031

    //结果状态码
    const val SUCCESS = 100
    /**
     * Status values sit in the 100s, apart from the 10000-range request codes, so the two kinds
     * are not mixed up when compared as plain integers.
     */
    const val FAILURE = 101

    //pdf预览
    const val SHOW_PDF = "showPdf"

    //更新目录名称
    const val APK_FILE_PATH = "/apk/"
    /**
     * Already includes the /apk/ directory from APK_FILE_PATH, so it is appended to a base
     * directory directly, not to APK_FILE_PATH.
     */
    const val APK_FILE_NAME = "/apk/dmop.apk"
    const val ICON_FILE_PATH = "/icon/"
    /**
     * Bare names with no directory; ICON_FILE_PATH ends in a slash, so path plus name joins
     * without a doubled or missing separator.
     */
    const val ICON_FILE_NAME = "icon.jpg"
    const val SHARED_FILE_NAME = "shared.jpg"

    //服务器地址
    lateinit var HTTP_API_DOMAIN: String


    /**
     * Being const true, any check on it always takes the same branch.
     */
    const val isHasNet = true

    const val CHOOSE_IMAGE = "chooseImage"
    const val TITLE_STYLE = "setTitleStyle"
    const val BAR_TITLE = "setNavigationBarTitle"


    var DIR_IMG_RESULT = "" //APP沙盒地址 config
    const val SCAN_ICON_WIDTH = 0//scan头像宽度
    const val SCAN_ICON_HEIGHT = 0//头像高度


    var LOG_PATH = ""  //error日志地址

    const val SHARD_VX = "vx"    //分享到微信列表标识
    const val SHARD_PYQ = "pyq"  //分享到朋友圈列表标识


    //string使用
    val android = "android"
    val httpErrorLog = "httpError"
    val pathLog = "path"
    val errorLog = "error"


    // 9宫格－定位 功能模块类型
    const val LOCATION_GPS = "getLocationGps"
    const val LOCATION_CITY = "getLocationCity"


    const val ICON_DOWN_PATH = "user/getAvatar" //用户头像下载地址


    /**
     * Connection settings grouped for an NFC reading service: application id, host, port and
     * environment code.
     */
    const val nfcAppid = "YOUR_NFC_APP_ID"
    const val nfcIp = "testeidcloudread.veltefen.com"
    const val nfcPort = 9989
    const val nfcEnvCode = 26814



    //图片压缩质量
    const val SAVE_FILE_QUALITY = 65


    //user信息值
    const val USER_INFO_NICKNAME = 1 //昵称
    const val USER_INFO_PASSWORD = 2 //密码
    const val USER_INFO_AUTOGRAPH = 3 //签名

    /**
     * Nullable and unset at start, so readers must handle null until some code assigns it.
     */
    var APP_ID: String? = null

    /**
     * Global flag shared by every screen; its value is whatever was last assigned anywhere in the
     * process.
     */
    var iscertFlag = false

    //JS 交互常量
    //传值的Accept值
    const val Accept = "application/json"
    //传值的Content-Type值
    const val Content_Type = "application/json"

    //传值的Capture值
    const val Capture = "capture"

    /**
     * From here the string constants are action names matched by their text, so renaming a Kotlin
     * name is harmless but changing a string changes what a caller must send.
     */
    const val ALL_KEYS = "getAllKeys"

    const val DELETE_ALL_KEYS = "deleteAllKeys"

    const val SAVE_DATA = "saveData"

    const val DELETE_DATA = "deleteData"

    const val QUERY_DATA = "queryData"

    const val DEVICE_INFO = "deviceInfo"

    const val Distance = "distance"

    const val OPEN_APPLET = "openApplet"

    const val CREATE_WEB_VIEW = "createWebView"

    const val COMPRESS_IMAGE = "compressImage"

    const val SHARE = "share"

    const val NAVI = "navi"

    const val CLOSE_WEB_APP = "closeWebApp"

    const val SHOW_QRCODE = "showQRcode"

    const val QR_CODE = "scanQRCode"

    const val VIDEO_RECORDING =  "startVideoRecording"

    const val BANK_CARD = "bankCard"

    const val ID_OCR = "idOcr"

    const val SHOW_FLASH_INFO = "showFlashInfo"

    const val closeSystemGoBack = "closeSystemGoBack"

    const val PositionDistance = "positionDistance"

    const val PlaceSuggestion = "placeSuggestion"

    const val USER_INFO = "userInfo"

    const val AUTOGRAPH = "autograph"

    const val HAS_NOTICE = 102

    const val GetLicensePlate = "getLicensePlate"

    const val startVideoRecordingAndUpload = "startVideoRecordingAndUpload"

    const val GET_CODE = "getCode"

    const val GetGeocoding = "getGeocoding"

    const val MapLocation = "mapLocation"

    const val SOFT_PHONE = "softphone"

    const val APP_REQ = "appReq"

    const val GO_BACK_HOME_PAGE = "goBackHomePage"

    const val chooseFile = "chooseFile"

    const val SCAN_ID_CARD = "scanIdCard"

    const val getVideoPlayer = "getVideoPlayer"

    const val START_RECORD = "startAudioRecording"

    const val OPEN_APP_PAGES = "openAPPPages"

    const val SHOW_XUANFU_CODE = 10043

    const val MENU_SIZE = 19//首页

    const val REMOVE_SCREEN_SHOT = "removeScreenShot"

    const val screenshot = "screenshot"

    const val GET_SCREEN_BRIGHTNESS = "getScreenBrightness"

    const val SET_SCREEN_BRIGHTNESS = "setScreenBrightness"

    /**
     * The Android system screen brightness setting runs from 0 to 255, so this is the top of that
     * scale.
     */
    const val systemMaxScreenBrightness = 255

    /**
     * Holds a WebView file chooser callback across the trip to a picker screen so the result
     * handler can deliver the chosen files; as a single global it is shared by every WebView
     * screen.
     */
    var fileCallback: ValueCallback<Array<Uri>>? = null

    const val HAND_WRITING_BOARD = "handwritingBoard"

    const val FACE_VERIFY = "faceVerify"

    const val redirectExternalAPP = "redirectExternalAPP"

    var userInfoStr: String? = null

    const val MONITOR_SCREEN_SHOT = "monitorScreenShot"

    //用户名密码
    var ispsw=true

    //菜单列表
    var menuList = ArrayList<MenuListBean>()
    var menuAllList = ArrayList<MenuListBean>()

    /**
     * Queue of menu items currently assigned to the five applet host slots, oldest at index 0;
     * MenuList appends new items at the end and evicts from the front.
     */
    var appList = ArrayList<MenuListBean>()

}
