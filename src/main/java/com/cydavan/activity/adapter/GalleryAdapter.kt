/*
 * Shows stored photos with a trailing add-button item, and switches between a click mode and a
 * check mode. The internal list always ends with exactly one GalleryBean("", true) entry: the
 * constructor, setData and addItem each re-append it after placing the real items.
 * onBindViewHolder reads selectMode to decide whether a tap toggles the bean's isChecked flag or
 * goes to onItemClick. setSelectMode flips the mode and rebinds, and callers read the selection
 * back through getData.
 */
package com.cydavan.activity.adapter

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
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.data.bean.GalleryBean
import java.lang.ref.SoftReference
import net.garrilor.kt.R

class GalleryAdapter(
    private val context: Context,
    list: List<GalleryBean>,
    private val onItemClick: (position: Int, bean: GalleryBean, check:Boolean) -> Unit
) : RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>() {

    /**
     * Holds the caller's bean objects, not copies, so isChecked changes are visible in those same
     * beans.
     */
    private var list = ArrayList<GalleryBean>()

    /**
     * False shows the add button and forwards taps; true hides it and makes taps toggle checks.
     */
    private var selectMode = false

    init {
        // 末尾追加新增按钮项
        if (list.isNotEmpty()) {
            this.list.addAll(list)
            // Add-button entry with an empty fileName: with 3 photos itemCount is 4 and the add
            // button sits at position 3.
            val elementToAdd = GalleryBean("", true)
            this.list.add(elementToAdd)
        } else {
            val elementToAdd = GalleryBean("", true)
            this.list.add(elementToAdd)
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.item_gallery, parent, false)
        return GalleryViewHolder(itemView)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        val bean = list[position]
        if (!bean.isAddBtn) {
            // fileName is appended directly to the root, so any path separator must already be in
            // one of the two.
            val filePath = MtsApplication.appWaterPhotoRoot + bean.fileName
            val bitmap = loadBitmap(filePath)
            holder.imageView.setImageBitmap(bitmap)
        } else {
            // Drops any bitmap left from a recycled photo row, then shows the add icon.
            holder.imageView.setImageBitmap(null)
            holder.imageView.setImageResource(R.drawable.ic_gallery_add)
        }
        if (selectMode) {
            // The add button is hidden while selecting, so it cannot be checked.
            if (bean.fileName.isEmpty() && bean.isAddBtn) {
                holder.container.visibility = View.GONE
            } else {
                holder.container.visibility = View.VISIBLE
            }
            holder.checkBox.isChecked = bean.isChecked
            holder.checkBox.visibility = View.VISIBLE
            // Toggles the check box and the bean together, with no rebind and no callback;
            // position is the one captured at bind time.
            holder.container.setOnClickListener {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                list[position].isChecked = !isChecked
            }
        } else {
            // Leaving select mode clears each bean's isChecked as its row is bound.
            list[position].isChecked = false
            holder.checkBox.isChecked = false
            holder.container.visibility = View.VISIBLE
            holder.checkBox.visibility = View.GONE
            holder.container.setOnClickListener {
                // isSelectMode() is read when the tap happens, not when the row was bound.
                onItemClick(position,bean,isSelectMode())
            }
        }

    }

    /**
     * Replaces every item and re-appends the add button, so data must not already contain one.
     */
    fun setData(data: ArrayList<GalleryBean>) {
        this.list.clear()
        this.list.addAll(data)
        val elementToAdd = GalleryBean("", true)
        this.list.add(elementToAdd)
        notifyDataSetChanged()
    }

    // 在新增按钮前插入数据
    fun addItem(data: GalleryBean) {
        // Drops the trailing add button; the list is never empty after init, so there is always
        // one to remove.
        this.list.removeAt(this.list.size - 1)
        this.list.add(data)
        val elementToAdd = GalleryBean("", true)
        this.list.add(elementToAdd)
        notifyDataSetChanged()
    }

    /**
     * 从文件路径解码图片
     */
    fun loadBitmap(filePath: String): Bitmap? {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
        // which leaves the ImageView blank.
        val ref = SoftReference(BitmapFactory.decodeFile(filePath))
        return ref.get()
    }

    class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.iv_pic)
        val checkBox: CheckBox = view.findViewById(R.id.cb_pic)
        val container: ConstraintLayout = view.findViewById(R.id.cl_layout)
    }

    /**
     * Returns the adapter's own list, add-button entry included; changes made through it skip
     * notifyDataSetChanged.
     */
    fun getData(): ArrayList<GalleryBean> = list

    fun setSelectMode(b: Boolean) {
        selectMode = b
        notifyDataSetChanged()
    }

    fun isSelectMode() = selectMode
}
