/*
 * Captures the generic ArrayList<MenuListBean> type so Gson can deserialize menu lists.
 */
package com.cydavan.activity.funcation.view.act

import com.cydavan.activity.data.bean.MenuListBean
import com.google.gson.reflect.TypeToken

class MenuListTypeToken: TypeToken<ArrayList<MenuListBean>>()
