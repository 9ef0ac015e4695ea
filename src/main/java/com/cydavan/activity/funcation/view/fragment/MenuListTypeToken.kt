package com.cydavan.activity.funcation.view.fragment

import com.cydavan.activity.data.bean.MenuListBean
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

/**
 * 自定义 TypeToken，用于获取正确的 ArrayList<MenuListBean> 类型
 */
class MenuListTypeToken : TypeToken<ArrayList<MenuListBean>>()
