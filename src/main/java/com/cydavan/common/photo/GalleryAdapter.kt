/*
 * Shows image files as a grid of checkable tiles and tracks which ones the user picks. Each
 * GalleryBean carries its own isChecked flag, and binding always copies that flag into the tile's
 * checkbox, so the list, not the view, holds the selection state. A tile click goes to one of two
 * handlers chosen by singleSelect: one keeps at most one item checked, the other counts picks
 * against maxCount through currentCount. After any click the whole list is rebound, and callers
 * read the result with getSelectedItem or getSelectedPaths.
 */
package com.cydavan.common.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.data.bean.GalleryBean
import com.cydavan.common.R
import com.cydavan.common.utils.FileUtils2
import java.lang.ref.SoftReference

/**
 * Display gallery adapter
 */
class GalleryAdapter(context:Context, list:List<GalleryBean>) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    private val context = context

    /**
     * Whether only one photo can be selected.
     * If not, up to maxCount photos can be selected.
     *
     * 是否是单项选择
     */
    private var singleSelect:Boolean = false

    /**
     * Data source
     */
    private val items = ArrayList<GalleryBean>()

    /**
     * Maximum photo selections
     * 最大选取照片数量
     */
    var maxCount = 5

    /**
     * Current photo selection
     * 当前已经选择的照片数量
     */
    var currentCount = 0

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not reach it; an empty list leaves the grid empty.
     */
    init {
        if(!list.isNullOrEmpty()){
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Click event for single selection
     */
    private fun onSingleItemClick(holder: ViewHolder, position: Int, view:View) {
        // Flips the clicked tile, clears every item, then sets only the clicked one. For example,
        // if A is checked, clicking B leaves only B checked; clicking B again leaves nothing
        // checked.
        val newCheckedState = !holder.checkBox.isChecked
        holder.checkBox.isChecked = newCheckedState
        for (item in items){
            item.isChecked = false
        }
        items[position].isChecked = newCheckedState
        notifyDataSetChanged()
    }


    /**
     * Selection count is limited
     */
    private fun onLimitedItemClick(holder: ViewHolder, position: Int, view: View) {
        val newCheckedState = !holder.checkBox.isChecked
        // Checking is refused once currentCount reaches maxCount. With maxCount 5 and five picks,
        // a sixth click changes nothing, and the rebind keeps its box unchecked. Unchecking always
        // frees one slot.
        if(newCheckedState && currentCount < maxCount){
            holder.checkBox.isChecked = newCheckedState
            items[position].isChecked = newCheckedState
            currentCount++
        } else if(!newCheckedState){
            holder.checkBox.isChecked = newCheckedState
            items[position].isChecked = newCheckedState
            currentCount--
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.checkBox.visibility = View.VISIBLE
        // Decodes the file at full size on every bind; a file that cannot be decoded gives a null
        // bitmap and an empty tile.
        holder.picView.setImageBitmap(loadBitmap(item.fileName))

        if(singleSelect){
            holder.checkBox.isChecked = items[position].isChecked
            // The listener keeps the position from this bind, which stays valid because the item
            // list is not changed after construction.
            holder.itemLayout.setOnClickListener { view -> onSingleItemClick(holder, position, view) }
        } else {
            holder.checkBox.isChecked = items[position].isChecked
            holder.itemLayout.setOnClickListener { view ->  onLimitedItemClick(holder, position, view)}
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view:View = LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false)
        return ViewHolder(view)
    }

    /**
     * Default setting is multiple selection.
     * （默认是多选，如要切换)
     */
    fun setSingleSelect(selectSingle:Boolean){
        // Switching modes leaves existing checks and currentCount as they are; only later clicks
        // follow the new rule.
        singleSelect = selectSingle
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getSelectedPaths():ArrayList<String>?{
        val paths = ArrayList<String>()
        for (item in items){
            if(item.isChecked){
                FileUtils2.encodeFileToBase64(item.fileName)
                paths.add(item.fileName)
            }
        }
        // Returns null rather than an empty list when nothing is checked.
        return if(paths.isNullOrEmpty()) null else paths
    }

    fun getSelectedItem():GalleryBean?{
        // Returns the first checked item in list order, which in single-select mode is the only
        // one.
        for(item in items){
            if(item.isChecked){
                return item
            }
        }
        return null
    }

    /**
     * 初始化图片
     * Initialized pictures
     */
    fun loadBitmap(path:String): Bitmap? {
        return SoftReference(BitmapFactory.decodeFile(path)).get()
    }

    /**
     * ViewHolder for binding components in adapter
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var picView: ImageView = itemView.findViewById(R.id.iv_pic)
        var checkBox: CheckBox = itemView.findViewById(R.id.cb_pic)
        var itemLayout: ConstraintLayout = itemView.findViewById(R.id.cl_layout)
    }

}
