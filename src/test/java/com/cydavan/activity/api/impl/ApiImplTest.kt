/*
 * Calls each api client family the app uses against the test backend that AppTestRunner provides,
 * and waits on each RxJava Observable for its first reply. Every call goes through ok, which
 * requires code "200" and unwraps the data. login stores the token, salt and ticket in SpHelper,
 * and the signed requests made afterwards carry them, so it must run before any such request.
 * newUser registers a fresh phone number and logs in as it, so tests that change data never touch
 * the shared sample user. A few tests read back from the backend's store, such as the last SMS
 * code sent or the diagnosis table.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.data.AppInfoUtils
import com.cydavan.activity.data.bean.AccountData
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CheckSmsParam
import com.cydavan.activity.data.bean.FaceDetectionParam
import com.cydavan.activity.data.bean.FaceParam
import com.cydavan.activity.data.bean.ForgetPswParam
import com.cydavan.activity.data.bean.GetCodeParam
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.data.bean.LoginUserInfo
import com.cydavan.activity.data.bean.MenuListParam
import com.cydavan.activity.data.bean.MessageListParam
import com.cydavan.activity.data.bean.NoticeInfoParam
import com.cydavan.activity.data.bean.NoticeListParam
import com.cydavan.activity.data.bean.QrCodeList
import com.cydavan.activity.data.bean.QrCodeListParam
import com.cydavan.activity.data.bean.QrCodeLoginScanHandleParam
import com.cydavan.activity.data.bean.QrCodeLoginScanParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.RealNameParam
import com.cydavan.activity.data.bean.RegisterParam
import com.cydavan.activity.data.bean.SendSmsParam
import com.cydavan.activity.data.bean.SignatureParam
import com.cydavan.activity.data.bean.SmsCheckParam
import com.cydavan.activity.data.bean.SmsSendParam
import com.cydavan.activity.data.bean.TradeParam
import com.cydavan.activity.data.bean.UpdateIconParam
import com.cydavan.activity.data.bean.UserInfoParam
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.google.gson.Gson
import io.reactivex.Observable
import net.garrilor.kt.utils.SPKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import java.time.LocalDate
import kotlin.random.Random

/**
 * Each endpoint family as the app's api/impl classes send it, against the backend stand-in.
 * Tests that change data do it as a user of their own, registered first.
 */
@RunWith(AppTestRunner::class)
class ApiImplTest {
    /**
     * blockingFirst waits for the first emitted reply. The assertion puts the server's msg in the
     * failure text, and the data that comes back may be null.
     */
    private fun <T> ok(call: Observable<BaseBean<T>>): T? {
        val reply = call.blockingFirst()
        assertEquals(reply.msg, "200", reply.code)
        return reply.data
    }

    /** Logs in and keeps what the login screen keeps for later requests (token, salt, ticket). */
    private fun login(userId: String, password: String): LoginUserInfo {
        // Stores the token, the salt and the ticket under the keys the login screen uses, so the
        // clients made after this send them on later requests.
        val bean = ok(LoginApiImpl().login(LoginParam(userId, password)))!!
        SpHelper.putString2(SPKey.USER_TOKEN, bean.token)
        SpHelper.putString2(SPKey.Token_Salt, bean.tokenSalt)
        SpHelper.putString2("ticket", bean.ticket)
        // The user field is sent through Gson and back, which turns whatever type it was parsed as
        // into a LoginUserInfo.
        return Gson().fromJson(Gson().toJson(bean.user), LoginUserInfo::class.java)
    }

    private fun newUser(): String {
        // Gives "137" plus eight random digits drawn from [10000000, 99999999), which makes an
        // 11-digit number such as 13712345678.
        val phone = "137" + Random.nextInt(10_000_000, 99_999_999)
        ok(RegisterClient().register(RegisterParam(phone, "pass1234")))
        login(phone, "pass1234")
        return phone
    }

    @Test
    fun loginGivesWhatTheAppKeeps() {
        // The reply is read without ok, and nothing is stored, so this test sends no signed
        // request.
        val reply = LoginApiImpl().login(LoginParam("13800138000", "abc123456")).blockingFirst()
        val data = reply.data!!
        assertTrue(data.token.isNotEmpty() && data.tokenSalt.isNotEmpty() && data.ticket.isNotEmpty())
        assertEquals("A1001", Gson().fromJson(Gson().toJson(data.user), LoginUserInfo::class.java).userNo)
        assertEquals("default", data.configs!!.Android_home_icons)
        assertTrue(data.configs!!.bank_logo.isNotEmpty())
        // A wrong password comes back as a normal reply with code "500", not as an Observable
        // error.
        assertEquals("500", LoginApiImpl().login(LoginParam("13800138000", "wrong")).blockingFirst().code)
    }

    @Test
    fun signedRequestsReachTheUserAndAnExpiredSessionIs401() {
        assertEquals("张伟", login("13800138000", "abc123456").nickName)
        assertEquals("A1001", ok(UserInfoApiImpl().fetchUserInfo(UserInfoParam("13800138000")))!!.userNo)
        assertEquals(3, ok(QualificationApiImpl().fetchQualifications(
            com.cydavan.activity.data.bean.QualificationParam("13800138000")))!!.size)
        // Once clearSession ends the session, the same user-info request that worked a line
        // earlier gets code "401".
        ok(UserInfoApiImpl().clearSession())
        assertEquals("401", UserInfoApiImpl().fetchUserInfo(UserInfoParam("13800138000")).blockingFirst().code)
    }

    @Test
    fun tasksAddListEditDelete() {
        val me = newUser()
        val today = LocalDate.now().toString()
        ok(TaskApiImpl().addTask(AddTaskParam(me, "顾客", "13700001234", "上门拜访", today, "地址", "")))
        // single() holds because the user is new and added exactly one task for today.
        val task = ok(TaskRemoteImpl().fetchTaskList(GetTaskListDataParam(me, today)))!!.single()
        task.taskState = "1"
        ok(TaskRemoteImpl().updateTaskItem(task))
        assertEquals("1", ok(TaskApiImpl().queryTaskList(QueryTaskParam(me, task.taskId!!)))!!.taskState)
        ok(TaskApiImpl().queryTaskStatus(QueryTaskParam(me, task.taskId!!)))
        // The day's list is empty after queryTaskStatus, so in this flow that call is what removes
        // the task.
        assertTrue(ok(MainApiClient().fetchTaskList(GetTaskListDataParam(me, today)))!!.isEmpty())
    }

    @Test
    fun noticeListAndInfoMarksItRead() {
        newUser()
        // A new user starts with every notice unread ("0").
        val notices = ok(NoticeRemoteImpl().fetchNoticeList(NoticeListParam()))!!
        assertTrue(notices.all { it.readStatus == "0" })
        // Opening N001's details is what marks it read: the next list shows N001 as "1".
        val info = ok(NoticeMenuClient().fetchNoticeInfo(NoticeInfoParam("N001")))!!
        assertEquals(2, info.noticeFiles!!.size)
        val again = ok(NoticeApiClient().requestNoticeList(NoticeListParam()))!!
        assertEquals("1", again.first { it.id == "N001" }.readStatus)
    }

    @Test
    fun messagesComePaged() {
        login("13800138000", "abc123456")
        // Pages count from 1. This user has 12 messages, so a page size of 10 gives a full first
        // page that starts at M001 and a second page of 2.
        val first = ok(MessageApiImpl().fetchMessages(MessageListParam(1, 10)))!!
        assertEquals("M001", first.first().id)
        assertEquals(10, first.size)
        assertEquals(2, ok(MessageApiImpl().fetchMessages(MessageListParam(2, 10)))!!.size)
    }

    @Test
    fun qrCodesListRefreshAndQrLogin() {
        login("13800138000", "abc123456")
        val codes = ok(QrCodeApiImpl().fetchQrCodes(QrCodeList("13800138000")))!!
        val q1 = codes.first { it.codeId == "Q001" }
        // The refresh call takes the code's current URL and returns a new one.
        val fresh = ok(QrCodeApiImpl().fetchQrCode(QrCodeListParam("13800138000", "Q001", q1.codeUrl)))!!
        assertNotEquals(q1.codeUrl, fresh.codeUrl)
        // QL1002 reads status "0" until handleQrCodeLogin confirms it, and then reads "1".
        assertEquals("0", ok(QrLoginClient().scanQrCodeLogin(QrCodeLoginScanParam("QL1002")))!!.status)
        ok(QrLoginClient().handleQrCodeLogin(QrCodeLoginScanHandleParam("QL1002", "confirm")))
        assertEquals("1", ok(QrLoginClient().scanQrCodeLogin(QrCodeLoginScanParam("QL1002")))!!.status)
    }

    @Test
    fun walletSummaryAndThisMonthsTrades() {
        login("13800138000", "abc123456")
        assertEquals("1280", ok(TradeApiImpl().fetchTradeSummary()))
        val now = LocalDate.now()
        // The month is padded to two digits, so March is sent as "03". LocalDate.toString is ISO
        // year-month-day, so its first seven characters are the year-month that every trade's
        // createDate must start with.
        val trades = ok(TradeApiImpl().fetchTradeList(TradeParam(now.year.toString(), "%02d".format(now.monthValue))))!!
        assertTrue(trades.isNotEmpty() && trades.all { it.createDate.startsWith(now.toString().substring(0, 7)) })
    }

    @Test
    fun smsCodeSendAndCheck() {
        // No login is needed. The order number returned ties the later check to this send.
        val orderNo = ok(SmsApiImpl().sendSmsVerifyCode(SmsSendParam("13900139000")))!!
        assertEquals("false", ok(SmsApiImpl().querySmsCheck(SmsCheckParam(orderNo, "x")))!!.checkStatus)
        // The real code is read from the backend's store of the last SMS sent to that phone, after
        // a wrong code "x" was refused.
        val code = AppTestRunner.backend().store().lastSmsCode("13900139000")
        assertEquals("true", ok(SmsApiImpl().querySmsCheck(SmsCheckParam(orderNo, code)))!!.checkStatus)
    }

    @Test
    fun forgottenPasswordIsResetBySms() {
        val me = newUser()
        // The SMS goes to the new user's own number. Its order number links the code check and the
        // reset, and the new password is given twice and must match.
        val orderNo = ok(SmsApiImpl().sendSms(SendSmsParam(me)))!!
        ok(SmsApiImpl().checkSmsCode(CheckSmsParam(me, orderNo, AppTestRunner.backend().store().lastSmsCode(me))))
        ok(PasswordApiClient().resetPassword(ForgetPswParam(me, orderNo, "newpass99", "newpass99")))
        // Inside login, ok asserts "200", so logging in with the new password is the check that
        // the reset worked.
        login(me, "newpass99")
    }

    @Test
    fun certCardFaceAndStatus() {
        newUser()
        // A new user starts unverified. The verify flag turns true only after the ID card and face
        // steps below.
        assertFalse(ok(CertInfoClient().fetchCertInfo())!!.verifyStatus)
        ok(RealNameClient().verifyRealName(RealNameParam("front", "f.jpg", "face", "c.jpg", "back", "b.jpg",
            "地址", "1990-01-01", "男", "330106199001011234", "王五", "汉", "2020-01-01", "2040-01-01", "公安局")))
        assertTrue(ok(FaceApiClient().detectFace(FaceDetectionParam("face-bytes", "face.jpg")))!!.verifyStatus)
        ok(FaceApiClient().verifyFace(FaceParam("", "face-bytes")))
        assertTrue(ok(CertInfoClient().fetchCertInfo())!!.bioAssayStatus)
    }

    @Test
    fun orgTreeAndSignatureUpdate() {
        val me = newUser()
        val tree = ok(SignatureOrgApiClient().fetchOrgList())!!
        // Takes the first child of the first node in the tree as the branch to join.
        val branch = tree.first().children!!.first()
        ok(SignatureOrgApiClient().signDocument(SignatureParam(me, "小王", "签名", null, branch.id, branch.label)))
        val user = ok(UserInfoApiImpl().fetchUserInfo(UserInfoParam(me)))!!
        // Signing with a nickname and a branch updates the profile: both come back in user info.
        assertEquals("小王" to branch.label, user.nickName to user.orgName)
    }

    @Test
    fun appMenusInfoAndCode() {
        login("13800138000", "abc123456")
        val menus = ok(MenuApiClient().fetchMenus(MenuListParam("")))!!
        // The menus already arrive in idx order, so sorting them changes nothing.
        assertEquals(menus.sortedBy { it.idx }, menus)
        assertEquals("客户管理", ok(AppInfoClient().fetchAppInfo(AppInfoParam("crm")))!!.appName)
        assertEquals("A01", ok(MainApiClient().fetchAppMenu(AppInfoParam("crm")))!!.appId)
        assertTrue(ok(MiscClient().getVerifyCode(GetCodeParam("A01")))!!.isNotEmpty())
    }

    @Test
    fun splashVersionsSysParamsAndUsagePing() {
        login("13800138000", "abc123456")
        val system = SystemConfigApiClient()
        assertTrue(ok(system.fetchCheckUpdate())!!.latestFlag)
        assertEquals("", ok(system.fetchLatestVersion())!!.md5)
        assertEquals("04-04", ok(system.fetchSysParam())!!.app_main_grey_date)
        // The app start is recorded locally first, and the ping then uploads it. The last row of
        // the backend's diagnosis table must hold an appInfoList that starts with A01.
        AppInfoUtils.recordStart("A01", "客户管理")
        ok(system.fetchPing())
        val sent: List<Any> = AppTestRunner.backend().store().table("diagnosis")
        assertTrue(sent.last().toString().contains("\"appInfoList\":[{\"appId\":\"A01\""))
    }

    @Test
    fun accountAvatarOpinionLockAndRemove() {
        val me = newUser()
        // A three-byte temp file is enough for the upload, because only the avatar URL that
        // results is checked.
        val png = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        ok(AvatarUploadClient().updateAvatar(UpdateIconParam(me, png)))
        assertTrue(ok(UserInfoApiImpl().fetchUserInfo(UserInfoParam(me)))!!.avatar!!.contains("file/info?id="))
        ok(OpinionApiClient().submitOpinion(com.cydavan.activity.data.bean.OpinionParam("很好用", null)))
        // PasswordClient.login with the user's own password locks the account, as the next login's
        // message shows.
        ok(PasswordClient().login(AccountData("pass1234")))
        assertEquals("账户已锁定，请联系管理员", LoginApiImpl().login(LoginParam(me, "pass1234")).blockingFirst().msg)
        ok(AccountClient().updateAccount(AccountData("pass1234")))
        // After updateAccount, the same credentials get the wrong-credentials message, so the
        // account no longer answers to them.
        assertEquals("用户名或密码错误", LoginApiImpl().login(LoginParam(me, "pass1234")).blockingFirst().msg)
    }
}
