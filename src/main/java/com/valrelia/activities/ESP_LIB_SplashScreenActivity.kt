/*
 * Splash screen that, when a connection is reported, fetches the settings and stores the client id
 * and login URI in shared preferences. Whatever the response, it then replaces the task with the
 * navigation drawer if the user is logged in, or with the login screen otherwise. Offline or on
 * failure it only shows a message and stays put, and the back key is ignored.
 */
package com.valrelia.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.models.ESP_LIB_SettingsDAO

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ESP_LIB_SplashScreenActivity : ESP_LIB_BaseActivity() {

    var apiService: ESP_LIB_APIs? = null
    internal var pref: ESP_LIB_SharedPreference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must come before setContentView, or Android throws at runtime.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.esp_lib_activity_splash_screen)
        initailize()
        // Offline only an alert is shown and no navigation happens, so the user stays on the
        // splash screen.
        if (CommonMethods().isWifiConnected(bContext!!)) {
            executeSettingsApiCall()
        } else {
            CommonMethods().showAlertMessage(getString(R.string.esp_lib_text_internet_error_heading), getString(R.string.esp_lib_text_internet_connection_error), bContext!!)
        }
    }

    private fun initailize() {
        // If bContext is null, pref stays null and the saves in the response handler are skipped.
        pref = if (bContext != null) ESP_LIB_SharedPreference(bContext!!) else null
        apiService = compRoot?.getService(this)
    }

    /**
     * Left empty so the back key cannot close the splash screen.
     */
    override fun onBackPressed() {

    }

    // Stores the login settings, then opens the home or login screen as a new task
    private fun executeSettingsApiCall() {
        val settingsApiCall = apiService?.getGetESPLIBSettings()
        settingsApiCall?.enqueue(object : Callback<ESP_LIB_SettingsDAO> {
            override fun onResponse(call: Call<ESP_LIB_SettingsDAO>, response: Response<ESP_LIB_SettingsDAO>) {
                // A null body, as with a non-successful status, skips the saves, but navigation
                // below still happens.
                if (response.body() != null) {
                    pref?.saveidenediClientId(response.body()?.idenediClientId)
                    pref?.saveidenediLoginUri(response.body()?.idenediLoginUri)
                }

                // A new preference object is used for the login check, separate from pref.
                val preferences: ESP_LIB_SharedPreference = ESP_LIB_SharedPreference(bContext!!)
                var intent: Intent = Intent(bContext, ESP_LIB_LoginActivity::class.java)

                if (preferences.isLoggedIn) {
                    intent = Intent(bContext, ESP_LIB_NavigationDrawerActivity::class.java)
                }

                // The restart intent clears the existing task, so the splash screen is not left on
                // the back stack.
                val mainIntent = Intent.makeRestartActivityTask(intent.component)
                startActivity(mainIntent)
            }

            // No navigation happens here, so the user stays on the splash screen after the
            // message.
            override fun onFailure(call: Call<ESP_LIB_SettingsDAO>, t: Throwable) {
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
            }
        })
    }

    companion object {
        /**
         * Holds the class name as plain text. It is declared var, so it can be reassigned.
         */
        var ACTIVITY_NAME = "ESP_LIB_SplashScreenActivity"
    }
}
