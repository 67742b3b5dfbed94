/*
 * Handles a login token response: it rewrites the user's role, saves tokens and user data to
 * shared preferences, and chooses the next screen. populateTokeData is the entry point; with one
 * applicant organization it saves everything and calls executeLabelApiCall, and with several it
 * either refreshes the token for the stored scope through executeRefreshTokenApiCall or posts an
 * event asking for an organization choice. Both paths meet in executeLabelApiCall, which saves
 * labels, checks the user's locales, and sends staff roles home while other roles go through
 * executeApplicantCall's profile check. Every network step is an asynchronous Retrofit callback
 * that shows or hides loadingView, and invalidAttempts turns a failed refresh's error body into a
 * message.
 */
package com.valrelia.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.valrelia.ESP_LIB_ESPApplication
import com.valrelia.R
import com.valrelia.activities.ui.profile.ESP_LIB_ProfileMainScreen
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_Enums
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.profile.ESP_LIB_ApplicationProfileDAO
import com.valrelia.models.token.ESP_LIB_PersonaDAO
import com.valrelia.models.token.ESP_LIB_PostTokenDAO
import com.valrelia.models.token.ESP_LIB_TokenDAO
import com.valrelia.models.token.ESP_LIB_UserDAO
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import utilities.model.ESP_LIB_Labels

/**
 * Holds no state of its own; all shared state lives in the ESP_LIB_SharedPreference passed into
 * each method.
 */
class ESP_LIB_TokenCaller {

    /**
     * Starting point after a successful token request; the caller supplies the view to hide, the
     * preference store, and the password to keep alongside the token.
     */
    fun populateTokeData(
        response: Response<ESP_LIB_TokenDAO>,
        bContext: Context?,
        pref: ESP_LIB_SharedPreference?,
        loadingView: View,
        supportFragmentManager: FragmentManager,
        password: String?,
        apiService: ESP_LIB_APIs?,
        txtenteremailpass: AppCompatTextView?
    ) {
        // Retrofit keeps the parsed body in the Response, so the role changes below act on this
        // same object. A null body or null personas makes the check below throw
        // NullPointerException, while an empty personas string goes to the login-error alert at
        // the end.
        val loginResponse = response.body()
        //persona check
        if (response.body()?.personas?.isNotEmpty() ?: throw NullPointerException("")) {
            //user role handling
            val personaIDInt: Int = response.body()?.applicantPersonaId?.toIntOrNull() ?: 0
            // Role mapping: a positive applicantPersonaId turns admin or user into applicant, and
            // zero turns them into assessor. For example, applicantPersonaId "12" with role
            // "Admin" becomes applicant, while a missing or non-numeric id counts as 0, so role
            // "User" becomes assessor.
            if ((personaIDInt > 0) && (response.body()?.role.equals(
                    ESP_LIB_Enums.admin.toString(),
                    true
                ) || response.body()?.role.equals(ESP_LIB_Enums.user.toString(), true))
            ) {
                response.body()?.role = ESP_LIB_Enums.applicant.toString()
            } else if ((personaIDInt == 0) && (response.body()?.role.equals(
                    ESP_LIB_Enums.admin.toString(),
                    true
                ) || response.body()?.role.equals(ESP_LIB_Enums.user.toString(), true))
            ) {
                response.body()?.role = ESP_LIB_Enums.assessor.toString()
            } else if ((personaIDInt == 0) && response.body()?.role.equals(
                    ESP_LIB_Enums.applicant.toString(),
                    true
                )
            ) {
                // Assigning the enum text here only changes the letter case of an existing
                // applicant role; roles matching no branch, such as applicant with a positive id,
                // stay as received.
                response.body()?.role = ESP_LIB_Enums.applicant.toString()
            }

            //handling personas
            val jsonDataString = response.body()?.personas
            // personas holds a JSON array as text, which Gson decodes here. A null or empty list
            // skips everything below without touching loadingView or showing any message.
            val personaDAOList: List<ESP_LIB_PersonaDAO>? =
                Gson().fromJson(jsonDataString, object : TypeToken<ArrayList<ESP_LIB_PersonaDAO?>?>() {}.type)
            personaDAOList?.takeIf { it.isNotEmpty() }?.let {
                val appOrganization = CommonMethods().getApplicantOrganization(it, bContext)
                // An empty organization result ends the whole method; this return leaves
                // populateTokeData, not just the lambda, because let is inline.
                if (appOrganization.isNullOrEmpty()) {
                    loadingView.visibility = View.GONE
                    bContext?.let { itD ->
                        CommonMethods().showAlertMessage(
                            itD.getString(R.string.esp_lib_text_login_label),
                            itD.getString(
                                R.string.esp_lib_text_login_error
                            ), bContext
                        )
                    }
                    return
                }
                // The password is stored on the body so that the saved user and any later refresh
                // request carry it.
                response.body()?.password = password
                // With exactly one organization, its id becomes the token scope and its name and
                // image are saved for display.
                if (appOrganization.size == 1) {
                    pref?.saveShowOrganizationMenu(false)
                    val dao = ESP_LIB_UserDAO().apply {
                        this.loginResponse = response.body()
                    }
                    pref?.saveAccessToken(dao.loginResponse?.access_token)
                    pref?.saveUser(dao)
                    pref?.saveUserEmail(response.body()?.email)
                    pref?.saveUserEmail(response.body()?.email)
                    pref?.saveUserPassword(response.body()?.password)
                    pref?.saveScopeId(appOrganization[0].id)
                    pref?.saveOrganizationName(appOrganization[0].orgName)
                    pref?.saveProfilePic(appOrganization[0].orgImageUrl)
                    pref?.saveRefreshToken(response.body()?.refresh_token)

                    //save selected user role

                    val roleValue = if (response.body()?.role
                            .equals(ESP_LIB_Enums.admin.toString(), true)
                        || response.body()?.role.equals(ESP_LIB_Enums.user.toString(), true)
                        || response.body()?.role.equals(ESP_LIB_Enums.assessor.toString(), true)
                    ) {
                        // admin, user and assessor are all saved as assessor, and any other role
                        // is saved unchanged. A role that kept admin because the persona id was
                        // negative would also be saved as assessor.
                        ESP_LIB_Enums.assessor.toString()
                    } else {
                        response.body()?.role
                    }
                    pref?.saveSelectedUserRole(roleValue)

                    // Label loading needs a non-null context; without one nothing further happens
                    // and the loader keeps its current state.
                    bContext?.let {
                        executeLabelApiCall(
                            response,
                            loadingView,
                            apiService,
                            pref,
                            it, txtenteremailpass
                        )
                    }
                } else if (appOrganization.size > 1) {
                    // The refresh token is saved before the branch, so both the stored-scope path
                    // and the picker path can use it later.
                    pref?.saveRefreshToken(response.body()?.refresh_token)
                    //multiple organizations
                    if (pref?.scopeId != null && pref.scopeId.length > 0) {
                        // An organization chosen earlier still has its scope saved, so the user is
                        // logged straight into it with a refresh_token grant and no picker is
                        // shown.
                        pref.saveUserEmail(response.body()?.email)
                        pref.saveUserPassword(response.body()?.password)
                        val postTokenDAO = ESP_LIB_PostTokenDAO().apply {
                            this.client_id = "ESPMobile"
                            this.grant_type = "refresh_token"
                            this.password = response.body()?.password
                            this.username = response.body()?.email
                            this.scope = pref.scopeId
                            this.refresh_token = response.body()?.refresh_token
                        }
                        executeRefreshTokenApiCall(
                            postTokenDAO, loadingView, apiService,
                            bContext, pref, txtenteremailpass
                        )
                    } else {
                        // With no stored scope, the original token response goes out on the event
                        // bus so a subscriber can show the organization list.
                        loadingView.visibility = View.GONE
                        EventBus.getDefault()
                            .post(EventTriggers.popOrganizationWindow(loginResponse))
                    }
                }
            }
        } else {
            // Reached when personas is an empty string.
            loadingView.visibility = View.GONE
            bContext?.let {
                CommonMethods().showAlertMessage(
                    it.getString(R.string.esp_lib_text_login_label),
                    it.getString(R.string.esp_lib_text_login_error),
                    bContext
                )
            }
        }
    }

    /**
     * Second step of every successful login path; it requires that saveUser has already run,
     * because it reads personas and organizationId back from preferences rather than from
     * serviceResponse.
     */
    fun executeLabelApiCall(
        serviceResponse: Response<ESP_LIB_TokenDAO>,
        loadingView: View,
        apiService: ESP_LIB_APIs?,
        pref: ESP_LIB_SharedPreference?,
        bContext: Context,
        txtenteremailpass: AppCompatTextView?
    ) {
        loadingView.visibility = View.VISIBLE
        val call = apiService?.labels
        call?.enqueue(object : Callback<ESP_LIB_Labels?> {
            override fun onResponse(call: Call<ESP_LIB_Labels?>, response: Response<ESP_LIB_Labels?>) {
                // Labels are saved even when the body is null.
                pref?.savelabels(response.body())
                loadingView.visibility = View.GONE
                val personas = pref?.user?.loginResponse?.personas
                val organizationId = pref?.user?.loginResponse?.organizationId
                try {
                    // Each persona whose orgId matches the stored organizationId, ignoring case,
                    // drives navigation; if several match, each one acts in turn.
                    val jsonArray = JSONArray(personas)
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        if (organizationId.equals(jsonObject.getString("orgId"), true)) {
                            // Splits the locales text on commas and drops trailing empty parts, so
                            // "en,fr," becomes ["en", "fr"].
                            val lang = jsonObject.getString("locales")
                            val strSeparator = ","
                            val myList: ArrayList<String> = ArrayList(
                                listOf(
                                    *lang.split(strSeparator.toRegex())
                                        .dropLastWhile { it.isEmpty() }.toTypedArray())
                            )
                            // The role is taken from the response passed in, which already holds
                            // the rewritten role, not from the stored user.
                            val loginResponse = serviceResponse.body()
                            pref?.user?.role = loginResponse?.role

                            if (loginResponse?.role.equals(
                                    ESP_LIB_Enums.admin.toString(),
                                    true
                                ) || loginResponse?.role.equals(
                                    ESP_LIB_Enums.user.toString(),
                                    true
                                ) || loginResponse?.role.equals(
                                    ESP_LIB_Enums.assessor.toString(),
                                    true
                                )
                            ) {
                                loadingView.visibility = View.GONE
                                // If the saved language is one of the organization's locales, the
                                // user goes home, unless the text view is showing the not-linked
                                // message.
                                if (myList.contains(pref?.language)) {
                                    if (txtenteremailpass?.text.toString() != bContext.getString(R.string.esp_lib_text_idenedinotlinkedtext))
                                        callIntentToClass(bContext)
                                } else {
                                    //auto change and restart
                                    pref?.savelanguage(myList[0])
                                    // Otherwise the first locale is saved and the app restarts
                                    // from the splash screen so the new language takes effect.
                                    bContext.startActivity(
                                        Intent.makeRestartActivityTask(
                                            Intent(
                                                bContext,
                                                ESP_LIB_SplashScreenActivity::class.java
                                            )
                                                .component
                                        )
                                    )
                                }
                            } else {
                                // Applicants are not sent home directly; their profile state
                                // decides where they go.
                                executeApplicantCall(myList, loadingView, apiService!!, pref, bContext, txtenteremailpass)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // Malformed personas JSON, or a persona missing orgId or locales, ends up
                    // here; it hides the loader and shows no message.
                    loadingView.visibility = View.GONE
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ESP_LIB_Labels?>, t: Throwable) {
                loadingView.visibility = View.GONE
                // messageBox needs an Activity, so bContext must be one or this cast throws
                // ClassCastException.
                CommonMethods().messageBox(
                    bContext.getString(R.string.esp_lib_text_some_thing_went_wrong),
                    bContext as Activity
                )
            }
        })
    }

    /**
     * Inside a host app it reports success over the event bus and closes the login activity. As a
     * standalone app it opens the navigation drawer in a fresh task, because
     * makeRestartActivityTask sets NEW_TASK and CLEAR_TASK, which drops the login screens.
     */
    private fun callIntentToClass(bContext: Context?) {
        if (ESP_LIB_ESPApplication.instance!!.isLibraryComponent) {
            EventBus.getDefault().post(EventTriggers.LibraryLoginSuccess())
            (bContext as Activity).finish()
        } else {
            bContext?.startActivity(
                Intent.makeRestartActivityTask(
                    Intent(bContext, ESP_LIB_NavigationDrawerActivity::class.java).component
                )
            )
        }
    }

    /**
     * Exchanges the saved refresh token for an access token scoped to a single organization.
     */
    fun executeRefreshTokenApiCall(
        postTokenDAO: ESP_LIB_PostTokenDAO,
        loadingView: View,
        apiService: ESP_LIB_APIs?,
        bContext: Context?,
        pref: ESP_LIB_SharedPreference?,
        txtenteremailpass: AppCompatTextView?
    ) {
        loadingView.visibility = View.VISIBLE
        // scope is passed as both the first and sixth arguments, matching the order in the
        // getRefreshToken declaration.
        val call = apiService?.getRefreshToken(
            postTokenDAO.scope,
            postTokenDAO.grant_type,
            postTokenDAO.username,
            postTokenDAO.password,
            postTokenDAO.client_id,
            postTokenDAO.scope,
            postTokenDAO.refresh_token
        )
        call?.enqueue(object : Callback<ESP_LIB_TokenDAO> {
            override fun onResponse(call: Call<ESP_LIB_TokenDAO>, responseData: Response<ESP_LIB_TokenDAO>) {
                // A non-null body gets the same role mapping as populateTokeData, but no
                // organization data is saved again, because the scope already exists.
                if (responseData.body() != null) {
                    //populate data
                    if (responseData.body()?.personas?.isNotEmpty() ?: throw NullPointerException("")) {
                        //user role handling
                        val personaIDInt: Int = responseData.body()?.applicantPersonaId?.toIntOrNull() ?: 0
                        if ((personaIDInt > 0) && (responseData.body()?.role.equals(
                                ESP_LIB_Enums.admin.toString(),
                                true
                            ) || responseData.body()?.role.equals(ESP_LIB_Enums.user.toString(), true))
                        ) {
                            responseData.body()?.role = ESP_LIB_Enums.applicant.toString()
                        } else if ((personaIDInt == 0) && (responseData.body()?.role.equals(
                                ESP_LIB_Enums.admin.toString(),
                                true
                            ) || responseData.body()?.role.equals(ESP_LIB_Enums.user.toString(), true))
                        ) {
                            responseData.body()?.role = ESP_LIB_Enums.assessor.toString()
                        } else if ((personaIDInt == 0) && responseData.body()?.role.equals(
                                ESP_LIB_Enums.applicant.toString(),
                                true
                            )
                        ) {
                            responseData.body()?.role = ESP_LIB_Enums.applicant.toString()
                        }

                        val dao = ESP_LIB_UserDAO().apply {
                            this.loginResponse = responseData.body()
                        }
                        pref?.saveAccessToken(dao.loginResponse?.access_token)
                        pref?.saveUser(dao)
                        // Goes on to the shared label step; the non-null assertion throws if no
                        // context was supplied.
                        executeLabelApiCall(responseData, loadingView, apiService, pref, bContext!!, txtenteremailpass)
                    }
                } else {
                    loadingView.visibility = View.GONE
                    try {
                        // A missing error body becomes the text "null", which fails JSON parsing
                        // in invalidAttempts and produces the generic login error. string() can
                        // throw IOException, which the catch below handles.
                        invalidAttempts(responseData.errorBody()?.string().toString(),bContext,loadingView)?.let {
                            bContext?.let { itC ->
                                CommonMethods().showAlertMessage(
                                    itC.getString(R.string.esp_lib_text_login_label),
                                    it,
                                    bContext
                                )
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ESP_LIB_TokenDAO>, t: Throwable) {
                loadingView.visibility = View.GONE
                bContext?.let {
                    CommonMethods().messageBox(
                        bContext.getString(R.string.esp_lib_text_some_thing_went_wrong),
                        bContext as Activity
                    )
                }
            }
        })
    }

    /**
     * Builds the message shown after a failed token refresh, starting from the generic login
     * error.
     */
    fun invalidAttempts(errorBody: String, bContext: Context?, loadingView: View): String? {
        var messageNo = 0
        var message = bContext?.getString(R.string.esp_lib_text_login_error)
        try {
            val `object` = JSONObject(errorBody)
            val error = `object`.getString("error")
            // This value is never used, but when error_description is missing this call throws, so
            // the generic message is kept.
            `object`.getString("error_description")
            // An error equal to the locked resource string selects the account-locked message and
            // skips the count parsing.
            if (error.equals(bContext?.getString(R.string.esp_lib_text_locked), true)) {
                messageNo = -1
                message = bContext?.getString(R.string.esp_lib_text_login_error_account_locked)
            } else {
                val splitedMessage =
                    error.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Reads the number after the first colon: for example, "x:2" gives 2. With no
                // colon, index 1 is out of range, the exception is caught, and the count stays 0.
                messageNo = splitedMessage[1].toInt()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        loadingView.visibility = View.GONE

        // Counts 3, 2 and 1 pick the matching remaining-attempts text and counts above 5 pick the
        // locked text. Counts 0, 4, 5 and -1 keep the message already set, so -1 keeps the
        // account-locked text.
        if (messageNo == 3) {
            message = bContext?.getString(R.string.esp_lib_text_login_error_remaining3)
        } else if (messageNo == 2) {
            message = bContext?.getString(R.string.esp_lib_text_login_error_remaining2)
        } else if (messageNo == 1) {
            message = bContext?.getString(R.string.esp_lib_text_login_error_remaining1)
        } else if (messageNo > 5) {
            message = bContext?.getString(R.string.esp_lib_text_login_error_locked)
        }

        return message
    }

    /**
     * Final step for applicant roles; it fetches the applicant profile and uses its submission
     * flag to choose the next screen.
     */
    fun executeApplicantCall(
        myList: ArrayList<String>,
        loadingView: View,
        apiService: ESP_LIB_APIs,
        pref: ESP_LIB_SharedPreference?,
        bContext: Context,
        txtenteremailpass: AppCompatTextView?
    ) {
        loadingView.visibility = View.VISIBLE
        val call = apiService.applicant
        call.enqueue(object : Callback<ESP_LIB_ApplicationProfileDAO?> {
            override fun onResponse(
                call: Call<ESP_LIB_ApplicationProfileDAO?>,
                response: Response<ESP_LIB_ApplicationProfileDAO?>
            ) {
                loadingView.visibility = View.GONE
                if (response.body() != null) {
                    // A null applicant or flag throws NullPointerException here instead of showing
                    // an error message.
                    if (response.body()?.applicant?.isProfileSubmitted ?: throw NullPointerException("")) {
                        // A submitted profile goes through the same language check as staff roles
                        // in executeLabelApiCall.
                        if (myList.contains(pref?.language)) {
                            if (txtenteremailpass?.text.toString() != bContext.getString(R.string.esp_lib_text_idenedinotlinkedtext))
                                callIntentToClass(bContext)
                        } else {
                            //auto change and restart
                            pref?.savelanguage(myList[0])
                            bContext.startActivity(
                                Intent.makeRestartActivityTask(
                                    Intent(
                                        bContext,
                                        ESP_LIB_SplashScreenActivity::class.java
                                    )
                                        .component
                                )
                            )
                        }
                    } else {
                        // An unsubmitted profile opens the profile screen in a fresh task, unless
                        // the not-linked message is showing.
                        if (txtenteremailpass?.text.toString() != bContext.getString(R.string.esp_lib_text_idenedinotlinkedtext)) {
                            bContext.startActivity(
                                Intent.makeRestartActivityTask(
                                    Intent(bContext, ESP_LIB_ProfileMainScreen::class.java)
                                        .component
                                )
                            )
                        }
                    }
                } else {
                    // A response without a body, such as an HTTP error, shows the generic error
                    // dialog.
                    CommonMethods().messageBox(
                        bContext.getString(R.string.esp_lib_text_some_thing_went_wrong),
                        bContext as Activity
                    )
                }
            }

            override fun onFailure(call: Call<ESP_LIB_ApplicationProfileDAO?>, t: Throwable) {
                loadingView.visibility = View.GONE
                CommonMethods().messageBox(
                    bContext.getString(R.string.esp_lib_text_some_thing_went_wrong),
                    bContext as Activity
                )
            }
        })
    }
}
