/*
 * Builds a bottom-anchored dialog with no title that shows a three-column grid of the images found
 * in one folder and reports the user's choice through a single callback. Construction does all the
 * work: window setup, inflating the layout, listing the folder, and wiring the adapter and both
 * buttons. Because of this, setMaxCount can be called right after the constructor and before show.
 * The add button reports (true, null, null), and the finish button reports (false, first checked
 * item, checked paths or null). Both buttons dismiss the dialog afterwards.
 */
package com.cydavan.common.photo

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
import com.cydavan.activity.data.bean.GalleryBean
import com.cydavan.common.R
import com.cydavan.common.utils.ImageUtils

/**
 * Gallery
 */
class GalleryDialog(context: Context, path:String, private val isAddBtn: Boolean = false, onItem: (isAddBtn: Boolean, item: GalleryBean?, list: ArrayList<String>?) -> Unit) : Dialog(context) {


    /**
     * Adapter
     */
    lateinit var adapter: GalleryAdapter

    /**
     * Callback to the caller
     */
    private val onItemCallback = onItem

    init {

        //Dialog配置 Dialog setup
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.run {
            setBackgroundDrawableResource(R.drawable.dialog_backgroup)
            // A dim amount of zero keeps the screen behind the dialog from being darkened.
            setDimAmount(0f)
            setGravity(Gravity.BOTTOM)
            val attr = attributes
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.attributes = attr
        }

        //UI初始化
        // UI initialization
        val dialogView: View = View.inflate(getContext(), R.layout.dialog_gallery, null)
        setContentView(dialogView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // isAddBtn is passed as the single-select switch, so a dialog built with true allows only
        // one pick.
        setup(context, isAddBtn, path)
    }

    /**
     * Load all selectable files
     */
    private fun loadImages(path: String): ArrayList<GalleryBean> {
        val galleryList = ArrayList<GalleryBean>()
        val fileList = ImageUtils.listImages(path)
        fileList?.let {
            for (file in it) {
                // The file name is appended to path with no separator added, so path must already
                // end with one, for example a folder path ending in a slash. A folder that cannot
                // be listed gives an empty grid.
                val item = GalleryBean(path + file?.getName())
                galleryList.add(item)
            }
        }
        return galleryList
    }

    /**
     * Main configurations
     */
    private fun setup(context: Context, singleSelect: Boolean, path: String) {
        adapter = GalleryAdapter(context, loadImages(path))
        adapter.setSingleSelect(singleSelect)
        findViewById<RecyclerView>(R.id.recyclerView2).layoutManager =  GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView2).adapter = adapter
        findViewById<ImageView>(R.id.imageView9).setOnClickListener { onAddClick(it) }
        findViewById<TextView>(R.id.textView57).setOnClickListener { onFinishClick(it) }
    }

    /**
     * Notifies the caller that the add button was tapped
     */
    private fun onAddClick(view: View) {
        onItemCallback?.run {
            invoke(true, null, null)
        }
        dismiss()
    }

    /**
     * Passes the selected item and the selected paths to the callback.
     */
    private fun onFinishClick(view: View) {
        onItemCallback?.run {
            invoke(false, adapter.getSelectedItem(), adapter.getSelectedPaths())
        }
        dismiss()
    }

    fun setMaxCount(count:Int){
        // The limit only applies in multi-select mode, and picks already made are not checked
        // again against the new value.
        adapter.maxCount = count
    }



    override fun show() {
        // Sets full-screen size just before showing, replacing the width-only setting made during
        // construction.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        super.show()
    }

}
