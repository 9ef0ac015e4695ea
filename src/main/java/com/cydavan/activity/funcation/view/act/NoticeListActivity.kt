/*
 * Shows a screen with two tabs, notices and messages, that swaps a notice fragment and a message
 * fragment in one container. The starting tab comes from the "position" extra that launch puts in
 * the intent. Later taps on the radio buttons update position from the button's tag. Each change
 * of position goes through showSelectedFragment, which hides both fragments and then adds or shows
 * the chosen one in a single transaction. Both back actions just finish the activity.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentTransaction
import app.mvp.contract.MvpView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.NoticeListAdapter
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.funcation.presenter.NoticeListPresenter
import com.cydavan.activity.funcation.view.fragment.MessageFragment
import com.cydavan.activity.funcation.view.fragment.NoticeFragment
import com.cydavan.activity.utils.view.StatusBarUtil
import com.cydavan.sugarApp.R

/**
 * 通知列表
 */
class NoticeListActivity : BaseToolbarActivity<NoticeListPresenter>(), MvpView, View.OnClickListener {
    /**
     * Cached fragment references; null until first shown, or until found again in the fragment
     * manager after the activity is recreated.
     */
    private var noticeFragment: NoticeFragment? = null
    private var messageFragment: MessageFragment? = null
    /**
     * Selected tab: 0 is notices, 1 is messages. Any other value hides both fragments and shows
     * nothing.
     */
    private var position = 0
    private lateinit var adapter: NoticeListAdapter
    override fun initData(bundle: Bundle?) {
        // 设置自定义工具栏
        setupTitleOnly(titleName = "消息通知", canGoBack = false) { onTopBackClick(it) }
    }

    override fun initView() {
        val radioGroup: RadioGroup = findViewById(R.id.radio_button_group)
        position = intent.getIntExtra("position", 0)
        // Only 1 selects the message button; 0 and any other value select the notice button.
        radioGroup.check(if (position == 1) R.id.bottom_message else R.id.bottom_notice)
        findViewById<Button>(ViewIds.backButton).setOnClickListener{ onBottomBackClick(it) }
        // The tags of these buttons must hold integer strings, because onClick parses them into
        // position.
        val btnLeft: RadioButton = findViewById(ViewIds.leftRadioButton);
        val btnRight: RadioButton = findViewById(ViewIds.rightRadioButton);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        showSelectedFragment()
        val click : (Int, NoticeListData) ->Unit = { index, data ->
            NoticeInfoActivity.start(this, data.id,"")
        }
        adapter = NoticeListAdapter(this, click)

    }

    /**
     * 单选按钮的点击事件，按 tag 切换 Fragment
     */
    override fun onClick(view: View?) {
        // A view without a tag is ignored. A tag such as "1" sets position to 1 and switches to
        // the message fragment.
        view?.tag?.run {position = Integer.parseInt(view.tag.toString())
            showSelectedFragment()
        }
    }


    private fun onTopBackClick(view: View) {
        finish()
    }

    private fun onBottomBackClick(view: View) {
        finish()
    }

    /**
     * Callers pass the tab index here; initView reads it back with 0 as the default.
     */
    companion object {
        // 静态方法用于启动Activity
        fun launch(context: Activity, position: Int) {
            context.startActivity(Intent(context, NoticeListActivity::class.java).apply {
                putExtra("position", position)
            })
        }
    }

    /**
     * 显示选中的Fragment
     */
    private fun showSelectedFragment() {
        println("---position---$position")
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // After recreation the fragment manager has already restored the fragments while these
        // fields are null, so they are looked up first; otherwise a second copy would be added to
        // the container.
        if (noticeFragment == null) noticeFragment = fragmentManager.fragments.filterIsInstance<NoticeFragment>().firstOrNull()
        if (messageFragment == null) messageFragment = fragmentManager.fragments.filterIsInstance<MessageFragment>().firstOrNull()
        // Hiding both fragments first means only the fragment chosen below stays visible once the
        // transaction commits.
        hideFragments(transaction)

        when (position) {
            0 -> {
                if (noticeFragment == null) {
                    noticeFragment = NoticeFragment.create();
                    transaction.add(R.id.fragment, noticeFragment!!)
                } else {
                    transaction.show(noticeFragment!!)
                }
                StatusBarUtil.applyStyle(this)
            }



            1 -> {
                if (messageFragment == null) {
                    messageFragment = MessageFragment.create();
                    transaction.add(R.id.fragment, messageFragment!!)
                    println("--------msg--")
                } else {
                    transaction.show(messageFragment!!)
                    println("--------msg22--")
                }
                StatusBarUtil.applyStyle(this)
            }
        }

        // All hide, add and show steps apply together in this one commit.
        transaction.commit()
    }


    /**
     * 隐藏所有 Fragment
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        // Fragments not created yet are skipped.
        noticeFragment?.run { transaction.hide(this) }
        messageFragment?.run {transaction.hide(this) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.i("--act", "onRestoreInstanceState -->")
    }

    override fun getActivity(): Activity  = this
    override fun getLayoutResId(): Int = R.layout.activity_notice_list
    override fun getPresenterClass(): Class<NoticeListPresenter> = NoticeListPresenter::class.java
}
