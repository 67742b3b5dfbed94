/*
 * Reuses the generic form layout: it hides the text input, shows the message and the stored
 * profile picture, and relabels the submit button as confirm. The picture URL comes from
 * ESP_LIB_SharedPreference, where ESP_LIB_SelectOrganizationWindow saves the chosen persona's
 * image.
 */
package com.valrelia.identityVerification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.common.ESP_LIB_SharedPreference

/**
 * Before a signed criterion is accepted or rejected, the assessor confirms that the verified
 * profile picture shows the applicant. Confirming returns RESULT_OK with the criterion, the
 * application and isAccepted it was opened with (request code 3); back returns RESULT_CANCELED.
 */
class ESP_LIB_Verify_Identity : ESP_LIB_BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_ui_form_screen)
        findViewById<AppCompatTextView>(R.id.headingtext).text = getString(R.string.esp_lib_text_verify_identity)
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }
        findViewById<View>(R.id.etxtinput).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.txtmessage).text = getString(R.string.esp_lib_text_verify_identity_message)
        val picture = findViewById<ImageView>(R.id.ivpicture)
        picture.visibility = View.VISIBLE
        // The default profile drawable shows while the image loads and stays if the URL is null or
        // fails to load.
        Glide.with(this).load(ESP_LIB_SharedPreference(this).profilePic)
            .placeholder(R.drawable.esp_lib_drawable_default_profile_picture)
            .error(R.drawable.esp_lib_drawable_default_profile_picture).into(picture)
        val confirm = findViewById<android.widget.Button>(R.id.btsubmit)
        confirm.text = getString(R.string.esp_lib_text_confirm)
        confirm.setOnClickListener {
            val data = Intent()
            // The extras are copied through unchanged, so the caller can act on the same
            // criterion. A missing isAccepted becomes false.
            data.putExtra("actualResponseJson", intent.getSerializableExtra("actualResponseJson"))
            data.putExtra("criteriaListDAO", intent.getSerializableExtra("criteriaListDAO"))
            data.putExtra("isAccepted", intent.getBooleanExtra("isAccepted", false))
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
