/*
 * Shows a points wallet: a summary figure and a paged list of trades for one chosen year and
 * month, both loaded through the presenter. initView reads calendar and tradeParam, which initData
 * sets, so initData has to run first. Pull-to-refresh resets tradeParam to page 1 and reloads both
 * the summary and the list. Load-more advances the page, and picking a month in DatePickerDialog2
 * replaces tradeParam. The presenter answers through showTradeList and showTradeMessage, which
 * close the refresh indicators and, from success, page number and list size, choose whether to
 * replace, append or show the empty or error views; hasMoreData carries that outcome to the next
 * load-more.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.WalletAdapter
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.contract.TradePresenter
import com.cydavan.activity.contract.TradeView
import com.cydavan.activity.data.bean.TradeListData
import com.cydavan.activity.data.bean.TradeParam
import com.cydavan.activity.funcation.presenter.WalletPresenter
import com.cydavan.activity.utils.dialog.DatePickerDialog2
import com.cydavan.common.utils.DateTimeUtils
import com.cydavan.sugarApp.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * 积分钱包页面
 *
 * 布局：activity_wallet.xml
 */
@SuppressLint("SetTextI18n")
class WalletActivity : BaseToolbarActivity<TradePresenter>(), TradeView {



    companion object {
        /**
         * Opens the wallet with no extras, so the screen always starts on the current month built
         * in initData.
         */
        fun start(context: Activity) {
            val intent = Intent(context, WalletActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_wallet
    //参数
    lateinit var walletAdapter: WalletAdapter
    /**
     * Query for the trade list; refresh and load-more change pageNum in place, and the whole
     * object is replaced when a month is picked.
     */
    lateinit var tradeParam: TradeParam
    /**
     * Written by showTradeList: it becomes false after a failed load or an empty page, and
     * load-more only advances pageNum while it is true, so after such a result the same page is
     * requested again.
     */
    private var hasMoreData = false

    // 年月选择控件相关
    private lateinit var datePicker: DatePickerDialog2


    /**
     * Created in initData with the CHINA locale and reused by updateDateText to split a picked
     * timestamp into year and month.
     */
    private lateinit var calendar: Calendar


    override fun initData(savedInstanceState: Bundle?) {

        setupTitleBar("积分", true, { onBackClick(it) })

        // 参数
        calendar = Calendar.getInstance(Locale.CHINA)
        val year = calendar.get(Calendar.YEAR).toString()
        // Calendar.MONTH is zero-based, so adding 1 and padding turns 2 into "03" for March.
        val month = formatTwoDigits(calendar.get(Calendar.MONTH) + 1)
        tradeParam = TradeParam(year, month)

    }
    private fun onBackClick(v: View) {
        finish()
    }



    override fun getPresenterClass(): Class<WalletPresenter> {

        return WalletPresenter::class.java
    }

    override fun getActivity(): Activity {

        return this
    }

    override fun initView() {
        // 适配器
        walletAdapter = WalletAdapter(this) { _, _ -> }
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@WalletActivity)
            adapter = walletAdapter
        }

        // 默认显示当前年月
        findViewById<TextView>(ViewIds.tvDate).text = "${calendar.get(Calendar.YEAR)}年${formatTwoDigits(calendar.get(Calendar.MONTH) + 1)}月"
        // 刷新组件
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).apply {
            // Refresh goes back to page 1 and reloads the summary too, so showTradeList takes its
            // replace branch.
            setOnRefreshListener { refreshLayout->
                tradeParam.pageNum = 1
                presenter.loadTradeSummary()
                presenter.loadTradeList(tradeParam)
            }
            setOnLoadMoreListener { refreshLayout->
                if (isHasMoreData()) {
                    tradeParam.pageNum = tradeParam.pageNum + 1
                }
                presenter.loadTradeList(tradeParam) // 传入已有参数
            }
        }

        // 初始化加载
        presenter.loadTradeSummary()
        // The first load runs before initDatePicker, which then overwrites the date label set just
        // above.
        presenter.loadTradeList(tradeParam)

        //年月控件
        initDatePicker()
    }




    //有数据
    fun isHasMoreData(): Boolean = hasMoreData

    //--------回掉-----------
    // 加载交易列表
    override fun showTradeList(success: Boolean, dataList: ArrayList<TradeListData>?) {
        // 关闭刷新
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).apply {
            // Only the indicator that is active is finished, so a list answer ends whichever of
            // refresh or load-more asked for it.
            if (isRefreshing==true) {
                finishRefresh()
            }
            if (isLoading==true) {
                finishLoadMore()
            }
        }
        //提示信息
        findViewById<ConstraintLayout>(ViewIds.layoutEmpty).visibility = View.GONE

        //加载列表
        hasMoreData = success
        // Cases are tried in order. Success on page 1 with 0 items clears the list and shows
        // layoutEmpty, and success on page 3 appends. Failure on page 1 hides the list and shows
        // tvLoadError. Failure on a later page falls to the empty else, which keeps the list
        // visible with hasMoreData false.
        when{
            success && (tradeParam.pageNum ==1)-> {//成功且是第一页
                // 刷新：设置全新数据
                findViewById<TextView>(ViewIds.tvLoadError).visibility = View.GONE
                findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
                walletAdapter.setData(dataList!!)
                hasMoreData = dataList.isNotEmpty() // 第一页也判断是否还有更多
                // The pageNum check repeats the branch condition, so the empty layout appears
                // whenever page 1 comes back empty.
                if (hasMoreData==false&&tradeParam.pageNum ==1)
                    findViewById<ConstraintLayout>(ViewIds.layoutEmpty).visibility = View.VISIBLE
            }
            success -> {//成功且不是第一页
                // 加载更多：追加数据
                findViewById<TextView>(ViewIds.tvLoadError).visibility = View.GONE
                walletAdapter.addData(dataList!!)
                // An empty later page sets hasMoreData to false, so the next load-more requests
                // the same page number again.
                hasMoreData = dataList.isNotEmpty()
            }
            !success && (tradeParam.pageNum ==1) -> {//失败且是第一页
                // 失败：提示用户
                findViewById<TextView>(ViewIds.tvLoadError).visibility = View.VISIBLE
                findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
            }
            else -> {
            }
        }

    }
    //积分数量
    override fun showTradeMessage(success: Boolean, message: String?) {
        // The refresh indicator is closed here as well, since a refresh triggers this summary load
        // alongside the list.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishRefresh()
        if (success){
            findViewById<TextView>(ViewIds.tvSugarNum).apply {
                text = message
            }
        }else{
            findViewById<TextView>(ViewIds.tvSugarNum).apply {
                // On failure the figure is replaced by a retry prompt; onSugarNum reloads the
                // summary.
                text = "点击重试"
            }
        }
    }
    //--------操作-----------

    //年月筛选-------------------------------------------------------------------------------------------------------------------------

//---------------------------------------------------------------------------------------------------------------------------------

    // 点击日期显示选择器
    fun onClickDate(v: View) {
        // The label passed here was last written by initDatePicker or updateDateText through
        // DateTimeUtils.formatYearMonth.
        val dateStr =  findViewById<TextView>(ViewIds.tvDate).text.toString()
        datePicker.show(dateStr)
    }




    //------失败重试
    fun onClickRetry(view: View) {
        // Retries with the current tradeParam, keeping its page and month; the summary is not
        // reloaded.
        presenter.loadTradeList(tradeParam)
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    /**
     * 格式化数字为两位字符串
     * @param num 要格式化的数字
     * @return 格式化后的字符串（如1→"01"，12→"12"）
     */
    private fun formatTwoDigits(num: Int): String {
        return if (num < 10) "0$num" else num.toString()
    }

    // 初始化日期选择器
    private fun initDatePicker() {
        // The selectable range runs from the parsed January 2009 value up to the current time in
        // milliseconds.
        val initMinDate = DateTimeUtils.parseYearMonth("2009年01月")
        val initMaxDate = System.currentTimeMillis()

        // Overwrites the label from initView with DateTimeUtils' format, which is the text
        // onClickDate later passes to the picker.
        findViewById<TextView>(ViewIds.tvDate).text = DateTimeUtils.formatYearMonth(initMaxDate)
        // The picker reports the picked timestamp to updateDateText.
        datePicker = DatePickerDialog2(
            this,

            { timestamp ->
           updateDateText(timestamp)
            },
            initMinDate,
            initMaxDate
        )

        // 禁用外部控制（确保只能手动关闭）
        datePicker.setCancelable(false)
        datePicker.setScrollLoop(false)
        datePicker.setAnimEnabled(false) // 禁用动画
    }
    private fun updateDateText(selectedUnix: Long) {
        findViewById<TextView>(ViewIds.tvDate) .text = DateTimeUtils.formatYearMonth(selectedUnix)
        // The statement follows the chosen month from its first page.
        calendar.timeInMillis = selectedUnix
        // A pick in May gives month "05"; the year is the four-digit calendar year as text.
        tradeParam = TradeParam(calendar.get(Calendar.YEAR).toString(), formatTwoDigits(calendar.get(Calendar.MONTH) + 1))
        // Only the list is reloaded, and the summary figure stays as it was.
        presenter.loadTradeList(tradeParam)
    }
    override fun onDestroy() {
        super.onDestroy()
        // datePicker is created in initDatePicker, which initView calls, so the picker is closed
        // here as the activity is destroyed.
        datePicker.dismissDialog()
    }

    fun onSugarNum(view: View) {

        presenter.loadTradeSummary()
    }
}
