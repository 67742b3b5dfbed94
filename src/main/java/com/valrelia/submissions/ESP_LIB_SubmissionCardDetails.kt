/*
 * Reads the response and link counts from intent extras, shows the response name as the heading
 * and a two-line summary in the message view, and hides the input and submit controls.
 */
package com.valrelia.submissions

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.models.form.ESP_LIB_DynamicResponseDAO
import com.valrelia.models.form.ESP_LIB_LinkApplicationsDAO

/**
 * The linked-applications card of an application: how many linked applications are pending,
 * accepted and rejected, and whether more may be submitted.
 */
class ESP_LIB_SubmissionCardDetails : ESP_LIB_BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_ui_form_screen)
        // Both extras are optional: a missing one comes back null, while a value of another type
        // throws ClassCastException at the cast.
        val response = intent.getSerializableExtra("actualResponseJson") as ESP_LIB_DynamicResponseDAO?
        val links = intent.getSerializableExtra("linkApplicationsDAO") as ESP_LIB_LinkApplicationsDAO?
        findViewById<AppCompatTextView>(R.id.headingtext).text = response?.name
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }
        findViewById<View>(R.id.etxtinput).visibility = View.GONE
        findViewById<View>(R.id.btsubmit).visibility = View.GONE
        // The else branch covers the whole concatenation; for example, counts 2, 1 and 0 with
        // submission not allowed give the summary formatted with 2, 1 and 0, then a newline, then
        // the not-allowed text.
        findViewById<AppCompatTextView>(R.id.txtmessage).text = if (links == null) "" else
            getString(R.string.esp_lib_text_link_summary, links.pendingLinkApplications,
                links.acceptedLinkApplications, links.rejectedLinkApplications) + "\n" +
                getString(if (links.isSubmissionAllowed) R.string.esp_lib_text_submission_allowed else R.string.esp_lib_text_submission_not_allowed)
    }
}
