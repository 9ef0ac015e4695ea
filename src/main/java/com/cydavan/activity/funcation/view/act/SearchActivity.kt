/*
 * Lets the user search the menu entries for a city. start passes the city, and initData asks the
 * presenter for that city's menu list. showMenuCategories caches the list in menuList and fills a
 * four-column grid. Typing, the send key and the clear icon all go through onSearchTextChanged:
 * non-empty text is filtered by a substring match on appName, and empty text restores the full
 * cached list. Saved search history is loaded into a fold layout, and tapping an entry puts its
 * text in the search box, which runs the same filter.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.MenuSearchAdapter
import com.cydavan.activity.adapter.SearchHistoryAdapter
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.MenuList
import com.cydavan.activity.contract.MenuCategoryView
import com.cydavan.activity.contract.MenuRequestHandler
import com.cydavan.activity.data.RoomDatabaseUtils
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.MenuListParam
import com.cydavan.activity.data.bean.SearchHistoryDataDaoBean
import com.cydavan.activity.funcation.presenter.SearchPresenter
import com.cydavan.activity.utils.view.StatusBarUtil
import com.cydavan.activity.utils.view.TBFoldLayout
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

import java.util.ArrayList

class SearchActivity :
    BaseToolbarActivity<MenuRequestHandler>(),
    MenuCategoryView {

    override fun getActivity(): Activity = this
    override fun getLayoutResId() = R.layout.activity_search

    override fun getPresenterClass() = SearchPresenter::class.java
    /**
     * This screen reads the history only once, in initView; queries saved with the send key are
     * written to the database but are not added to this list.
     */
    private val searchHistory = ArrayList<SearchHistoryDataDaoBean>()
    /**
     * Setting the EditText text fires the TextWatcher, so tapping a history entry filters exactly
     * as typing would.
     */
    private val historyAdapter = SearchHistoryAdapter { content ->
        findViewById<EditText>(ViewIds.etSearch).setText(content)
    }
   /**
    * Null until the presenter delivers a list and set back to null on error; it is the only source
    * for filtering and for restoring the full grid.
    */
   private var menuList: ArrayList<MenuListBean>? = null
    /**
     * showMenuCategories and the text watcher both use this, so initView must assign it before
     * either runs.
     */
    lateinit var searchMenuAdapter: MenuSearchAdapter

    override fun initData(savedInstanceState: Bundle?) {
      StatusBarUtil.setStatusBarColor(this, R.color.main_bg)
        StatusBarUtil.setStatusBarDarkIcons(this)
        findViewById<ConstraintLayout>(ViewIds.clSearchPanel).visibility=View.GONE
        val city:String? = intent.getStringExtra("CITY");
        // The city comes from the "CITY" extra that start puts in the intent; with no network the
        // list is never requested and menuList stays null.
        if (checkNetwork()) {
            presenter.requestMenuList(MenuListParam(city!!))
        }
    }

    override fun initView() {
        findViewById<RecyclerView>(ViewIds.rvMenu).layoutManager = GridLayoutManager(this, 4)
        searchMenuAdapter = MenuSearchAdapter(this) { position, mMenuListBean ->
            if (checkNetwork()) {
                // TextUtils.isEmpty is also true for null, so entries with no appBaseUrl open
                // MoreApplicationsActivity.
                if(TextUtils.isEmpty(mMenuListBean.appBaseUrl)){
                    MoreApplicationsActivity.start(this);
                }else{
                    MenuList.screenLessFiveBean(this, mMenuListBean)
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.rvMenu).adapter = searchMenuAdapter
        // 添加文本变化监听器
        findViewById<EditText>(ViewIds.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // 这里无需操作
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                onSearchTextChanged(editable)
            }
        })
        // The send action or the Enter key runs the same filter as typing and keeps the text in the
        // search history. Returning true consumes the event.
        findViewById<EditText>(ViewIds.etSearch).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || (event?.keyCode == KeyEvent.KEYCODE_ENTER)) {
                val query = findViewById<EditText>(ViewIds.etSearch).text
                onSearchTextChanged(query)
                // A blank query such as "  " is still filtered, because its length is above zero,
                // but it is not saved to history.
                if (query.isNotBlank()) RoomDatabaseUtils.saveSearchHistory(query.toString())
                true
            } else {
                false
            }
        }

        findViewById<ImageView>(ViewIds.ivClear).setOnClickListener {///清空当前输入
            // Clearing the text fires the watcher with empty input, which refills the adapter with
            // the full menuList, so the screen ends showing every entry.
            searchMenuAdapter?.clearData()
            findViewById<ImageView>(ViewIds.ivClear).visibility=View.GONE
            findViewById<EditText>(ViewIds.etSearch).text.clear()

        }
        searchHistory.addAll(RoomDatabaseUtils.getSearchHistory())
        historyAdapter.setData(searchHistory)
        findViewById<TBFoldLayout>(ViewIds.foldHistory).setAdapter(historyAdapter)
        findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {///返回
            finish()
        }

    }

    override fun showCategoryError(msg: String) {
        menuList = null

        // After a failure menuList is null, so later searches show the no-data message and filter
        // down to an empty grid.
        showMessage("加载列表数据失败！")
    }
    override fun showMenuCategories(list: ArrayList<MenuListBean>?) {
        menuList = list
        if (list != null) {
            searchMenuAdapter.setData(menuList!!)
        }
    }
    fun onSearchTextChanged(text: Editable?) {
        // This message appears on every text change while no list is cached, and the filtering
        // below still runs.
        if (menuList == null || menuList!!.size == 0) {
            showMessage("暂无列表数据！")
        }
        if (text != null && text.toString().length > 0) {
            filterMenus(text.toString())

            findViewById<ImageView>(ViewIds.ivClear).visibility=View.VISIBLE
        } else {
            searchMenuAdapter?.clearData()
            if (menuList != null) {
                searchMenuAdapter.setData(menuList!!)
            }
            findViewById<ImageView>(ViewIds.ivClear).visibility=View.GONE
        }
    }
    // 根据 searchText 过滤 menuList 并更新列表
    fun filterMenus(searchText: String) {
        val filteredList = ArrayList<MenuListBean>()
        // contains is a case-sensitive substring test: "Pay" matches "PayCenter" but not
        // "paycenter".
        if (menuList != null && menuList!!.size > 0) {
            for (menu in menuList!!) {
                if (menu.appName!!.contains(searchText)) {
                    filteredList.add(menu)
                }
            }
        }
        // The adapter data is always replaced, with an empty list when nothing matches or nothing
        // is cached.
        searchMenuAdapter.setData(filteredList)
    }

    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // Theme choice matches the register screen: "red", unknown values and the "default"
        // fallback give Red, "green" gives NewGreen, "bluebird" gives Green.
        when (SpHelper.getString("default", "default")) {
            "red" -> setTheme(R.style.Red)
            "blue" -> setTheme(R.style.Blue)
            "green" -> setTheme(R.style.NewGreen)
            "bluebird" -> setTheme(R.style.Green)
            else -> {
                setTheme(R.style.Red)
            }
        }
        return super.onCreateView(name, context, attrs)
    }

    companion object SearchActivityLauncher {
        /**
         * Uses startActivity and not startActivityForResult, so no result is returned to the
         * caller.
         */
        fun start(act: Activity,city:String) {
            val intent = Intent(act, SearchActivity::class.java)
            intent.putExtra("CITY", city)
            act.startActivity(intent)
        }
    }

}
