/*
 * Orders MenuListBean items by ascending idx; compareValues puts a null idx before any value.
 */
package com.cydavan.activity.funcation.view.fragment

import com.cydavan.activity.data.bean.MenuListBean
import kotlin.comparisons.compareValues

class MenuIndexComparator : Comparator<MenuListBean> {
    override fun compare(fir: MenuListBean, sec: MenuListBean): Int {
        return compareValues(fir.idx, sec.idx)
    }
}
