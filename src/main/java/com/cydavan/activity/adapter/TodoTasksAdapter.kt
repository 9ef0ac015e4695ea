/*
 * Shows pending tasks in a RecyclerView, with each row's type and customer name, and sends row
 * actions to a TaskActionListener set through setTasksRecycleViewOnclickListener. Besides the
 * direct row, complete and delete callbacks, the detail view opens a TaskInfoDialog filled from
 * the bean's fields. That dialog's callbacks change the bean in place. They set its remark from
 * SpHelper and its taskState to "0", or to "1" after a second CancellationDialog confirms, and
 * then pass it to onTaskAction. The constructor's context must be an Activity, because both
 * dialogs cast it to one.
 */
package com.cydavan.activity.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.data.bean.TasksListBean
import com.cydavan.activity.listener.ProgressListener
import com.cydavan.activity.listener.TaskActionListener
import com.cydavan.activity.utils.dialog.CancellationDialog
import com.cydavan.activity.utils.dialog.TaskInfoDialog
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

class TodoTasksAdapter : RecyclerView.Adapter<TodoTasksAdapter.TodoViewHolder> {
    private val items = ArrayList<TasksListBean>()
    private var context: Context? = null

    private var clickListener: TaskActionListener? = null
    /**
     * Holds the most recently opened detail dialog. It is assigned only in showDetailDialog, so
     * reading it before the first detail click throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: TaskInfoDialog

    /**
     * This constructor leaves context null, yet both row inflation and the dialogs' Activity cast
     * depend on it.
     */
    constructor()

    constructor(context: Context?, list: List<TasksListBean>) {
        this.context = context
        if (!list.isEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TodoViewHolder {
        return TodoViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_work_tasks, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TodoViewHolder, position: Int) {
        val bean = items[position]
        println("--position--" + position)
        holder.tvType.text = bean.taskType

        holder.tvName.text = bean.custName

        // The row body goes to onTaskLongClick, the complete view goes to onTaskStatusChanged with
        // true, and the delete view goes to onTaskClick.
        holder.layout.setOnClickListener {
            this.onItemClicked(this, bean, position, it)
        }
        // btnCompleted opens the detail dialog; it does not mark the task done directly.
        holder.btnCompleted.setOnClickListener {
            this.showDetailDialog(
                bean,
                this,
                position,
                it
            )
        }

        holder.tvCompleted.setOnClickListener {
            this.onCompleteClicked(this, bean, position, it)
        }
        holder.tvDelete.setOnClickListener{
            this.onDeleteClicked(this, bean,position,it)
        }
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


    private fun onItemClicked(
        adapter: TodoTasksAdapter,
        bean: TasksListBean,
        position: Int,
        it: View,
    ) {
        adapter.clickListener?.onTaskLongClick(bean, position)
    }

    /**
     * 完成单击事件
     *
     */
    private fun onCompleteClicked(
        adapter: TodoTasksAdapter,
        bean: TasksListBean,
        position: Int,
        it: View,
    ) {
        adapter.clickListener?.onTaskStatusChanged(bean, position, true)
    }

    private fun onDeleteClicked(
        adapter: TodoTasksAdapter,
        bean: TasksListBean,
        position: Int,
        it: View,
    ) {
        adapter.clickListener?.onTaskClick(bean, position)
    }
    /**
     * 展示详情单击事件
     *
     */
    private fun showDetailDialog(
        bean: TasksListBean,
        adapter: TodoTasksAdapter,
        position: Int,
        it: View,
    ) {
        // Calling toString on a nullable field turns null into the text "null", so the dialog
        // never receives a null argument.
        val customerName = bean.custName.toString()
        val customerMobile = bean.custMobile.toString()
        val taskType = bean.taskType.toString()
        val taskDate = bean.taskDate.toString()
        val customerAddress = bean.custAddress.toString()
        val remark = bean.remark.toString()
        // This throws ClassCastException if the adapter was built with a non-Activity context or
        // with the no-argument constructor.
        val activityContext: Activity = adapter.context as Activity
        // The field is replaced on every open, so the nested confirmation closes whichever detail
        // dialog was opened last.
        adapter.dialog = TaskInfoDialog(
            activityContext,
            "待办详情",
            "",
            customerName,
            customerMobile,
            taskType,
            taskDate,
            customerAddress,
            remark,
            "已完成",
            "",
            "保存",
            object : ProgressListener {
                override fun onStart() {
                    println("取消" + "---str--" + SpHelper.getString("remark", "---hhhhh--"))


                }

                override fun onStop() {

                }

                // Here onError does not report a failure. It opens a confirmation dialog, and only
                // that dialog's onError marks the task finished.
                override fun onError() {
                    val activityContext: Activity = adapter.context as Activity
                    val dialog1 = CancellationDialog(
                        activityContext,
                        "温馨提示",
                        "是否完成任务",
                        "确定",
                        "取消",
                        object : ProgressListener {
                            override fun onStart() {

                            }

                            override fun onStop() {
                            }

                            // Marks the task done with taskState "1", takes remark from SpHelper
                            // with an empty fallback, tells the listener and closes the detail
                            // dialog. The confirmation dialog itself is not closed here.
                            override fun onError() {
                                println("已完成---")
                                bean.remark = SpHelper.getString("remark"
                                    , "")
                                bean.taskState = "1"
                                adapter.clickListener?.onTaskAction(bean, position)
                                adapter.dialog.close()

                            }

                            override fun onComplete() {
                            }
                        })
                    dialog1.show()

                }

                // Saves with taskState "0" and the SpHelper remark, which falls back to
                // "---hhhhh--", and leaves the detail dialog open.
                override fun onComplete() {
                    bean.remark = SpHelper.getString(
                        "remark"
                        , "---hhhhh--"
                    )
                    bean.taskState = "0"
                    adapter.clickListener?.onTaskAction(bean, position)


                }


            }


        )

        adapter.dialog.show()
    }

    /**
     * Row views are looked up once per holder. btnCompleted opens the details, while tvCompleted
     * reports completion directly.
     */
    class TodoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_task_name)
        val layout: LinearLayout = itemView.findViewById(R.id.layout)
        val tvType: TextView = itemView.findViewById(R.id.tv_task_type)
        val btnCompleted: TextView = itemView.findViewById(R.id.btn_completed)
        val tvCompleted: TextView = itemView.findViewById(R.id.tv_completed)
        val tvDelete: TextView = itemView.findViewById(R.id.tv_delete)
    }
}
