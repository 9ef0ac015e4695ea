package com.cydavan.activity.capture

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** An app screen that opens another for a result and keeps the results it gets back. */
class Opener : AppCompatActivity() {
    val results = ArrayList<Pair<Int, Intent?>>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        results.add(resultCode to data)
    }
}
