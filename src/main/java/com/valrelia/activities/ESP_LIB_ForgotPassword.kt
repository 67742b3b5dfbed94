/*
 * Lets a user ask for a password-reset e-mail. onCreate loads the layout and calls initialize,
 * which fetches the API service and sets up the toolbar, before it wires the listeners. While the
 * user types, a text watcher checks each new text and turns the recover button and the field error
 * on or off. A click, when connected, runs executeRecoverEmailCall, which posts the typed address
 * and reports the outcome in an alert.
 */
package com.valrelia.activities

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.models.ESP_LIB_ForgotPasswordDAO

import kotlinx.android.synthetic.main.esp_lib_activity_forgot_password.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ESP_LIB_ForgotPassword : ESP_LIB_BaseActivity() {
    /**
     * Filled by initialize from compRoot. It stays null if compRoot is null, and then the safe
     * call in executeRecoverEmailCall enqueues nothing.
     */
    var apiService: ESP_LIB_APIs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        // The synthetic view references used below resolve only after this layout is set.
        setContentView(R.layout.esp_lib_activity_forgot_password)
        initialize()

        btrecover.setOnClickListener {
            // The request is sent only when CommonMethods reports a network connection. Otherwise an
            // alert is shown and nothing is sent.
            if (CommonMethods().isWifiConnected(bContext!!)) {
                executeRecoverEmailCall()
            } else {
                CommonMethods().showAlertMessage(getString(R.string.esp_lib_text_internet_error_heading), getString(R.string.esp_lib_text_internet_connection_error), bContext!!)
            }
        }

        // Enable the recover button only while the entered e-mail is valid
        etxtemail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Runs on every edit, including deleting down to an empty field. Until the first edit,
            // the button keeps whatever state the layout gives it.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                val email = charSequence.toString()

                // An invalid address disables the button, dims it to half opacity, gives it the
                // grey background and shows the error. A valid one reverses all four steps.
                if (!CommonMethods().isValidEmailAddress(email)) {
                    btrecover.isEnabled = false
                    btrecover.alpha = 0.5f
                    btrecover.setBackgroundResource(R.drawable.esp_lib_drawable_draw_bg_grey_disable_button)
                    emailLabel.isErrorEnabled = true
                    emailLabel.error = getString(R.string.esp_lib_text_invalidemail)
                } else {
                    btrecover.isEnabled = true
                    btrecover.alpha = 1.0f
                    btrecover.setBackgroundResource(R.drawable.esp_lib_drawable_draw_bg_green)
                    emailLabel.isErrorEnabled = false
                    // The message is also cleared, so no stale error text remains once errors are
                    // turned off.
                    emailLabel.error = ""
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }


    private fun initialize() {
        apiService = compRoot?.getService(this)
        setSupportActionBar(gradientcurvetoolbar)
        supportActionBar?.title = ""
        headingtext.text = getString(R.string.esp_lib_text_forgot_password)

        // The back arrow goes through the normal back handling, as the system back key does.
        ibToolbarBack.setOnClickListener { onBackPressed() }

    }

    private fun executeRecoverEmailCall() {
        loadingView.visibility = View.VISIBLE
        val esplibForgotPasswordDAO = ESP_LIB_ForgotPasswordDAO()
        // Reads the field at click time, so the address sent is the one the watcher last checked.
        esplibForgotPasswordDAO.emailAddress = etxtemail.text.toString()

        val recoverEmailObservable = apiService?.postResetEmail(esplibForgotPasswordDAO)
        // Retrofit runs the call in the background. On Android it delivers these callbacks on the
        // main thread, so the views can be updated directly.
        recoverEmailObservable?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                loadingView.visibility = View.GONE
                var headerText = getString(R.string.esp_lib_text_error)
                var bodyText = getString(R.string.esp_lib_text_some_thing_went_wrong)

                // Any non-successful status keeps the generic error texts set above. The response
                // body is not read in either case.
                if (response.isSuccessful) {
                    headerText = getString(R.string.esp_lib_text_reset_link_sent)
                    bodyText = getString(R.string.esp_lib_text_recovery_email_sent)
                }
                CommonMethods().showAlertMessage(headerText, bodyText, bContext!!)
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                loadingView.visibility = View.GONE
                // Reached when no HTTP response arrives at all, for example on a network error. It
                // uses messageBox with the context cast to Activity instead of the alert used for
                // responses.
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
            }
        })
    }
}
