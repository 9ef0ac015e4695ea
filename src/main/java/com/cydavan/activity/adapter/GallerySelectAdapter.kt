/*
 * Lets the user pick photos from a list, either one at a time or several up to a limit. With
 * selectMode true, a tap clears every bean and sets only the tapped one. With it false, a tap
 * checks a bean only while selectedCount is below maxCount. selectedCount is a counter changed by
 * taps and setSelectedCount, not recounted from the beans, so it must be set to match any beans
 * that arrive already checked. getCheckedPaths and getCheckedBean read the result from the beans'
 * isChecked flags.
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
import com.cydavan.activity.data.bean.GalleryBean
import com.cydavan.common.utils.FileUtils2
import java.lang.ref.SoftReference
import net.garrilor.kt.R

class GallerySelectAdapter(
    private val context: Context,
    list: List<GalleryBean>
) : RecyclerView.Adapter<GallerySelectAdapter.GallerySelectViewHolder>() {

    private var list = ArrayList<GalleryBean>()

    /**
     * Enforced only when checking in multi-selection; lowering it does not uncheck beans already
     * over the limit.
     */
    private var maxCount = 5
    private var selectedCount = 0

    private var selectMode = false

    init {
        // Unlike GalleryAdapter, no add-button entry is appended.
        if (list.isNotEmpty()) {
            this.list.addAll(list)
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GallerySelectViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.item_gallery, parent, false)
        return GallerySelectViewHolder(itemView)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: GallerySelectViewHolder, position: Int) {
        val bean = list[position]
        holder.checkBox.visibility = View.VISIBLE
        // Here fileName is used as the full path, with no root prefix.
        holder.imageView.setImageBitmap(loadBitmap(bean.fileName))

        // 单选模式
        if (selectMode) {
            holder.checkBox.isChecked = list[position].isChecked
            holder.container.setOnClickListener {
                val checked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !checked
                // Clearing every bean first keeps at most one checked. For example, if item 2 is
                // checked, tapping item 4 leaves only 4 checked, and tapping 4 again leaves none.
                // selectedCount is not touched on this path.
                list.forEach {
                    it.isChecked = false
                }
                list[position].isChecked = !checked
                notifyDataSetChanged()
            }
        } else {
            holder.checkBox.isChecked = list[position].isChecked
            holder.container.setOnClickListener {
                val checked = holder.checkBox.isChecked
                // With maxCount 5 and selectedCount 5, tapping an unchecked item changes nothing;
                // unchecking one drops the count to 4 and frees a slot.
                if (!checked && selectedCount < maxCount) {
                    holder.checkBox.isChecked = !checked
                    list[position].isChecked = !checked
                    selectedCount++
                } else if (checked) {
                    holder.checkBox.isChecked = !checked
                    list[position].isChecked = !checked
                    selectedCount--
                }
                // Rebinds every row from the bean flags, even when the tap was refused.
                notifyDataSetChanged()
            }
        }

    }

    fun setSelectedCount(i: Int) {
        this.selectedCount = i
    }

    fun setMaxCount(max: Int) {
        this.maxCount = max
    }

    /**
     * Changes only how later taps behave; beans already checked stay checked until the next
     * single-mode tap clears them.
     */
    fun setSelectMode(b: Boolean) {
        selectMode = b
        notifyDataSetChanged()
    }

    fun getCheckedPaths(): ArrayList<String>? {
        val arrayList = ArrayList<String>()
        list.forEach {
            if (it.isChecked) {
                // Collects the encodeFileToBase64 result for each checked file, in list order,
                // rather than the path itself.
                arrayList.add(FileUtils2.encodeFileToBase64(it.fileName))
            }
        }
        // Null rather than an empty list when nothing is checked.
        return if (arrayList.isEmpty()) null else arrayList
    }

    /**
     * First checked bean in list order; after a single-mode tap it is the only one.
     */
    fun getCheckedBean(): GalleryBean? {
        list.forEach {
            if (it.isChecked) {
                return it
            }
        }
        return null
    }

    fun getSelectedCount() = selectedCount

    fun getMaxCount() = maxCount

    /**
     * 从文件路径解码图片
     */
    fun loadBitmap(filePath: String): Bitmap? {
        val ref = SoftReference(BitmapFactory.decodeFile(filePath))
        return ref.get()
    }

    class GallerySelectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.iv_pic)
        val checkBox: CheckBox = view.findViewById(R.id.cb_pic)
        val container: ConstraintLayout = view.findViewById(R.id.cl_layout)
    }
}
