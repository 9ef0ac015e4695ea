/*
 * Shows a tip dialog with one confirm button, centered horizontally and 80 percent of the screen
 * wide. The given content fills the description view, and updateText later rewrites both the title
 * and the description. The confirm button runs onClickListener and then dismisses the dialog.
 */
package com.cydavan.activity.utils.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import net.garrilor.kt.R

class TipsDialog2(
    context: Context,
    content: String,
    private val cancelable: Boolean = false,
    val onClickListener: () -> Unit
) : Dialog(context, R.style.PermissionXDialog) {

    private lateinit var descriptionView: TextView
    private lateinit var titleView: TextView
    
    init {
        // Set the window properties  
        val window = window
        val layoutParams = window?.attributes
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setGravity(Gravity.CENTER_HORIZONTAL)
        
        val displayMetrics = this.context.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        // For example, a 1080 px wide screen gives 864 px, and toInt drops any fraction.
        layoutParams?.width = (screenWidth * 0.8).toInt()
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        
        // The attributes are assigned back so the window applies the new width and height.
        window?.attributes = layoutParams
        
        // Inflate with the dialog's themed context
        val view = View.inflate(this.context, com.cydavan.sugarApp.R.layout.login_dialog_tips, null)
        setContentView(view)
        
        val positiveBtn = findViewById<Button>(R.id.positiveBtn)
        descriptionView = findViewById<TextView>(R.id.tvDesc)
        titleView = findViewById<TextView>(R.id.title)
        
        // Set the description text
        descriptionView.text = content
        
        // Setup confirm button
        positiveBtn.setOnClickListener {
            onClickListener()
            dismiss()
        }
        
        // Set cancelable properties
        setCancelable(cancelable)
        // With the default false, neither the back key nor an outside tap closes the dialog, which
        // leaves the confirm button as the only way out.
        setCanceledOnTouchOutside(cancelable)
    }
    
    fun updateText(title: String, content: String) {
        titleView.text = title
        descriptionView.text = content
    }
}
