/*
 * Shows an account-cancellation screen whose apply button opens a confirmation dialog. The
 * dialog's callback asks the presenter to log out and then to send an account update, and the
 * presenter reports back through setCountdownEnabled. A true report swaps the apply layout for a
 * success layout, whose done button clears cached data, returns RESULT_OK with a "finish" extra
 * and closes the screen; a false report only logs. The theme is picked from a stored name in
 * onCreateView.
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
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.contract.AccountRequestHandler
import com.cydavan.activity.contract.CountdownView
import com.cydavan.activity.data.bean.AccountData
import com.cydavan.activity.funcation.presenter.CancellationPresenter
import com.cydavan.activity.listener.ProgressListener
import com.cydavan.activity.utils.dialog.CancellationDialog
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

/**
 * @describe: 注销账户界面
 *
 */
class CancellationActivity : BaseToolbarActivity<AccountRequestHandler>(), CountdownView {
    /**
     * Built lazily on the first apply click, so later clicks show the same dialog instance. Its
     * callback holds this activity so it can reach the presenter.
     */
    private val mPrivacyDialog: CancellationDialog by lazy {
        CancellationDialog(
            this,
            "温馨提示",
            "确认注销账户吗？账户注销后将清除所有与账户相关的信息，请谨慎操作",
            "注销账户",
            "我再想想",
            PrivacyDialogCallback(this)
        )
    }

    override fun getActivity(): Activity {
        return this
    }

    companion object {

    }

    override fun getLayoutResId(): Int = R.layout.activity_cancellation

    override fun getPresenterClass(): Class<CancellationPresenter> =
        CancellationPresenter::class.java


    override fun initData(savedInstance: Bundle?) {
        // Passing true lets the title bar offer a back action, which just finishes the screen.
        setupTitleBar("账号注销",
            true,
            { view ->
                onBackClicked(
                    view
                )
            })

    }

    override fun initView() {
        findViewById<Button>(ViewIds.applyCancelButton).setOnClickListener {
            onApplyCancelClicked(
                it
            )
        }


    }




    private fun onApplyCancelClicked(view: View) {
        println("申请注销-------")
        mPrivacyDialog.show()



    }


    /**
     * Only onError starts the cancellation; onStart only logs, and the other two callbacks do
     * nothing.
     */
    private class PrivacyDialogCallback(private val activity: CancellationActivity) :
        ProgressListener {
        override fun onStart() {
            println("我在想想----")
        }

        override fun onError() {
            println("确定注销---")
            // The value stored under "psw_login" (empty if absent) becomes the AccountData
            // argument. Logout is requested before the account update.
            val phone =SpHelper.getString("psw_login", "");
            activity.presenter.requestLogout();
            activity.presenter.requestAccountUpdate(AccountData(phone));


        }

        override fun onComplete() {

        }

        override fun onStop() {

        }

    }

    /**
     * The done button listener is attached only in the true branch, so it exists only after a
     * successful report.
     */
    override fun setCountdownEnabled(boolean: Boolean) {
        if (boolean){
            println("-----注销成功！-----")
            findViewById<LinearLayout>(ViewIds.cancelApplyLayout).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.cancelSuccessLayout).visibility = View.VISIBLE

            findViewById<Button>(ViewIds.cancelDoneButton).setOnClickListener {

               onCancelDoneClicked(it)


            }
        }else{
            println("-------失败了！！------")

        }
    }

    private fun onCancelDoneClicked(view: View) {
        clearCacheAndGoSetting()
        val intent = Intent()
        intent.putExtra("data_return", "finish")
        // A caller that started this screen for a result can read "data_return" with the value
        // "finish" to react to the cancellation.
        setResult(RESULT_OK, intent)
        finish()
    }



    private fun onBackClicked(view: View) {
        finish()
    }


    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {

        //1.读取用户之前选中的皮肤
        val themeName = SpHelper.getString("default", "default")

        // Empty, "default" and unknown names all fall back to R.style.Red. For example, "bluebird"
        // selects R.style.Green, while "green" selects R.style.NewGreen.
        when (themeName) {

            "red" -> setTheme(R.style.Red)

            "" -> setTheme(R.style.Red)

            "green" -> setTheme(R.style.NewGreen)

            "bluebird" -> setTheme(R.style.Green)

            "blue" -> setTheme(R.style.Blue)

            "default" -> setTheme(R.style.Red)

            else -> setTheme(R.style.Red)
        }

        return super.onCreateView(name, context, attrs)

    }

}
