package com.valrelia.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaListDAO

/**
 * The feedback of an accept (isAccepted) or reject of a stage criterion: the criterion and the
 * approve or reject text, with a comment box. The library's API has no call to send it yet.
 */
class ESP_LIB_FeedbackForm : ESP_LIB_BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_ui_form_screen)
        val criteria = intent.getSerializableExtra("criteriaListDAO") as ESP_LIB_DynamicStagesCriteriaListDAO?
        val isAccepted = intent.getBooleanExtra("isAccepted", false)
        findViewById<AppCompatTextView>(R.id.headingtext).text = criteria?.name
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.txtmessage).text = if (isAccepted) criteria?.approveText else criteria?.rejectText
        findViewById<View>(R.id.btsubmit).visibility = View.GONE
    }
}
