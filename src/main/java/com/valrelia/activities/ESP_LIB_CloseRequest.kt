package com.valrelia.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R

/**
 * Cancelling an application (extra "applicationId") with a reason. The library's API has no call
 * to send it yet.
 */
class ESP_LIB_CloseRequest : ESP_LIB_BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_ui_form_screen)
        findViewById<AppCompatTextView>(R.id.headingtext).text = getString(R.string.esp_lib_text_cancel)
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btsubmit).visibility = View.GONE
    }
}
