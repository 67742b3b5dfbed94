/*
 * Runs the login screen: a user signs in with email and password, or through an external
 * authorization page, and a base-URL editor is hidden behind repeated logo taps. SignInUser
 * validates the input, then executeTokenApiCall sends a password grant, and a non-null response
 * body is handed to ESP_LIB_TokenCaller().populateTokeData together with views and pref. Each
 * onResume sends any stored Idenedi code through executeSendIdenediCodeApiCall. EventBus events,
 * received only between onStart and onStop, open an organization picker and then request a
 * refresh-token grant. initailize must set pref and apiService before any listener or lifecycle
 * callback uses them.
 */
package com.valrelia.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.fragments.ESP_LIB_SelectOrganizationWindow
import com.valrelia.models.token.ESP_LIB_PostTokenDAO
import com.valrelia.models.token.ESP_LIB_TokenDAO

import java.io.IOException

import kotlinx.android.synthetic.main.esp_lib_activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The typed email and password are kept in fields so that dataRefreshEvent, which runs later from
 * an event, can reuse them.
 */
class ESP_LIB_LoginActivity : ESP_LIB_BaseActivity() {

    internal var pref: ESP_LIB_SharedPreference? = null
    /**
     * Stays null when getCompRoot() returns null, and every request below is chained with ?. on
     * it, so no request is sent in that case.
     */
    var apiService: ESP_LIB_APIs? = null
    /**
     * email and password are overwritten at the start of every SignInUser call, even when
     * validation then fails.
     */
    var email = ""
    var password = ""
    /**
     * Counts logo taps and is reset to 0 when the URL editor opens, so every sixth tap after a
     * reset opens it again.
     */
    internal var ClickCount = 0
    /**
     * Kept as a field so that dataRefreshEvent can dismiss the picker it opened.
     */
    var alertOrgWindowESPLIB: ESP_LIB_SelectOrganizationWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_activity_login)

        // Must come before the listener setup, because the Idenedi button check further down reads
        // pref directly during onCreate.
        initailize()

        url_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val url: String = url_text.text.toString()

                // The empty check runs first and then checkURL, so only a URL that passes both is
                // saved.
                if (url.isEmpty()) {
                    CommonMethods().messageBox(
                        getString(R.string.esp_lib_text_enterbaseurl),
                        getBContext() as Activity?
                    )
                } else if (!CommonMethods().checkURL(url)) {
                    CommonMethods().messageBox(
                        getString(R.string.esp_lib_text_entervalidurl),
                        getBContext() as Activity?
                    )
                } else {
                    pref?.saveBaseUrl(url)
                    url_view.visibility = View.GONE
                    login_view.visibility = View.VISIBLE
                    val intent = Intent(getBContext(), ESP_LIB_SplashScreenActivity::class.java)
                    // makeRestartActivityTask clears the current task and makes the splash screen
                    // its new root, so startup runs again after the new base URL is stored.
                    val mainIntent: Intent = Intent.makeRestartActivityTask(intent.component)
                    startActivity(mainIntent)
                }
            }
        })

        // Tapping the logo more than five times reveals the base URL editor
        logo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ClickCount++
                if (ClickCount > 5) {
                    CommonMethods().messageBox(
                        getString(R.string.esp_lib_text_youaredevelopernow),
                        getBContext() as Activity?
                    )
                    url_text.setText(pref?.getBaseUrl())
                    url_view.visibility = View.VISIBLE
                    login_view.visibility = View.GONE
                    ClickCount = 0
                }
            }

        })

        email_input.addTextChangedListener(object : TextWatcher {
            // Validation runs after every edit, so the field error appears or clears as soon as
            // isValidEmailAddress changes its answer for the current text.
            override fun afterTextChanged(editable: Editable) {
                val email: String = editable.toString()
                if (!CommonMethods().isValidEmailAddress(email)) {
                    tilFieldLabel.isErrorEnabled = true
                    tilFieldLabel.error = getString(R.string.esp_lib_text_invalidemail)
                } else {
                    tilFieldLabel.isErrorEnabled = false
                    tilFieldLabel.error = null
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        login_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SignInUser()
            }
        })

        // A null or empty stored client id hides both the Idenedi button and the "or" separator.
        if (pref?.getidenediClientId().isNullOrEmpty()) {
            idenedi_login_btn.visibility = View.GONE
            txtor.visibility = View.GONE
        }

        idenedi_login_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(getBContext(), ESP_LIB_WebViewScreenActivity::class.java)
                intent.putExtra("heading", getString(R.string.esp_lib_text_logineithidenedi))
                // Builds an authorization-code request from the stored login URI and client id;
                // onResume sends any code that has since been stored in pref.
                intent.putExtra(
                    "url",
                    pref?.getidenediLoginUri() + "/authorization/?response_type=code&client_id=" + pref?.getidenediClientId() + "&redirect_uri=" + "https://app-qa.example/login"
                )
                intent.putExtra("isIdenedi", true)
                startActivity(intent)
            }
        })

        forgot_password.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(getBContext(), ESP_LIB_ForgotPassword::class.java)
                startActivity(intent)
            }
        })
    }

    private fun initailize() {
        pref = getBContext()?.let { ESP_LIB_SharedPreference(it) }
        apiService = getCompRoot()?.getService(this)
    }

    private fun SignInUser() {
        email = email_input.text.toString().trim()
        // The password is trimmed before the length check, so "  abc12 " becomes "abc12", five
        // characters, and fails the six-character minimum.
        password = password_input.text.toString().trim()

        // The checks run in order, and the first one that fails shows its alert and ends the call;
        // an empty email and a malformed email get the same message.
        if (email.isEmpty()) {
            getBContext()?.let {
                CommonMethods().showAlertMessage(
                    getString(R.string.esp_lib_text_login_email_label),
                    getString(R.string.esp_lib_text_login_email_error),
                    it
                )
            }

        } else if (!CommonMethods().isValidEmailAddress(email)) {
            getBContext()?.let {
                CommonMethods().showAlertMessage(
                    getString(R.string.esp_lib_text_login_email_label),
                    getString(R.string.esp_lib_text_login_email_error),
                    it
                )
            }

        } else if (password.isEmpty()) {
            getBContext()?.let {
                CommonMethods().showAlertMessage(
                    getString(R.string.esp_lib_text_login_password_label),
                    getString(R.string.esp_lib_text_login_valid_password_error),
                    it
                )
            }

        } else if (password.length < 6) {
            getBContext()?.let {
                CommonMethods().showAlertMessage(
                    getString(R.string.esp_lib_text_login_password_label),
                    getString(R.string.esp_lib_text_length_password_error),
                    it
                )
            }

        } else {
            // The token request is sent only when isWifiConnected returns true; otherwise the
            // internet-error alert is shown.
            if (CommonMethods().isWifiConnected(getBContext()!!)) {
                val postTokenDAO = ESP_LIB_PostTokenDAO()
                // Fixed client id and grant type for a password grant; the username is the
                // validated email.
                postTokenDAO.client_id = "ESPMobile"
                postTokenDAO.grant_type = "password"
                postTokenDAO.password = password
                postTokenDAO.username = email
                executeTokenApiCall(postTokenDAO)
            } else {
                CommonMethods().showAlertMessage(
                    getString(R.string.esp_lib_text_internet_error_heading),
                    getString(R.string.esp_lib_text_internet_connection_error),
                    getBContext()!!
                )
            }
        }
    }


    private fun executeTokenApiCall(postTokenDAO: ESP_LIB_PostTokenDAO) {
        // The loader is shown before the request; the error and failure branches hide it, and the
        // success branch passes loadingView on to populateTokeData.
        loadingView.visibility = View.VISIBLE

        this.apiService?.getToken(
            postTokenDAO.grant_type,
            postTokenDAO.username,
            postTokenDAO.password,
            postTokenDAO.client_id
        )?.enqueue(object : Callback<ESP_LIB_TokenDAO> {
            override fun onResponse(
                call: Call<ESP_LIB_TokenDAO>,
                response: Response<ESP_LIB_TokenDAO>
            ) {

                // A non-null body is taken as success; otherwise the error branch reads errorBody
                // instead.
                if (response.body() != null) {
                    ESP_LIB_TokenCaller().populateTokeData(
                        response,
                        getBContext(),
                        pref,
                        loadingView,
                        supportFragmentManager,
                        password,
                        apiService,
                        txtenteremailpass
                    )
                } else {
                    loadingView.visibility = View.GONE
                    var errorMessage = ""
                    try {
                        // If errorBody is null, the text passed on is "null", and a null result
                        // from invalidAttempts becomes an empty message.
                        errorMessage =
                            ESP_LIB_TokenCaller().invalidAttempts(
                                response.errorBody()?.string().toString(),
                                getBContext(),
                                loadingView
                            ) ?: ""
                        getBContext()?.let {
                            CommonMethods().showAlertMessage(
                                getString(R.string.esp_lib_text_login_label),
                                errorMessage,
                                it
                            )
                        }
                    } catch (e: IOException) {
                        // An IOException while reading the error body is only logged, so in that
                        // case no alert is shown.
                        e.printStackTrace()
                    }
                }
            }

            // Covers the case where no HTTP response arrives at all, and it shows only a generic
            // message.
            override fun onFailure(call: Call<ESP_LIB_TokenDAO>?, t: Throwable?) {
                loadingView.visibility = View.GONE
                CommonMethods().messageBox(
                    getString(R.string.esp_lib_text_some_thing_went_wrong),
                    getBContext() as Activity?
                )
            }
        })

    }

    private fun executeSendIdenediCodeApiCall() {

        loadingView.visibility = View.VISIBLE
        this.apiService?.getIdenedirefreshToken(
            "password",
            "",
            "",
            "ESPMobile",
            pref?.getIdenediCode()!!
        )?.enqueue(object : Callback<ESP_LIB_TokenDAO> {
            override fun onResponse(
                call: Call<ESP_LIB_TokenDAO>,
                response: Response<ESP_LIB_TokenDAO>
            ) {
                // The loader is hidden as soon as any response arrives, before populateTokeData
                // runs.
                loadingView.visibility = View.GONE

                if (response.body() != null) {

                    val tokenDAO = response.body()
                    val refresh_token: String? = tokenDAO?.refresh_token
                    // The refresh token is saved before populateTokeData runs, so it is already
                    // stored for a later dataRefreshEvent.
                    pref?.saveRefreshToken(refresh_token)

                    ESP_LIB_TokenCaller().populateTokeData(
                        response,
                        getBContext(),
                        pref,
                        loadingView,
                        supportFragmentManager,
                        password,
                        apiService,
                        txtenteremailpass
                    )
                } else {
                    // On a 400 nothing is shown and the stored code is kept, so the next onResume
                    // sends it again; any other error code shows a message and clears the code.
                    if (response.code() != 400) {
                        CommonMethods().messageBox(
                            getString(R.string.esp_lib_text_some_thing_went_wrong),
                            getBContext() as Activity?
                        )
                        pref?.saveIdenediCode(null)
                    }
                }
            }

            override fun onFailure(call: Call<ESP_LIB_TokenDAO>?, t: Throwable?) {
                loadingView.visibility = View.GONE
                CommonMethods().messageBox(
                    getString(R.string.esp_lib_text_some_thing_went_wrong),
                    getBContext() as Activity?
                )
            }
        })

    }

    /**
     * Delivered on the main thread; the picker is created only when the event body is non-null,
     * and because it cannot be cancelled, the user must make a choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOrganizationWindow(eventclick: EventTriggers.popOrganizationWindow) {
        alertOrgWindowESPLIB =
            eventclick.body?.let { ESP_LIB_SelectOrganizationWindow.newInstance(it) }
        alertOrgWindowESPLIB?.show(
            supportFragmentManager,
            getBContext()?.getString(R.string.esp_lib_text_alert)
        )
        alertOrgWindowESPLIB?.isCancelable = false
    }

    /**
     * Builds a refresh-token grant from the stored scope and refresh token plus the email and
     * password captured by SignInUser; after an Idenedi login those fields may still be empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataRefreshEvent(eventclick: EventTriggers.RefreshData) {
        alertOrgWindowESPLIB?.dismiss()
        val postTokenDAO = ESP_LIB_PostTokenDAO()
        postTokenDAO.client_id = "ESPMobile"
        postTokenDAO.grant_type = "refresh_token"
        postTokenDAO.password = password
        postTokenDAO.username = email
        postTokenDAO.scope = pref?.getScopeId()
        postTokenDAO.refresh_token = pref?.getRefreshToken()
        ESP_LIB_TokenCaller().executeRefreshTokenApiCall(
            postTokenDAO,
            loadingView,
            apiService,
            getBContext(),
            pref,
            txtenteremailpass
        )
    }

    override fun onStart() {
        super.onStart()
        // EventBus rejects a second registration of the same subscriber, so the check guards
        // against a repeated onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Events posted after this point are not delivered to this screen until it starts again.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, and also when the user
        // returns from the web view.
        if (!pref?.getIdenediCode().isNullOrEmpty()) {
            executeSendIdenediCodeApiCall()
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored while the loading view is visible, so the screen stays open
        // during a pending request.
        if (loadingView.visibility == View.GONE) {
            super.onBackPressed()
        }
    }

}
