/*
 * Decides which of five fixed applet host screens opens a menu item and keeps Constant.appList as
 * the queue of items assigned to those slots. startSharedIntent and startSpecifyPage find an item
 * in the menus from RoomDatabaseUtils, then screenLessFiveBean reuses the item's slot if its appId
 * is already queued. Otherwise the three-argument itemStartActivity takes the next free number or
 * evicts the oldest slot by finishing its activity. Every path ends in the four-argument
 * itemStartActivity, which maps a slot number to a host class.
 */
package com.cydavan.activity.constant

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast
import com.cydavan.activity.data.RoomDatabaseUtils
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.funcation.view.applets.Applets1Activity
import com.cydavan.activity.funcation.view.applets.Applets2Activity
import com.cydavan.activity.funcation.view.applets.Applets3Activity
import com.cydavan.activity.funcation.view.applets.Applets4Activity
import com.cydavan.activity.funcation.view.applets.Applets5Activity
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.common.utils.LogUtils3

object MenuList {

    //启动只有5个application的处理
    fun itemStartActivity(mActivity: Activity, menuListBean: MenuListBean, goToLink: String? = null) {
        // Slot numbers come from the bean's activityNum, and the queue order in Constant.appList
        // decides which slot is given up first.
        val activityStack = ActivityStackManager.getInstance().getActivityStack()
        println("---11goToLink---$goToLink")
        println("---11menuListBean.appName---${menuListBean.appName}")
        // Eviction is used only when five items are queued and at least five activities are
        // stacked; otherwise the else branch numbers the slot from the queue size.
        if (Constant.appList.size!! >= 5 && activityStack.size!! >= 5) {
            val oldest = Constant.appList[0]
            // Items are appended at the end, so index 0 is the longest-held slot; e.g. if it was
            // opened in slot 3, the new item will take slot 3.
            val position = oldest.activityNum //当前最老的position
            // Each stacked activity whose class matches the oldest slot number is finished and its
            // slot handed to the new item.
            for (arr in activityStack) {
                when (position) {
                    1 -> {
                        if (arr is Applets1Activity) {
                            itemStartActivity(mActivity, position, arr, menuListBean, 1, goToLink)
                        }
                    }
                    2 -> {
                        if (arr is Applets2Activity) {
                            itemStartActivity(mActivity, position, arr, menuListBean, 2, goToLink)
                        }
                    }
                    3 -> {
                        if (arr is Applets3Activity) {
                            itemStartActivity(mActivity, position, arr, menuListBean, 3, goToLink)
                        }
                    }
                    4 -> {
                        if (arr is Applets4Activity) {
                            itemStartActivity(mActivity, position, arr, menuListBean, 4, goToLink)
                        }
                    }
                    5 -> {
                        if (arr is Applets5Activity) {
                            itemStartActivity(mActivity, position, arr, menuListBean,5, goToLink)
                        }
                    }
                    else -> {
                        // Runs once per stacked activity when the stored number is outside 1..5,
                        // and nothing is started in that case.
                        Toast.makeText(mActivity, "系统出错,请刷新重试", Toast.LENGTH_SHORT).show()
                        LogUtils3.logError("MenuList-itemStartActivity3：找不到的bug position:$position goToLink:$goToLink")
                    }
                }
            }
            // The oldest slot's host activity is no longer stacked: reuse its number directly.
            if (position in 1..5 && Constant.appList[0] === oldest) {
                menuListBean.activityNum = position
                Constant.appList.removeAt(0)
                Constant.appList.add(menuListBean)
                itemStartActivity(mActivity, position, menuListBean, goToLink)
            }
        } else {
            // With two items queued, the new one gets number 3, is appended, and Applets3Activity
            // is started.
            menuListBean.activityNum = Constant.appList.size + 1
            // A full queue with fewer than five stacked activities is reset, so the new item takes
            // slot 1, e.g. 5 queued and 3 stacked gives number 1.
            if (Constant.appList.size >= 5) {
                Constant.appList.clear()
                menuListBean.activityNum = Constant.appList.size + 1
            }
            Constant.appList.add(menuListBean)
            println("---Constant.appList.size1----${Constant.appList.size}")
            // After the add, the queue size equals the number just stored in activityNum.
            itemStartActivity(mActivity, Constant.appList.size, menuListBean, goToLink)
        }
    }

    /**
     * 防屏保证application不超过5个
     */
    fun screenLessFiveBean(mActivity: Activity, menuListBean: MenuListBean, goToLink: String? = null) {
        // The loop has no break, so if several queued items share the appId, the last one's slot
        // is used.
        var obj: MenuListBean? = null
        var isFlag = false
        for (arr in Constant.appList) {
            if (menuListBean.appId == arr.appId) {
                isFlag = true
                obj = arr
            }
        }
        if (isFlag) {
            // Reopens in the existing slot without reordering appList, so this app keeps its place
            // in the eviction order.
            itemStartActivity(mActivity, obj!!.activityNum, menuListBean, goToLink)
        } else {
            itemStartActivity(mActivity, menuListBean, goToLink)
        }
    }

    //share 走这
    fun startSharedIntent(mActivity: Activity, appId: String, goToLink: String? = null) {
        var menuListBean: MenuListBean? = null
        // First menu with a matching appId wins.
        for (arr in RoomDatabaseUtils.getMenus()) {
            if (appId == arr.appId) {
                menuListBean = arr
                break
            }
        }
        if (menuListBean != null) {
            screenLessFiveBean(mActivity, menuListBean, goToLink)
        } else {
            // Shown when no stored menu has this appId, and no screen is started.
            Toast.makeText(mActivity, "此用户未拥有该小程序", Toast.LENGTH_SHORT).show()
        }
    }

    //这是tab通过index showSpecifyPage 检查是否存在该应用
    fun startSpecifyPage(mActivity: Activity, appId: String, goToLink: String? = null): Boolean {
        val appList = RoomDatabaseUtils.getMenus()
        if (appList != null && appList.size > 0) {
            var menuListBean: MenuListBean? = null
            for (arr in appList) {
                // Here the appId argument is compared with appSecretId, not with appId as in
                // startSharedIntent.
                if (appId== arr.appSecretId) {
                    menuListBean = arr
                    break
                }
            }
            if (menuListBean != null) {
                screenLessFiveBean(mActivity, menuListBean, goToLink)
                // True only when a menu matched and launching was handed to screenLessFiveBean;
                // otherwise the caller gets false.
                return true
            }
        }
        return false
    }

    fun itemStartActivity(mActivity: Activity, position: Int, ac: Activity, menuListBean: MenuListBean, positionNew: Int, goToLink: String? = null) {
        // Closes the screen that held the oldest slot before its number is reused for the new
        // item.
        ActivityStackManager.getInstance().finishActivity(ac)
        menuListBean.activityNum = position

        // Requires a non-empty queue, since removeAt(0) throws on an empty list; it drops the
        // oldest entry on the assumption that ac hosted it.
        Constant.appList.removeAt(0)
        Constant.appList.add(menuListBean)

        // Opens the freed slot with the new bean.
        itemStartActivity(mActivity, positionNew, menuListBean, goToLink)
    }

    //在启动小程序的时候需要加item的position
    fun itemStartActivity(mActivity: Activity, position: Int, menuListBean: MenuListBean, goToLink: String? = null) {
        println("---position---$position")
        println("---goToLink---$goToLink")
        println("---menuListBean.appName---${menuListBean.appName}")
        // TextUtils.isEmpty treats null and an empty string alike, so both start the applet
        // without a link.
        if (TextUtils.isEmpty(goToLink)) {
            println("---position---$position")

            // Slot numbers 1 to 5 map one-to-one onto the five host classes.
            when (position) {
                1 -> {
                    Applets1Activity.start(mActivity, menuListBean)
                }
                2 -> {
                    Applets2Activity.start(mActivity, menuListBean)
                }
                3 -> {
                    Applets3Activity.start(mActivity, menuListBean)
                }
                4 -> {
                    Applets4Activity.start(mActivity, menuListBean)
                }
                5-> {
                    Applets5Activity.start(mActivity, menuListBean)
                }
                else -> {
                    // An unknown slot number shows a message and logs it, but no screen opens.
                    Toast.makeText(mActivity, "系统出错,请退出重试1", Toast.LENGTH_SHORT).show()
                    LogUtils3.logInfo("MenuList-itemStartActivity：找不到的bug position:$position goToLink:$goToLink")
                }
            }

        } else {
            when (position) {
                1 -> {
                    // goToLink cannot be null here because the isEmpty check above already failed.
                    Applets1Activity.startWithLink(mActivity, menuListBean,goToLink!!)
                }
                2 -> {
                    Applets2Activity.startWithLink(mActivity, menuListBean,goToLink!!)
                }
                3 -> {
                    Applets3Activity.startWithLink(mActivity, menuListBean,goToLink!!)
                }
                4 -> {
                    Applets4Activity.startWithLink(mActivity, menuListBean,goToLink!!)
                }
                5 -> {
                    Applets5Activity.startWithLink(mActivity, menuListBean,goToLink!!)
                }
                else -> {
                    // Same fallback as the linkless branch: a message and a log entry, with no
                    // screen started.
                    Toast.makeText(mActivity, "系统出错,请退出重试,", Toast.LENGTH_SHORT).show()
                    LogUtils3.logInfo("MenuList-itemStartActivity2：找不到的bug position:$position goToLink:$goToLink" )
                }
            }
        }
    }
}
