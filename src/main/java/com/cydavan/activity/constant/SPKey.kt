/*
 * Collects the string keys under which values are stored in SharedPreferences, grouped as login,
 * environment, remote configuration, identity, watermark and location data. Each constant is a
 * compile-time string, so callers share one spelling per key. Two constants with the same value
 * would read and write the same entry.
 */
package com.cydavan.activity.constant

/**
 * 存放SharedPreferences的key
 */
object SPKey {
    //登录用户信息
    const val LoginUser = "loginInfo"

    const val PswValidity = "PswValidity"
    const val FaceValidity = "faceValidity"

    //本地存储
    const val KEY_IS_SIT = "is_sit"
    const val KEY_IS_PRE = "is_pre"

    const val USER_PHONE_NUMBER = "login_phone_number"

    const val pswStr = "pswStr"

    const val StartHomeFrom = "StartHomeFrom"

    const val FACE_isFORCE = "FACE_isFORCE"

    const val LoadingUrl = "LoadingUrl"

    const val SETTING_GESTURE = "setting_gesture"

    //登录是密码直接登录  还是 密码加密登录
    const val PSW_LOGIN = "psw_login"

    const val VIDEO_ARRAY = "video_array"

    //获取各种配置接口的返回值
    const val CONFIGS_FACE = "CONFIGS_FACE"
    const val CONFIGS_URl = "CONFIGS_URl"
    const val CONFIGS_CERT_FORCE = "configs_cert_force"   //人行认证是否强制
    const val CONFIGS_CERT_ENABLED = "configs_cert_enabled" //人行认证接口开关
    const val CONFIGS_CERT_STATUS = "CONFIGS_CERT_STATUS"  //人行认证标识
    const val CONFIGS_CERT_Flag = "CONFIGS_CERT_Flag" //人行认证标识
    const val CONFIGS_HOME_ICONS = "configs_home_icons"  //首页图标样式
    const val CONFIGS_WATERMARK = "configs_watermark"  //全局水印
    const val CONFIGS_REMOVE_SCREEN_SHOT = "configs_remove_screenshot"  //去screenShot
    const val CONFIGS_BANK_LOGO_URL = "configs_bank_logo"
    /**
     * The key string is "default", the same text the adapters compare against as a theme name.
     */
    const val CONFIGS_APP_THEME = "default"  //应用主题

    //运行环境标识
    const val UAT_SIT_PRE = "is"

    /**
     * 选择身份的变量
     **/
    const val INSTNO = "instNo"
    const val BANK_NO = "bankNo"
    const val User_No = "userNo"
    const val USER_ID = "userId"
    const val REMARK = "remark"
    const val OCR_REMARK = "ocrRemark"
    const val TICKET = "ticket"
    const val Token_Salt = "token_salt"

    /**
     * Only the key lives here; the compression limit itself is stored under this name.
     */
    const val MAX_PIC_COMPRESS_SIZE = "MAX_PIC_COMPRESS_SIZE" //图片压缩标准

    const val ALERT_MSG = "ALERT_MSG"//登录提醒
    const val CHECK_IS_SUCCESS = "check_is_success"//当前用户是否已签到
    const val USER_TOKEN = "user_token" //用户token
    const val isShowWeb = "isShowWeb"//是否开机开机画面


    // 主背景图的数据
    const val APP_MAIN_GREY = "app_main_grey_data"

    const val USER_OPEN_MSG = "USER_OPEN_MSG"//推送开机消息
    const val KEY_APP_COUNT = "key_app_count"//首页应用个数
    const val KEY_WATERMARK_SWITCH_ENABLE = "KEY_WATERMARK_SWITCH_ENABLE" //用户水印是否关闭
    /**
     * The first watermark key has no numeric suffix, so the sequence runs KEY_WATERMARK_STRING,
     * then KEY_WATERMARK_STRING2 through KEY_WATERMARK_STRING5.
     */
    const val KEY_WATERMARK_STRING = "KEY_WATERMARK_STRING" //水印1内容
    const val KEY_WATERMARK_STRING2 = "KEY_WATERMARK_STRING2" //水印2内容
    const val KEY_WATERMARK_STRING3 = "KEY_WATERMARK_STRING3" //水印3内容
    const val KEY_WATERMARK_STRING4 = "KEY_WATERMARK_STRING4" //水印4内容
    const val KEY_WATERMARK_STRING5 = "KEY_WATERMARK_STRING5" //水印5内容

    //生物识别功能开关
    const val KEY_BIOMETRIC_SWITCH_ENABLE = "KEY_BIOMETRIC_SWITCH_ENABLE"

    //登录提醒URL
    const val LOGIN_ALERT_URL = "LOGIN_ALERT_URL"

    //OCR是否增强
    const val OCR_REMAKE_ENABLED="OCR_REMAKE_ENABLED"

    //OCR是否强制
    const val OCR_REMAKE_DETAIL="OCR_REMAKE_DETAIL"

    //是否显示导航栏
    const val HIDE_NAVBAR="HIDE_NAVBAR"
    /***********************************************/
    /***************   位置信息  ****************/
    const val LOCATION = "location"
    const val ADDRESS = "home_address"
    const val CITY = "city"

    //首页 应用是点击行政区的返回数据
    const val HOME_APP_LIST = "home_list"
    const val CHILDREN_ORG_List = "children_org_list"


// 缓存首页 经纬度和 城市参数
    const val HOME_LAT = "home_latitude"
    /**
     * These keys are separate from LOCATION and CITY above, so the home page's cached coordinates
     * and city never overwrite the general location entries.
     */
    const val HOME_LNG = "home_longitude"
    const val HOME_CITY = "home_city"

    //更新机构列表的开关
    const val UPDATE_ORG_ENABLED="UPDATE_ORG_ENABLED"



}
