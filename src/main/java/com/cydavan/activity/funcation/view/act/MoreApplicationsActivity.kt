/*
 * Shows application menus in three five-column grids: a header grid read from the "home_list" JSON
 * preference, a grid of every menu from the Room database, and a grid of the user's chosen menus
 * from MenuUtils. initData cross-marks database menus that are also chosen and builds the two
 * lower adapters, which initView then binds, so initView needs initData to have run first. The
 * manage button toggles edit mode; while editing, taps add menus to the chosen list or remove
 * them. Leaving edit mode writes the chosen list back through MenuUtils.updateMenus.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.contract.MvpView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.constant.MenuList
import com.cydavan.activity.data.MenuUtils
import com.cydavan.activity.data.RoomDatabaseUtils
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.funcation.presenter.ModelWPresenter
import com.cydavan.activity.adapter.HomeMenuAdapter
import com.cydavan.activity.adapter.MenuAdapter
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import com.google.gson.Gson

class MoreApplicationsActivity : BaseToolbarActivity<ModelWPresenter>(), MvpView {
    companion object {
        /**
         * Starts the screen for a result, using MORE_APPS_RESULT_CODE as the request code;
         * finish() returns that same value as the result code.
         */
        fun start(context: Activity) {
            val intent = Intent(context, MoreApplicationsActivity::class.java)
            context.startActivityForResult(intent, Constant.MORE_APPS_RESULT_CODE)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_moreapplications

    private lateinit var mHomeMenuAdapter: HomeMenuAdapter
    private lateinit var mHeadMenuAdapter: MenuAdapter
    private lateinit var mHeadMenuList: ArrayList<MenuListBean>
    private lateinit var mChooseCommonAdapter: MenuAdapter
    private var homeMenuList: ArrayList<MenuListBean> = ArrayList()
    private var chooseCommonList: ArrayList<MenuListBean> = ArrayList()

    /**
     * Starts true; onManageClicked flips it, and false means edit mode is active.
     */
    private var isNotEditing: Boolean = true

    /**
     * Saves the menu under its appId first, so a later MenuUtils.hasMenu check rejects the same
     * appId; both grids are then refreshed from their lists.
     */
    private fun addCommonMenu(data: MenuListBean) {
        MenuUtils.saveMenu(data.appId, data)
        chooseCommonList.add(data)
        mHomeMenuAdapter.setData(homeMenuList)
        mChooseCommonAdapter.setData(chooseCommonList)

    }

    /**
     * Undoes addCommonMenu: clears the selected flag on the first database menu with the same
     * appId, drops data from the chosen list by equality, deletes the saved entry and refreshes
     * both grids.
     */
    private fun removeCommonMenu(data: MenuListBean) {
        // only the first matching entry is deselected
        run search@{
            homeMenuList.forEachIndexed { index, bean ->
                if (data.appId == homeMenuList[index].appId) {
                    homeMenuList[index].isSelected = false
                    return@search
                }
            }
        }
        chooseCommonList.remove(data)
        MenuUtils.deleteMenu(data.appId)

        mHomeMenuAdapter.setData(homeMenuList)
        mChooseCommonAdapter.setData(chooseCommonList)
    }


    private fun initHeadMenu() {
        mHeadMenuList = ArrayList()

        // With nothing stored, the header grid stays empty.
        val json = SpHelper.getString("home_list", "")
        if (json != "") {
            val menuList: ArrayList<MenuListBean> = Gson().fromJson(json, MenuListTypeToken().type)
            mHeadMenuList.addAll(menuList)
        }
        mHeadMenuAdapter = MenuAdapter(this) { position, data ->
            if (checkNetwork()) {
                // Entries with a base URL open SelectAppletsActivity by name; otherwise only
                // appIds "55" and "66" react, passing a tag such as "add55", and any other entry
                // does nothing.
                if (!TextUtils.isEmpty(data.appBaseUrl)) {
                    SelectAppletsActivity.launch(this, data.appName.toString())
                } else {
                    if (data.appId.equals("55") || data.appId.equals("66")) {
                        val tag = "add" + data.appId
                        SelectAppletsActivity.launch(this, tag)
                    }
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.headMenuViews).run {
            layoutManager = GridLayoutManager(this@MoreApplicationsActivity, 5, RecyclerView.VERTICAL, false)
            mHeadMenuAdapter.setData(mHeadMenuList)
            adapter = mHeadMenuAdapter
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    /**
     * Toggling to true leaves edit mode and saves the chosen list; toggling to false enters it,
     * and the right title label swaps to match.
     */
    private fun onManageClicked(view: View) {
        isNotEditing = !isNotEditing
        if (isNotEditing)  {
            findViewById<TextView>(ViewIds.tvTitleRight).text = "管理"
            exitEditMode()
        }else {
            findViewById<TextView>(ViewIds.tvTitleRight).text = "保存"
            enterEditMode()
        }
    }

    private fun onFoldClicked(view: View) {
        // A tag of "onFold" means the chosen grid is limited, so this tap lifts the limit; any
        // other tag, including none, restores the limit and shows overflowCount in the label.
        if ("onFold" == findViewById<TextView>(ViewIds.tvFold).tag) {
            mChooseCommonAdapter.disableLimit()
            findViewById<TextView>(ViewIds.tvFold).tag = "unfold"
            findViewById<TextView>(ViewIds.tvFold).text = "已全部展开"
        } else {
            findViewById<TextView>(ViewIds.tvFold).tag = "onFold"
            mChooseCommonAdapter.enableLimit()
            findViewById<TextView>(ViewIds.tvFold).text = resources.getString(R.string.view_text_pack_up, mChooseCommonAdapter.overflowCount.toString())
        }
    }
    /**
     * Besides switching both adapters out of edit mode, this saves the chosen list's current
     * content and order.
     */
    private fun exitEditMode() {
        findViewById<TextView>(ViewIds.tvFold).text = resources.getString(R.string.view_text_pack_up, mChooseCommonAdapter.overflowCount.toString())
        mHomeMenuAdapter.setEditMode(false, false)
        mChooseCommonAdapter.showTag = false
        MenuUtils.updateMenus(chooseCommonList)
    }

    private fun enterEditMode() {
        mHomeMenuAdapter.setEditMode(true, false)
        mChooseCommonAdapter.showTag = true
    }

    /**
     * Orders menus by ascending idx; compareValues places a null before any value.
     */
    private class MenuIndexComparator : Comparator<MenuListBean> {
        override fun compare(o1: MenuListBean, o2: MenuListBean): Int = compareValues(o1.idx, o2.idx)
    }
    private class MenuIndexSortComparator : Comparator<MenuListBean> {
        override fun compare(o1: MenuListBean, o2: MenuListBean): Int = compareValues(o1.idx, o2.idx)
    }

    /**
     * Each resume rebuilds the header list and its adapter from preferences.
     */
    override fun onResume() {
        super.onResume()
        initHeadMenu()
    }

    override fun getActivity(): Activity = this


    override fun getPresenterClass(): Class<ModelWPresenter> = ModelWPresenter::class.java

    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBarWithRight("更多程序", true, { v -> onBackClicked(v) }, "管理", { view -> onManageClicked(view) })
        LogUtils3.logInfo("MoreApplicationsActivity初始化")

        val menusDAO: List<MenuListBean> = RoomDatabaseUtils.getMenus()
        var menusSP: ArrayList<MenuListBean> = MenuUtils.getMenuList()

        // For each database menu, menusSP is scanned in order: each non-matching entry visited is
        // cleared on both sides, and the first entry with the same appId marks both selected and
        // ends that scan. Example: with menusSP appIds [a, b] and database menu b, a is cleared,
        // then both b entries are marked.
        menusDAO.forEachIndexed { index, bean ->
            // the inner scan stops at the first match
            run search@{
                menusSP.forEachIndexed { i, b ->
                    if (b.appId == bean.appId) {
                        menusDAO[index].isSelected = true
                        menusSP[i].isSelected = true
                        return@search
                    } else {
                        menusDAO[index].isSelected = false
                        menusSP[i].isSelected = false
                    }
                }
            }
        }

        homeMenuList.addAll(menusDAO)
        // Chosen menus are ordered by idx before being copied into chooseCommonList.
        if (menusSP.size > 1) menusSP.sortWith(MenuIndexComparator())
        for (element in menusSP) run {
            println("Mutable List Elements2:$element")
        }
        // In edit mode a tap adds the menu only while fewer than Constant.MENU_SIZE are chosen and
        // its appId is not already saved, otherwise it is ignored; outside edit mode the menu goes
        // to MenuList.screenLessFiveBean.
        mHomeMenuAdapter = HomeMenuAdapter(this) { position, data ->

            if (mHomeMenuAdapter.isEditMode() && chooseCommonList.size < Constant.MENU_SIZE && !MenuUtils.hasMenu(data.appId)) {
                val bean: MenuListBean = mHomeMenuAdapter.getItems()[position]
                bean.isSelected = true
                addCommonMenu(data)
            } else if (mHomeMenuAdapter.isEditMode()) {
                return@HomeMenuAdapter
            } else {
                MenuList.screenLessFiveBean(this, data)
            }
        }
        chooseCommonList.addAll(menusSP)
        // Taps remove a chosen menu only while showTag is set, which enterEditMode turns on and
        // exitEditMode turns off.
        mChooseCommonAdapter = MenuAdapter(this, false) { position, data ->
            if (mChooseCommonAdapter.showTag) {
                removeCommonMenu(data)
            }
        }
    }

    override fun initView() {
        // Uses mHomeMenuAdapter, so initData must already have created it.
        if (homeMenuList.size > 1) homeMenuList.sortWith(MenuIndexSortComparator())
        for (element in homeMenuList) run {
            println("Mutable List Elements3:$element")
        }
        findViewById<RecyclerView>(ViewIds.homeMenuViews).run {
            layoutManager = GridLayoutManager(this@MoreApplicationsActivity, 5, RecyclerView.VERTICAL, false)
            mHomeMenuAdapter.setData(homeMenuList)
            adapter = mHomeMenuAdapter
        }
        findViewById<RecyclerView>(ViewIds.chooseCommonViews).run {
            layoutManager = GridLayoutManager(this@MoreApplicationsActivity, 5, RecyclerView.VERTICAL, false)
            mChooseCommonAdapter.setData(chooseCommonList)
            adapter = mChooseCommonAdapter
        }
        findViewById<TextView>(ViewIds.tvFold).text = resources.getString(R.string.view_text_pack_up, mChooseCommonAdapter.overflowCount.toString())

        findViewById<TextView>(ViewIds.tvFold).setOnClickListener { view ->
            onFoldClicked(view)
        }

        initHeadMenu()
    }

    override fun finish() {
        // Leaving while still editing saves the chosen list just as the manage button does.
        if (isNotEditing == false){
            exitEditMode()
        }
        val intent = Intent()
        intent.putExtra("123", "123")
        setResult(Constant.MORE_APPS_RESULT_CODE, intent)
        super.finish()
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Picks a style from the theme name stored under the "default" key before views are
        // created; unknown names fall back to Red.
        val theme = SpHelper.getString("default", "default")
        when (theme) {
            "default" -> {
                setTheme(R.style.Red)
            }
            "blue" -> {
                setTheme(R.style.Blue)
            }
            "bluebird" -> {
                setTheme(R.style.Green)
            }
            "green" -> {
                setTheme(R.style.NewGreen)
            }
            "red" -> {
                setTheme(R.style.Red)
            }
            "" -> {
                if(theme == "")
                     setTheme(R.style.Red)
            }
            else -> {
                setTheme(R.style.Red)
            }
        }
        return super.onCreateView(name, context, attrs)
    }

}
