/*
 * Lets the user pick one mini-program from the full menu to place into a home slot, shown in a
 * window sized to 80% of the screen. The "type" extra holds either a value containing "add" or the
 * name of the applet being replaced. initView loads the add list from "jsonList" and the menu from
 * RoomDatabaseUtils into a four-column grid, and its tap callback records selectedAppId. On
 * confirm, the "home_list" preference is loaded, the replaced entry or a "55"/"66" placeholder is
 * removed, and the selected menu is appended. Both lists are then written back as JSON and the
 * activity finishes.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.contract.MvpView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.SelectMenuAdapter
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.RoomDatabaseUtils
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.funcation.presenter.SelectAppletsPresenter
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@SuppressLint("NotifyDataSetChanged", "CheckResult")
class SelectAppletsActivity : BaseToolbarActivity<SelectAppletsPresenter>(), MvpView {

    private lateinit var selectMenuAdapter: SelectMenuAdapter

    /**
     * Entries the user has added, persisted as JSON under "jsonList".
     */
    private lateinit var addMenuList: ArrayList<MenuListBean>
    /**
     * Home slot entries, filled from "home_list" only when confirm is pressed.
     */
    private lateinit var headMenuList: ArrayList<MenuListBean>

    var addMenuListJson = ""

    /**
     * An empty string means nothing is chosen yet, and confirm refuses to proceed.
     */
    var selectedAppId =""
    private lateinit var selectMenuList :ArrayList<MenuListBean>
    var appletType =""


    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBarSimple("请选择一项小程序填入卡座内",false) { v -> v.onTitleBackClicked() }

        findViewById<Button>(ViewIds.cancelButton).setOnClickListener { v -> v.onCancelClicked() }
        findViewById<Button>(ViewIds.confirmButton).setOnClickListener {  v -> v.onConfirmClicked() }

    }

    override fun initView() {
        //获取类型
        appletType = "${intent.getStringExtra("type")}"

        adjustDialogSize()


        //设置添加小程序的数组
        addMenuList = ArrayList()
        val completeToDoListJson = SpHelper.getString("jsonList", "")
        // An empty preference leaves addMenuList as the empty list created above.
        if (completeToDoListJson != "")  {
            val gson = Gson()
            addMenuList = gson.fromJson(completeToDoListJson, MenuListTypeToken().type)

        }

        headMenuList= ArrayList()
        selectMenuList = RoomDatabaseUtils.getMenus()

        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        // The last tap wins. For an "add" type the hint shows the chosen name; otherwise it shows
        // appletType followed by the replacement name.
        selectMenuAdapter = SelectMenuAdapter(this) {_, selectedItem ->
            if (appletType.contains("add"))
            {
                findViewById<TextView>(ViewIds.hintText).text = "已选中 ${selectedItem.appName}"
            }
            else
            {
                findViewById<TextView>(ViewIds.hintText).text = "$appletType 替换 ${selectedItem.appName}"
            }
            selectedAppId = selectedItem.appId
        }

        selectMenuAdapter.setData(selectMenuList)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = selectMenuAdapter
        for (bean in selectMenuList){
            println("Mutable List Elements:$bean")
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
        // Called once, after the adapter has its data and is attached to the grid.
        refreshSelectMenu()

    }

    private fun View.onTitleBackClicked() {

        finish()
    }

    private fun View.onCancelClicked() {
       finish()
    }

    private fun View.onConfirmClicked() {
        if(selectedAppId == ""){
            showMessage("请先选一个小程序")
            return
        }

        // Loaded at confirm time rather than in initView, so it reflects the latest stored home
        // list.
        val completeToDoListJson = SpHelper.getString("home_list","")
        if (completeToDoListJson != ""){
            val gson = Gson()
            val type = object  : TypeToken<ArrayList<MenuListBean>>() {}.type
            val completeToDoList: ArrayList<MenuListBean> = gson.fromJson(completeToDoListJson, type)
            headMenuList.addAll(completeToDoList)
        }

        // For each menu entry, one whose appName equals appletType is removed from both lists.
        // Otherwise, when appletType contains "55" or "66", the matching placeholder is removed;
        // remove uses MenuListBean equality and does nothing if no element is equal. The entry
        // whose appId matches selectedAppId is appended. Both preferences are rewritten and
        // finish() is called on every pass, and finish does not stop the loop. The JSON stored
        // after the last pass therefore holds all changes.
        for (bean in RoomDatabaseUtils.getMenus()){
            //判断需要替换的是哪一个
            if (selectedAppId != "" ){
                if(appletType == bean.appName){
                    addMenuList.remove(bean)
                    headMenuList.remove(bean)
                }
                else{
                    if (appletType.contains("55"))
                    {
                        headMenuList.remove(MenuListBean("55","添加小程序" ,"" ,"" , "R.drawable.icon_add" ,5, ""))
                    }
                    else if (appletType.contains("66"))
                    {
                        headMenuList.remove(MenuListBean("66","添加小程序" ,"" ,"" , "R.drawable.icon_add",6, ""))
                    }
                }
                if(bean.appId == selectedAppId){
                    addMenuList.add(bean)
                    headMenuList.add(bean)
                }
                SpHelper.putString2("home_list",Gson().toJson(headMenuList))

                addMenuListJson = Gson().toJson(addMenuList)
                SpHelper.putString2("jsonList", addMenuListJson)

                finish()
            }
        }

    }


        /**
         * Example: a 1080x2400 display gives a 864x1920 window, since both sides are scaled by 0.8
         * and truncated by toInt.
         */
        private fun adjustDialogSize(){

            val displayMetrics = DisplayMetrics()
            val windowManager =  window.windowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // 获取对话框当前的参数值
            val p:WindowManager.LayoutParams =  window.attributes
            // 对话框高度等于屏幕高度的80%
            p.height = ((displayMetrics.heightPixels)*0.8).toInt()
            // 设置dialog宽度为屏幕的80%
            p.width = ((displayMetrics.widthPixels)*0.8).toInt()
            // 设置生效
            window.attributes = p
    }


    override fun getActivity(): Activity {
        return this
    }



    private fun refreshSelectMenu() {
        selectMenuAdapter.setEditState(true, false)
    }

    override fun getLayoutResId(): Int = R.layout.activity_selectapplets

    override fun getPresenterClass(): Class<SelectAppletsPresenter> = SelectAppletsPresenter::class.java
    companion object LAUNCHER {

        /**
         * The result comes back under Constant.SELECT_APPS_RESULT_CODE, and the type becomes
         * appletType.
         */
        fun launch(context:Activity,type:String) {
            val intent = Intent(context,SelectAppletsActivity::class.java)
            intent.putExtra("type",type)
            context.startActivityForResult(intent,Constant.SELECT_APPS_RESULT_CODE)

        }
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Same preference-to-theme mapping as the security screen, applied per inflated view.
        when (SpHelper.getString("default" , "default")){
            "default" -> {
                this.setTheme(R.style.Red)
            }
            "bluebird" -> {
                this.setTheme(R.style.Green)
            }
            "red" -> {
                this.setTheme(R.style.Red)
            }
            "blue" -> {
                this.setTheme(R.style.Blue)
            }
            "green" -> {
                this.setTheme(R.style.NewGreen)
            }
            "" -> {
                this.setTheme(R.style.Red)
            }else -> {
            this.setTheme(R.style.Red)
        }
        }

        return super.onCreateView(name, context, attrs)
    }


}
