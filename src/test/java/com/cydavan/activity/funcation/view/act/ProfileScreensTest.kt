/*
 * Walks the profile jobs from a launch through Home's Me tab: the ID card, nickname and signature
 * edits, switching organisation, and avatar upload from the gallery or the camera. Each test sets
 * up its own session. Host.answers stands in for outside apps by mapping an intent action to the
 * result and data it returns. Host.outside records intents that leave the app. Teardown resets
 * Host only.
 */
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
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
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

/** The profile jobs, from the launcher through Home's Me tab. */
@RunWith(AppTestRunner::class)
class ProfileScreensTest {
    @After
    fun out() = Host.reset()

    private fun me(): Activity {
        Host.launch()
        // Returns the Home activity with the Me tab selected; the tab belongs to Home, so later
        // asserts compare against this same instance.
        return Host.click("我的")
    }

    @Test
    fun myIdCardShowsTheProfileItsQrCodeAndQualificationsAndSavesTheCard() {
        Session.login()
        me()
        val card = Host.click("我的证件") as MyIdActivity
        val texts = Host.texts()
        assertTrue(texts.containsAll(listOf("张伟", "业务经理", "示范银行", "工号 A1001", "西湖支行", "13800138000")))
        assertNotNull(card.findViewById<ImageView>(R.id.qrCodeImage).drawable)
        assertEquals(3, card.findViewById<RecyclerView>(R.id.qualificationList).adapter!!.itemCount)
        // The qualification's validity dates are split across separate text views.
        assertTrue(texts.containsAll(listOf("基金从业资格", "(有效期2020-03-15", "至2025-03-14)")))

        Host.click("分享名片")
        // Sharing the card sends one chooser and also saves the picture to the gallery.
        assertEquals(Intent.ACTION_CHOOSER, Host.outside.single().action)
        assertTrue(ShadowToast.showedToast("已保存到系统相册"))
    }

    @Test
    fun aNewNicknameAndSignatureAreSavedAndTheMeTabShowsThem() {
        val me = Session.newUser()
        val home = me()
        Host.click("编辑资料")
        val editor = Host.click("昵称") as SignatureActivity
        // A new user's nickname starts as the phone, so the editor opens prefilled with it.
        assertEquals(me, editor.findViewById<EditText>(R.id.et_input).text.toString())
        editor.findViewById<EditText>(R.id.et_input).setText("小明")
        Host.click("保存")
        assertTrue(ShadowToast.showedToast("更改成功"))
        // Saving closes the editor and returns to the same Home instance, which shows the new name
        // without a relaunch.
        assertSame(home, Host.top())
        assertEquals("小明", Backend.row("users", "userId", me)!!.getString("nickName"))
        assertEquals("小明", home.findViewById<TextView>(R.id.tv_name).text.toString())

        Host.click("个性签名").findViewById<EditText>(R.id.et_input).setText("有问必答")
        Host.click("保存")
        assertSame(home, Host.top())
        assertEquals("有问必答", Backend.row("users", "userId", me)!!.getString("autograph"))
    }

    @Test
    fun switchingTheOrganisationWalksTheTreeSavesTheBranchAndLogsOut() {
        val me = Session.newUser()
        me()
        Host.click("编辑资料")
        Host.click("机构")
        assertTrue(Host.texts().containsAll(listOf("切换机构", "杭州分行", "宁波分行")))
        // Tapping a branch name goes down the tree; selection is made with the row's check icon
        // instead.
        Host.click("宁波分行")
        val list = Host.top().findViewById<RecyclerView>(R.id.orgRecyclerView)
        // Searches only the child rows attached to the list, so the wanted branch must already be
        // laid out.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_label).text == "鄞州支行" }
        row.findViewById<View>(R.id.iv_check).performClick()
        Host.click("确认")
        assertTrue(ShadowToast.showedToast("机构修改成功，请重新登录"))
        // The chosen branch's org number is saved to the user row, the token is cleared, and the
        // app drops to the login screen.
        assertEquals("O220", Backend.row("users", "userId", me)!!.getString("orgNo"))
        assertEquals("", SpHelper.getString("user_token"))
        assertTrue(Host.top() is LoginActivity)
    }

    @Test
    fun anAvatarPickedFromTheGalleryIsUploadedAndTheMeTabAndCardShowIt() {
        val me = Session.newUser()
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "picked.jpg")
        picked.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Any ACTION_PICK is answered with RESULT_OK and the file's Uri as data, standing in for
        // the gallery.
        Host.answers[Intent.ACTION_PICK] = { Activity.RESULT_OK to Intent().setData(Uri.fromFile(picked)) }
        val home = me()
        Host.click("编辑资料")
        assertTrue(Host.click("头像") is CameraActivity)
        Host.click(R.id.ivRight)
        Host.click("从相册选择")
        val icon = File(MtsApplication.iconPath + "icon.jpg")
        // No limit is given, so this waits until Home is back on top and the local icon file
        // matches the picked bytes.
        Host.followUntil { Host.top() === home && icon.exists() && icon.readBytes().contentEquals(picked.readBytes()) }
        assertTrue(ShadowToast.showedToast("上传成功"))
        val uploaded = AppTestRunner.backend().store().blob(Backend.row("users", "userId", me)!!.getString("avatarFile"))
        assertArrayEquals(picked.readBytes(), uploaded)
        // The picked file, the backend blob and the local icon are all byte-equal, so the image is
        // never re-encoded.
        assertArrayEquals(uploaded, icon.readBytes())
        assertNotNull(home.findViewById<ImageView>(R.id.iv_avatar).drawable)
        val card = Host.click("我的证件")
        // Once an avatar exists, the card hides its placeholder.
        assertEquals(View.GONE, card.findViewById<View>(R.id.avatarPlaceholder).visibility)
    }

    @Test
    fun withNoQualificationsTheListItsTitleAndTheEmptyLabelStayHidden() {
        val me = Session.newUser()
        // a staff member of a bank with no qualifications on record
        Backend.set(Backend.table("users").first { Backend.get(it, "userId") == me }, "bankNo", "B002")
        me()
        val card = Host.click("我的证件")
        assertEquals(0, card.findViewById<RecyclerView>(R.id.qualificationList).adapter!!.itemCount)
        for (id in listOf(R.id.qualificationList, R.id.qualificationTitle, R.id.qualificationEmpty)) {
            assertEquals(View.GONE, card.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun aPhotoFromTheCameraIsUploadedAndBothScreensReturnTheProfileChangedResult() {
        Session.newUser()
        val home = me()
        val userInfo = Host.click("编辑资料")
        val camera = Host.click("头像")
        Host.click(R.id.ivRight)
        Host.click("拍照")
        // Without an activity to handle image capture, nothing opens and no intent leaves the app.
        assertSame("no camera app: nothing opens", camera, Host.top())
        assertTrue(Host.outside.isEmpty())

        val app = RuntimeEnvironment.getApplication()
        // Registering a resolve info makes the capture intent resolvable. The answer writes a JPEG
        // to the app's own EXTRA_OUTPUT Uri and returns no data, so the app has to read the photo
        // from the Uri it supplied.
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
        Host.followUntil { Host.top() === home }
        assertTrue(ShadowToast.showedToast("上传成功"))
        assertEquals(10010, shadowOf(camera).resultCode)
        // Both CameraActivity and the user-info screen finish with result code 10010.
        assertEquals(10010, shadowOf(userInfo).resultCode)
    }
}
