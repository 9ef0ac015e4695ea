/*
 * A bottom-anchored dialog that lists the images under the app's water-photo root in a
 * three-column grid. The user can pick one image, or several when multiSelect is set. The adapter
 * is built during construction and keeps the selection. The confirm and cancel controls pass their
 * result to the onItem callback and then dismiss the dialog.
 */
package com.cydavan.activity.utils.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.GallerySelectAdapter
import com.cydavan.activity.data.bean.GalleryBean
import com.cydavan.activity.utils.ImageUtils2
import net.garrilor.kt.R

// 相册选择
class GalleryDialog(
    context: Context,
    private val multiSelect: Boolean = false,
    private val onItem: (cancel: Boolean, galleryBean: GalleryBean?, paths: ArrayList<String>?) -> Unit
) : Dialog(context) {

    /**
     * Assigned in setupViews during init, so selectItem can be called on any constructed instance.
     */
    lateinit var mGalleryDialogAdapter: GallerySelectAdapter

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let {
            // 设置透明背景
            it.setBackgroundDrawableResource(R.color.transparent)
            // 不变淡，不设置就会使底层窗口变淡
            it.setDimAmount(0.0f)
            it.setGravity(Gravity.BOTTOM)
            // Only the width is set here. The height is widened later in show.
            it.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                window?.attributes = this
            }
        }
        setContentView(View.inflate(this.context, R.layout.dialog_gallery, null))

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setupViews(context, multiSelect)
    }

    private fun setupViews(context: Context, selectMulti: Boolean = false) {
        val galleryItems = buildGalleryItems()
        mGalleryDialogAdapter = GallerySelectAdapter(context, galleryItems)
        mGalleryDialogAdapter.setSelectMode(selectMulti)
        findViewById<RecyclerView>(ViewIds.recv).apply {
            // The grid has three columns and scrolls vertically. For example, seven images fill
            // three rows.
            layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            adapter = mGalleryDialogAdapter
        }
        findViewById<ImageView>(ViewIds.confirm).setOnClickListener { onConfirmClick(it) }
        findViewById<TextView>(ViewIds.cancel).setOnClickListener { onCancelClick(it) }
    }

    private fun buildGalleryItems(): ArrayList<GalleryBean> {
        return arrayListOf<GalleryBean>().apply {
            // A null listing leaves the list empty. Each path is the directory string plus the
            // file name with no separator added, so it relies on appWaterPhotoRoot ending in one.
            ImageUtils2.listImageFiles(MtsApplication.appWaterPhotoRoot)
                ?.forEach { file ->
                    add(GalleryBean("${MtsApplication.appWaterPhotoRoot}${file.name}"))
                }
        }

    }
    // 确定回调
    private fun onConfirmClick(view: View) {
        // The confirm control reports cancel=true with no bean and no paths.
        onItem.invoke(true, null, null)
        dismiss()
    }
    // 取消回调
    private fun onCancelClick(view: View) {
        // The cancel control reports cancel=false and passes whatever the adapter currently has
        // checked.
        onItem.invoke(false, mGalleryDialogAdapter.getCheckedBean(), mGalleryDialogAdapter.getCheckedPaths())
        dismiss()
    }
    // 设置最多可选数量
    fun selectItem(selectItem:Int) {
        mGalleryDialogAdapter.setMaxCount(selectItem)
    }

    /**
     * setLayout runs before super.show, so every time the dialog appears its window fills the
     * screen both ways, on top of the width-only setting from init.
     */
    override fun show() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        super.show()
    }
}
