/*
 * A single-field editor that saves a profile value through the presenter. The caller builds the
 * Intent with createIntent and launches it. The "type" extra decides which SignatureParam slot
 * carries the text: type 1 fills the second argument, type 3 the third, and any other type makes
 * the save button do nothing. hideOrgList serves as the success path: it shows a toast, sets
 * Constant.USER_INFO_RESULT_CODE and closes the screen.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.OrgView
import com.cydavan.activity.contract.SignatureRequestHandler
import com.cydavan.activity.data.bean.OrgData
import com.cydavan.activity.data.bean.SignatureParam
import com.cydavan.activity.funcation.presenter.SignaturePresenter
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import java.util.ArrayList

class SignatureActivity : BaseToolbarActivity<SignatureRequestHandler>(), OrgView {
    companion object {
        /**
         * This only builds the Intent; the caller decides how to launch it. The hint may be null,
         * and initData treats null as empty.
         */
        fun createIntent(context: Activity, type: Int, title: String, hint: String?): Intent {
            return Intent(context, SignatureActivity::class.java).apply {
                putExtra("type", type)
                putExtra("title", title)
                putExtra("hint", hint)
            }
        }
    }

    private val et_input by lazy { findViewById<EditText>(R.id.et_input) }
    private val iv_clear by lazy { findViewById<ImageView>(R.id.iv_clear) }

    /**
     * Defaults to 0 when the extra is missing, a value that matches neither save branch.
     */
    private var inputType: Int = 0
    private var userId = ""
    private var hint = ""

    override fun getActivity(): Activity = this

    override fun getLayoutResId(): Int = R.layout.activity_signature

    override fun initData(bundle: Bundle?) {
        // userId comes from preferences and is empty if it was never stored; it is sent as the
        // first SignatureParam field.
        userId = SpHelper.getString("userId", "")
        inputType = intent.getIntExtra("type", 0)
        hint = intent.getStringExtra("hint") ?: ""
        // Callers must supply "title"; the !! throws when it is absent.
        val title = intent.getStringExtra("title")!!
        setupTitleBarWithRightButton(title, true, { finish() }, "保存", {
            when (inputType) {
                1-> {
                    // Type 1 places the entered text in the second constructor slot and leaves the
                    // remaining fields null.
                    presenter.requestSignature(SignatureParam(userId, et_input.text.toString(), null, null, null, null))
                }

                3 ->
                {
                    // Type 3 places the text in the third slot instead.
                    presenter.requestSignature(SignatureParam(userId, null, et_input.text.toString(), null, null, null))
                }
            }
        }, 0)
        // The placeholder is the string resource formatted with the title.
        et_input.hint = resources.getString(R.string.view_text_hint_sign, title)
        // A non-empty hint is the current value and fills the field for editing; an empty one
        // leaves only the placeholder.
        if (this.hint.isNotEmpty()) {
            et_input.setText(hint)
        }
        if (1 == inputType) {
            // Type 1 input is capped at 20 characters; setFilters replaces any filters already on
            // the field.
            et_input.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(20)))
        }
    }

    override fun initView() {
        iv_clear.setOnClickListener {
            // Clearing the text fires afterTextChanged, which hides this clear icon again.
            et_input.setText("")
        }
        et_input.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The clear icon shows only while the field holds text.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    iv_clear.visibility = View.GONE
                } else {
                    iv_clear.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun getPresenterClass(): Class<SignaturePresenter> = SignaturePresenter::class.java

    override fun hideOrgList() {
        showMessage("更改成功")
        // Only a result code is set, with no data Intent; the caller has to reload the value
        // itself.
        setResult(Constant.USER_INFO_RESULT_CODE)
        finish()
    }

    override fun showOrgList(hasData: Boolean, it: ArrayList<OrgData>?) {
    }

    // SignaturePresenter shows the progress when a request starts and hides it when it ends.
    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    /**
     * The same theme choice as the signature screen: an unset or empty value and any unknown name
     * give R.style.Red.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        when (SpHelper.getString("default","default")) {
            "red" -> setTheme(R.style.Red)
            "" -> setTheme(R.style.Red)
            "blue" -> setTheme(R.style.Blue)
            "green" -> setTheme(R.style.NewGreen)
            "bluebird" -> setTheme(R.style.Green)
            else -> setTheme(R.style.Red)
        }



        return super.onCreateView(name, context, attrs)
    }
}
