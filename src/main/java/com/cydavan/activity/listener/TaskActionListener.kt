package com.cydavan.activity.listener

import com.cydavan.activity.data.bean.TasksListBean

/**
 * 待办-已办功能操作监听
 */
interface TaskActionListener {
    /** 列表点击事件
     * @param bean bean
     * @param position position
     */
    fun onTaskClick(bean: TasksListBean, position: Int)

    /** 选中监听&未选中监听
     * @param bean bean
     * @param position position
     * @param checked 是否处于选中状态
     */
    fun onTaskStatusChanged(bean: TasksListBean, position: Int, checked: Boolean)

    /** 长按事件
     * @param bean bean
     * @param position position
     */
    fun onTaskLongClick(bean: TasksListBean, position: Int)

    /** 结束/取消服务
     * @param bean bean
     * @param position position
     */
    fun onTaskAction(bean: TasksListBean, position: Int)
}
