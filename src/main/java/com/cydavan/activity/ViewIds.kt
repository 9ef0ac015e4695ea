package com.cydavan.activity

import com.cydavan.sugarApp.R

/** The layouts' view ids under the names the code looks them up by. */
object ViewIds {
    @JvmField val tvTitle = R.id.tvTitle
    @JvmField val tvRight = R.id.tvRight
    @JvmField val tvRightBtn = R.id.tvRightBtn
    @JvmField val ivBack = R.id.ivBack
    @JvmField val ivRight = R.id.ivRight
    @JvmField val clToolbar = R.id.clToolbar
    @JvmField val toolbarLine = R.id.toolbarLine
    @JvmField val flContent = R.id.flContent
    @JvmField val rcCodeImage = R.id.rcCodeImage
    @JvmField val rootLayout = R.id.rootLayout
    @JvmField val calendarLayout = R.id.calendarLayout
    @JvmField val calendarView = R.id.calendarView
    @JvmField val clEmptyTask = R.id.clEmptyTask
    @JvmField val fabAddTask = R.id.fabAddTask
    @JvmField val ivCalendarArrow = R.id.ivCalendarArrow
    @JvmField val ivNotice = R.id.ivNotice
    @JvmField val llCalendarToggle = R.id.llCalendarToggle
    @JvmField val llFinished = R.id.llFinished
    @JvmField val llUnfinished = R.id.llUnfinished
    @JvmField val refreshLayout = R.id.refreshLayout
    @JvmField val rvFinished = R.id.rvFinished
    @JvmField val rvUnfinished = R.id.rvUnfinished
    @JvmField val tabHome = R.id.tabHome
    @JvmField val tabMe = R.id.tabMe
    @JvmField val tabWorkbench = R.id.tabWorkbench
    @JvmField val tvAddTask = R.id.tvAddTask
    @JvmField val tvMonth = R.id.tvMonth
    @JvmField val tvToday = R.id.tvToday
}
