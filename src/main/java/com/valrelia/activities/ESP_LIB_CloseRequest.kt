/*
 * Shows a reason box on the shared comment screen and, on submit, wraps the trimmed reason in a
 * comment card. It passes the cancel call for the application to ESP_LIB_FeedbackForm.send.
 */
package com.valrelia.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.models.chat.ESP_LIB_CommentsCardDAO

/**
 * Cancelling an application (extra "applicationId") with a reason, sent as the cancellation's
 * comment; once done, the screens behind it reload.
 */
class ESP_LIB_CloseRequest : ESP_LIB_BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_ui_comment_screen)
        findViewById<AppCompatTextView>(R.id.headingtext).text = getString(R.string.esp_lib_text_cancel)
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.txtmessage).text = getString(R.string.esp_lib_text_cancel_reason)
        val reason = findViewById<AppCompatEditText>(R.id.etxtinput)
        reason.hint = getString(R.string.esp_lib_text_reason)
        findViewById<View>(R.id.btsubmit).setOnClickListener {
            // A reason made only of spaces counts as empty, so a message box is shown and nothing
            // is sent.
            if (reason.text.toString().trim().isEmpty()) {
                CommonMethods().messageBox(getString(R.string.esp_lib_text_enter_reason), this)
                return@setOnClickListener
            }
            val comment = ESP_LIB_CommentsCardDAO()
            comment.comment = reason.text.toString().trim()
            // A missing applicationId extra is sent as 0; the service is built here, so it uses
            // the base URL and token stored at the moment of submitting.
            ESP_LIB_FeedbackForm.send(this, compRoot.getService(this).cancelApplication(intent.getIntExtra("applicationId", 0), comment))
        }
    }
}
