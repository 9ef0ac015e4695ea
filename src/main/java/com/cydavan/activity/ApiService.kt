/*
 * Declares the app's HTTP API as a Retrofit interface, where each method maps to one POST request
 * whose relative path resolves against the client's base URL. Most methods take a caller-built
 * RequestBody, and every one returns an Observable wrapping BaseBean<T>, with T being the payload
 * type the response is decoded into. The request is made only when the Observable is subscribed.
 * The two multipart uploads send their extra fields as URL query parameters, and the chunk
 * upload/check pair also sends a ticket header. getAppInfo and queryAppMenu post to the same path
 * but decode the reply into different types.
 */
package com.cydavan.activity

import com.cydavan.activity.data.bean.AppInfoBean
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CertInfoData
import com.cydavan.activity.data.bean.CertInfoDataFace
import com.cydavan.activity.data.bean.CheckFileData
import com.cydavan.activity.data.bean.CheckUpdateBean
import com.cydavan.activity.data.bean.KeepAliveData
import com.cydavan.activity.data.bean.LoginBean
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.MessageListData
import com.cydavan.activity.data.bean.NoticeInfoData
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.data.bean.OrgData
import com.cydavan.activity.data.bean.QrCodeListBean
import com.cydavan.activity.data.bean.QrCodeLoginScanData
import com.cydavan.activity.data.bean.QualificationBean
import com.cydavan.activity.data.bean.SmsCheckData
import com.cydavan.activity.data.bean.SysParam
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.data.bean.TradeListData
import com.cydavan.activity.data.bean.UploadFileData
import com.cydavan.activity.data.bean.UserInfoBean

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from the annotations alone, so method names never reach the
 * wire. None of the paths starts with a slash, so each one is appended to the base URL's path
 * instead of replacing it, and the "app/..." and "foundation/..." prefixes both end up under the
 * same base.
 */
interface ApiService {


    /**
     * 上传图片
     */
    @Multipart
    @POST("app/api/android/sugar/user/uploadAvatar")
    fun uploadAvatar(
        @Query("userId") userId: String,
        @Part image: MultipartBody.Part
    ): Observable<BaseBean<String>>

    /**
     * 用户锁定
     */
    @POST("app/api/android/sugar/user/lock")
    fun lockUser(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>

    /**
     * 用户删除
     */
    @POST("app/api/android/sugar/user/remove")
    fun removeUser(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>

    /**
     * 用户更新
     */
    @POST("app/api/android/sugar/user/update")
    fun updateUser(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>

    /***
     *资质列表查询
     */
    @POST("app/api/android/user/qualification/list")
    fun getQualificationList(
        @Body body: RequestBody
    ): Observable<BaseBean<ArrayList<QualificationBean>>>

    /**
     * 扫码登录
     */
    @POST("app/api/android/sugar/qrCodeLogin/scan")
    fun scanQrCodeLogin(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<QrCodeLoginScanData>>

    /**
     * 处理扫码登录
     */
    @POST("app/api/android/sugar/qrCodeLogin/handle")
    fun handleQrCodeLogin(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>

    /**
     * 二维码列表
     */
    @POST("app/api/android/sugar/qrcode/list")
    fun getQrCodeList(
        @Body body: RequestBody
    ): Observable<BaseBean<ArrayList<QrCodeListBean>>>


    /***
     *公告查询 */
    @POST("app/api/android/notice/list")
    fun getNoticeList(
        @Body body: RequestBody
    ): Observable<BaseBean<ArrayList<NoticeListData>>>

    /***
     *公告详情查询 */
    @POST("app/api/android/notice/info")
    fun getNoticeInfo(
        @Body body: RequestBody
    ): Observable<BaseBean<NoticeInfoData>>

    /***
     * 用户信息查询 */
    @POST("app/api/android/sugar/user/query")
    fun queryUser(
        @Body body: RequestBody
    ): Observable<BaseBean<UserInfoBean>>

    /***
     * 任务查询 */
    @POST("app/api/android/sugar/task/query")
    fun queryTask(
        @Body body: RequestBody
    ): Observable<BaseBean<TasksListBean>>

    /***
     * 批量任务查询 */
    @POST("app/api/android/sugar/task/queryList")
    fun queryTaskList(
        @Body body: RequestBody
    ): Observable<BaseBean<ArrayList<TasksListBean>>>

    /**
     * 任务删除
     */
    @POST("app/api/android/sugar/task/delete")
    fun deleteTask(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>

    /**
     * 任务编辑
     */
    @POST("app/api/android/sugar/task/edit")
    fun editTask(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>

    /**
     * 任务添加
     */
    @POST("app/api/android/sugar/task/add")
    fun addTask(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>

    /**
     * 菜单查询
     */
    @POST("app/api/android/sugar/app/query")
    fun queryAppMenu(
        @Body body: RequestBody
    ): Observable<BaseBean<MenuListBean>>

    /**
     * 批量菜单查询
     */
    @POST("app/api/android/sugar/app/queryList")
    fun queryAppList(
        @Body body: RequestBody
    ): Observable<BaseBean<ArrayList<MenuListBean>>>


    /**
     * Calls the app/code path with a body the caller builds in full. The result is typed as a bare
     * String, not a bean, so any structure inside it is left for the caller to parse.
     */
    @POST("app/api/android/sugar/app/code")
    fun getAppCode(
        @Body body:RequestBody
    ): Observable<BaseBean<String>>

    /***
     * 应用信息查询 */
    @POST("app/api/android/sugar/app/query")
    fun getAppInfo(
        @Body body: RequestBody
    ): Observable<BaseBean<AppInfoBean>>


    /***
     *保活数据查询 */
    @POST("app/api/android/sugar/app/keepalive")
    fun keepAlive(
    ): Observable<BaseBean<KeepAliveData>>


    /**
     * Has no parameters, so Retrofit sends this POST with an empty request body. The account data
     * comes back typed as a plain String.
     */
    @POST("app/api/android/sugar/account/info")
    fun getAccountInfo(
    ): Observable<BaseBean<String>>


    /**
     * Sends an empty body like getAccountInfo. The reply is decoded as a flat top-level list of
     * OrgData, so any tree nesting has to live inside OrgData itself.
     */
    @POST("app/api/android/sugar/inst/getAllOrgTreeNoRoot")
    fun getOrgTree(
    ): Observable<BaseBean<ArrayList<OrgData>>>

    /***
     * 系统参数查询 */
    @POST("app/api/android/sugar/config/sys")
    fun getSysParam(
        @Body body:RequestBody
    ): Observable<BaseBean<SysParam>>


    /**
     * Posts the caller's opinion body and returns only a String result, with no typed payload.
     */
    @POST("app/api/android/sugar/opinion/add")
    fun addOpinion(
        @Body body: RequestBody
    ): Observable<BaseBean<String>>

    /**
     * Sends an SMS request built by the caller. checkSms below is the call that returns the typed
     * SmsCheckData for a code.
     */
    @POST("app/api/android/sms/send")
    fun sendSms(
        @Body body: RequestBody
    ): Observable<BaseBean<String>>

    /**
     * 短信校验
     */
    @POST("app/api/android/sms/check")
    fun checkSms(
        @Body body: RequestBody
    ): Observable<BaseBean<SmsCheckData>>


    /**
     * Registration returns only a String result, so a caller that needs the new user's details has
     * to fetch them afterwards, for example with queryUser.
     */
    @POST("app/api/android/sugar/user/register")
    fun registerUser(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>

    /***
     * 二维码刷新 */
    @POST("app/api/android/sugar/qrcode/refresh")
    fun refreshQrCode(
        @Body body: RequestBody
    ): Observable<BaseBean<QrCodeListBean>>

    /**
     * 重置密码
     */
    @POST("app/api/android/sugar/user/findPsw/setPsw")
    fun resetPassword(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>

    /**
     * 发送找回密码验证码
     */
    @POST("app/api/android/sugar/user/findPsw/send")
    fun sendFindPswCode(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>


    /**
     * Shares the findPsw path group with sendFindPswCode and resetPassword. Like them, it takes a
     * caller-built body and yields only a String result.
     */
    @POST("app/api/android/sugar/user/findPsw/check")
    fun checkFindPswCode(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>


    /**
     * 修改密码
     */
    @POST("app/api/android/sugar/user/modifyPsw")
    fun modifyPassword(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>


    /**
     * 消息列表
     */
    @POST("app/api/android/msg/list")
    fun getMessageList(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<ArrayList<MessageListData>>>


    /***
     * 获取最新 APP 版本 */
    @POST("app/api/android/sugar/appversion/latest")
    fun getLatestAppVersion(
        @Body body: RequestBody
    ): Observable<BaseBean<CheckUpdateBean>>

    /***
     * 获取 APP 版本信息 */
    @POST("app/api/android/sugar/appversion/info")
    fun getAppVersionInfo(
        @Body body: RequestBody
    ): Observable<BaseBean<CheckUpdateBean>>


    /**
     * 上传认证对象
     */
    @POST("app/api/android/cert/card")
    fun submitCertCard(
        @Body body: RequestBody
    ): Observable<BaseBean<String>>

    /**
     * 人脸认证
     */
    @POST("app/api/android/cert/face")
    fun submitCertFace(
        @Body body: RequestBody
    ): Observable<BaseBean<String>>

    /**
     * 生物活检
     */
    @POST("app/api/android/cert/bioassay")
    fun checkBioassay(
        @Body body: RequestBody
    ): Observable<BaseBean<CertInfoDataFace>>

    /**
     * 认证状态
     */
    @POST("app/api/android/cert/status")
    fun getCertStatus(): Observable<BaseBean<CertInfoData>>

    /**
     * 绑定电话
     */
    @POST("app/api/android/sugar/phoneCall/bind")
    fun bindPhoneCall(
        @Body body: RequestBody
    ): Observable<BaseBean<Any>>

    /**
     * 诊断信息提交
     */
    @POST("app/api/android/diagnosis/put")
    fun putDiagnosis(
        @Body body: RequestBody
    ): Observable<BaseBean<Any>>

    /**
     * 注销
     */
    @POST("app/api/android/sugar/user/logout")
    fun logout(): Observable<BaseBean<String>>

    /**
     * 交易明细
     */
    @POST("app/api/android/sugar/trade/list")
    fun getTradeList(
        @Body body: RequestBody
    ): Observable<BaseBean<ArrayList<TradeListData>>>


    /**
     * 登录
     */
    @POST("app/api/android/sugar/user/login")
    fun login(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<LoginBean>>

    /**
     * Event-log upload: the caller serialises the log entries into the body, and the reply is a
     * String result.
     */
    @POST("app/api/android/eventLog/sendEventLog")
    fun sendEventLog(
        @Body requestBody: RequestBody
    ): Observable<BaseBean<String>>


    /**
     * 上传文件分块
     */
    @Multipart
    @POST("foundation/api/android/file/chunk/upload")
    fun uploadFileChunk(
        @Header("ticket") ticket: String,
        @Part chunkFile: MultipartBody.Part,
        @Query("identifier") identifier: String,
        @Query("chunkNumber") chunkNumber: Number,
        @Query("totalChunks") totalChunks: Number,
        @Query("chunkSize") chunkSize: Number,
        @Query("currentChunkSize") currentChunkSize: Number,
        @Query("totalSize") totalSize: Number,
        @Query("fileName") fileName: String
    ): Observable<BaseBean<UploadFileData>>


    /**
     * 校验文件分块
     */
    @POST("foundation/api/android/file/chunk/check")
    fun checkFileChunk(
        @Header("ticket") ticket: String,
        @Body requestBody: RequestBody
    ): Observable<BaseBean<CheckFileData>>

}
