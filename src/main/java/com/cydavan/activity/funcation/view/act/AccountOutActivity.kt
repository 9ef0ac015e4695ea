/*
 * Lets the user lock their account and then sign in again. The button sends the stored "psw_login"
 * string by calling fetchAccountInfo then login on the presenter, and the outcome arrives in
 * setResetEnabled. On success the first panel is swapped for the second, whose button runs
 * clearCacheAndGoLogin and returns RESULT_OK with data_return set to "finish".
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.cydavan.activity.ViewIds
import com.cydavan.activity.contract.AccountPresenter
import com.cydavan.activity.contract.ForgetPswView
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.data.bean.AccountData
import com.cydavan.activity.funcation.presenter.AccountOutPresenter
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

class AccountOutActivity : BaseToolbarActivity<AccountPresenter>(), ForgetPswView {

    companion object {}

    override fun getActivity(): Activity = this
    override fun getLayoutResId() :Int = R.layout.activity_accountout
    public override fun getPresenterClass(): Class<AccountOutPresenter> = (AccountOutPresenter::class.java)


    override fun initData(bundle: Bundle?) {
        setupTitleBar("账号锁定", true, { finish() })

    }

    override fun initView() {

        // Read once when the view is set up, so the click sends the value stored at that moment.
        val userPas = SpHelper.getString("psw_login","")

        findViewById<Button>(ViewIds.btnAccountOut).apply {
            setOnClickListener {
                println("申请锁定-------")
                presenter.fetchAccountInfo()
                presenter.login(AccountData(userPas))
            }
        }

    }

    /**
     * Left empty, so no progress indicator appears while the lock request runs.
     */
    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    /**
     * The second button's listener is attached only on success; a failure just logs and keeps the
     * first panel visible.
     */
    override fun setResetEnabled(enabled: Boolean) {

        if (enabled) {
            println("-----锁定成功！-----")
            findViewById<LinearLayout>(ViewIds.ll1).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.ll2).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.btnAccountOuting).apply {
                setOnClickListener {

                    clearCacheAndGoLogin() //点击重新登录按钮

                    val intent=Intent()
                    intent.putExtra("data_return","finish")
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }
        }else{
            println("-------失败了！！------")
        }

    }


    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {

        // Same theme mapping as AboutActivity: missing or unknown values give the Red style.
        var is_page= SpHelper.getString("default", "default")

        when (is_page) {
            "blue" -> setTheme(R.style.Blue)
            "green" -> setTheme(R.style.NewGreen)
            "bluebird" -> setTheme(R.style.Green)
            else -> setTheme(R.style.Red)
        }

        return super.onCreateView(name, context, attrs)
    }

}
