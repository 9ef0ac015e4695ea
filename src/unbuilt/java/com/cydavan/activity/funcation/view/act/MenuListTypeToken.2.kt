package com.cydavan.activity.funcation.view.act

import com.cydavan.activity.data.bean.MenuListBean
import com.google.gson.reflect.TypeToken

/**
 * Named subclass keeps ArrayList<MenuListBean> at runtime, so Gson builds MenuListBean elements.
 */
class MenuListTypeToken : TypeToken<ArrayList<MenuListBean>>()
