package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.data.bean.UserInfoBean
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The profile jobs from the ID card screen, opened as the Me tab opens it (MyIdActivity.start2);
 * once the Me tab is in the build these start from Host.launch() through Home's Me tab.
 */
@RunWith(AppTestRunner::class)
class ProfileScreensTest {
    @After
    fun out() = SignedIn.out()

    private fun openMyId(): MyIdActivity = Host.openFrom { MyIdActivity.start2(it) } as MyIdActivity

    @Test
    fun myIdCardShowsTheProfileItsQrCodeAndQualificationsAndSavesTheCard() {
        SignedIn.user("13800138000", "abc123456")
        val card = openMyId()
        val texts = Host.texts()
        assertTrue(texts.containsAll(listOf("张伟", "业务经理", "示范银行", "工号 A1001", "西湖支行", "13800138000")))
        assertNotNull(card.findViewById<ImageView>(R.id.qrCodeImage).drawable)
        assertEquals(3, card.findViewById<RecyclerView>(R.id.qualificationList).adapter!!.itemCount)
        assertTrue(texts.containsAll(listOf("基金从业资格", "(有效期2020-03-15", "至2025-03-14)")))

        Host.click("分享名片")
        assertTrue(ShadowToast.showedToast("已保存到系统相册"))
    }

    @Test
    fun aNewNicknameIsSavedAndTheReloadedProfileShowsIt() {
        val me = SignedIn.newUser()
        openMyId()
        Host.click(R.id.ivRight)
        Host.click("昵称")
        val editor = Host.top() as SignatureActivity
        assertEquals(me, editor.findViewById<EditText>(R.id.et_input).text.toString())
        editor.findViewById<EditText>(R.id.et_input).setText("小明")
        Host.click("保存")
        assertTrue(ShadowToast.showedToast("更改成功"))
        assertTrue(Host.top() is MyIdActivity)
        assertEquals("小明", SignedIn.row("users", me).getString("nickName"))
        Host.click(R.id.ivRight)
        assertEquals("小明", Host.top().findViewById<TextView>(R.id.tvNickName).text.toString())
    }

    @Test
    fun switchingTheOrganisationWalksTheTreeAndSavesTheBranch() {
        val me = SignedIn.newUser()
        openMyId()
        Host.click(R.id.ivRight)
        Host.click("机构")
        assertTrue(Host.texts().containsAll(listOf("切换机构", "杭州分行", "宁波分行")))
        Host.click("宁波分行")
        val list = Host.top().findViewById<RecyclerView>(R.id.orgRecyclerView)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_label).text == "鄞州支行" }
        row.findViewById<View>(R.id.iv_check).performClick()
        Host.click("确认")
        assertTrue(ShadowToast.showedToast("机构修改成功，请重新登录"))
        assertEquals("O220", SignedIn.row("users", me).getString("orgNo"))
        assertTrue(Host.top() is HomeActivity)
    }

    @Test
    fun anAvatarPickedFromTheGalleryIsUploadedAndTheCardShowsIt() {
        val me = SignedIn.newUser()
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "picked.jpg")
        picked.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Host.answers[Intent.ACTION_PICK] = { Activity.RESULT_OK to Intent().setData(Uri.fromFile(picked)) }
        val card = openMyId()
        Host.click(R.id.ivRight)
        Host.click("头像")
        assertTrue(Host.top() is CameraActivity)
        Host.click(R.id.ivRight)
        Host.click("从相册选择")
        val icon = File(MtsApplication.iconPath + "icon.jpg")
        Host.followUntil { Host.top() === card && icon.readBytes().contentEquals(picked.readBytes()) }
        assertTrue(ShadowToast.showedToast("上传成功"))
        assertSame(card, Host.top())
        val store: Any = AppTestRunner.backend().store()
        val uploaded = store.javaClass.getMethod("blob", String::class.java)
            .invoke(store, SignedIn.row("users", me).getString("avatarFile")) as ByteArray
        assertArrayEquals(picked.readBytes(), uploaded)
        assertArrayEquals(uploaded, icon.readBytes())
        assertEquals(View.GONE, card.findViewById<View>(R.id.avatarPlaceholder).visibility)
    }

    @Test
    fun withNoQualificationsTheListItsTitleAndTheEmptyLabelStayHidden() {
        val me = SignedIn.newUser()
        // a staff member of a bank with no qualifications on record
        val store: Any = AppTestRunner.backend().store()
        val user = store.javaClass.getMethod("row", String::class.java, String::class.java, String::class.java)
            .invoke(store, "users", "userId", me)
        user.javaClass.getMethod("addProperty", String::class.java, String::class.java).invoke(user, "bankNo", "B002")
        SignedIn.user(me, "pass1234")
        val card = openMyId()
        assertEquals(0, card.findViewById<RecyclerView>(R.id.qualificationList).adapter!!.itemCount)
        for (id in listOf(R.id.qualificationList, R.id.qualificationTitle, R.id.qualificationEmpty)) {
            assertEquals(View.GONE, card.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun aPhotoFromTheCameraIsUploadedAndBothScreensReturnTheProfileChangedResult() {
        SignedIn.newUser()
        val userInfo = Host.openFrom { UserInfoActivity.LAUNCHER.start(it, UserInfoBean(null, "", "", "", "", "", "", "", "", "", "")) }
        Host.click("头像")
        val camera = Host.click(R.id.ivRight)
        Host.click("拍照")
        assertSame("no camera app: nothing opens", camera, Host.top())
        assertTrue(Host.outside.isEmpty())

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } })
        Host.answers[MediaStore.ACTION_IMAGE_CAPTURE] = { intent ->
            app.contentResolver.openOutputStream(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use {
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            Activity.RESULT_OK to null
        }
        Host.click(R.id.ivRight)
        Host.click("拍照")
        Host.followUntil { userInfo.isFinishing }
        assertTrue(ShadowToast.showedToast("上传成功"))
        assertEquals(10010, shadowOf(camera).resultCode)
        assertEquals(10010, shadowOf(userInfo).resultCode)
        assertTrue(userInfo.isFinishing)
    }
}
