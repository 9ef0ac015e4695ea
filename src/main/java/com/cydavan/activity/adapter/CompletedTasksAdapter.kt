/*
 * Shows finished tasks in a RecyclerView, one row per task, with its type, customer name, a source
 * line and a start-time line whose date part is drawn in black. The adapter keeps its own copy of
 * the list, which the second constructor or replaceItems fills. Each row binds three click targets
 * that pass the row's bean and position to a single TaskActionListener. Clicks do nothing until
 * setTasksRecycleViewOnclickListener has stored that listener.
 */
package com.cydavan.activity.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.listener.TaskActionListener
import com.cydavan.sugarApp.R

class CompletedTasksAdapter : RecyclerView.Adapter<CompletedTasksAdapter.CompletedViewHolder> {
    /**
     * This is the adapter's own copy: replaceItems clears and refills it, so later changes to the
     * caller's list do not show here.
     */
    private val items = ArrayList<TasksListBean>()
    private var context: Context? = null

    private var clickListener: TaskActionListener? = null

    /**
     * This constructor leaves context null, but onCreateViewHolder inflates rows from context, so
     * real lists need the two-argument constructor.
     */
    constructor()

    constructor(context: Context?, list: List<TasksListBean>) {
        this.context = context
        if (!list.isEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompletedViewHolder {
        return CompletedViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_work_tasks_completed, parent, false)
        )
    }

    override fun getItemCount(): Int = items.size

    fun replaceItems(list: List<TasksListBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setTasksRecycleViewOnclickListener(mTasksRecycleViewOnclickListener: TaskActionListener) {
        clickListener = mTasksRecycleViewOnclickListener
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CompletedViewHolder, position: Int) {
        val bean = items[position]
        holder.tvType.text = bean.taskType
        holder.tvName.text = bean.custName
        holder.tvFrom.text = bean.taskDate + "· 来自 待办任务"
        // The prefix "开始时间：" is five characters long, so a span from index 5 to the end covers
        // only the date. For a ten-character date the text is 15 long and the span runs from 5 to
        // 15.
        val ssb = SpannableStringBuilder("开始时间：${bean.taskDate}")
        ssb.setSpan(
            ForegroundColorSpan(Color.parseColor("#000000")),
            5,
            ssb.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.tvDate.text = ssb
        holder.layout.setOnClickListener {
            this.onItemClicked(this, bean, position, it)
        }
        holder.tvToBeCompleted.setOnClickListener {
            this.onToBeCompletedClicked(this, bean, position, it)
        }

        // The delete view goes to onTaskClick and the row body goes to onTaskLongClick, so
        // listeners must handle deletion under those callback names.
        holder.tvDelete.setOnClickListener {
            this.onDeleteClicked(this, bean, position, it)
        }
    }
    private fun onToBeCompletedClicked(
        adapter: CompletedTasksAdapter,
        bean: TasksListBean,
        position: Int,
        it: View,
    ) {

        adapter.clickListener?.onTaskStatusChanged(bean, position, false)
    }

    private fun onDeleteClicked(
        adapter: CompletedTasksAdapter,
        bean: TasksListBean,
        position: Int,
        it: View,
    ) {
        adapter.clickListener?.onTaskClick(bean, position)
    }


    private fun onItemClicked(
        adapter: CompletedTasksAdapter,
        bean: TasksListBean,
        position: Int,
        it: View,
    ) {
        adapter.clickListener?.onTaskLongClick(bean, position)
    }

    /**
     * Each view is looked up once, when the row is created, so binding can reuse the references.
     */
    class CompletedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tv_task_date)
        val tvName: TextView = itemView.findViewById(R.id.tv_task_name)
        val layout: LinearLayout = itemView.findViewById(R.id.layout)
        val tvType: TextView = itemView.findViewById(R.id.tv_task_type)
        val tvFrom: TextView = itemView.findViewById(R.id.tv_task_from)
        val tvToBeCompleted: TextView = itemView.findViewById(R.id.tv_tobe_completed)
        val tvDelete: TextView = itemView.findViewById(R.id.tv_delete)
    }
}
