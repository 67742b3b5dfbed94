/*
 * A filter screen that fetches all application categories and pre-checks those whose ids appear in
 * the list passed in the intent. The categories are shown as chips in a flexbox RecyclerView.
 * Apply is enabled only while at least one category is checked. Apply copies the shared companion
 * selection into the listing screen's static filtered list, Cancel clears that list, and the
 * system back press clears the shared selection. initailize must run before the request because it
 * supplies apiService.
 */
package com.valrelia.filters

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator

import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.SingleController.CompRoot
import com.valrelia.activities.ESP_LIB_AddApplicationListing
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.filters.adapters.ESP_LIB_ListApplicationCategoryAdapter
import com.valrelia.interfaces.ESP_LIB_CheckFilterSelection
import com.valrelia.models.add_application.ESP_LIB_DefinationsDAO
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import kotlinx.android.synthetic.main.esp_lib_activity_add_application_list_filter.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ESP_LIB_Add_Application_List_Filter : ESP_LIB_BaseActivity(),ESP_LIB_CheckFilterSelection {

    /**
     * Stays null until initailize runs, and also stays null if compRoot is null; in that case no
     * request is sent.
     */
    var apiService: ESP_LIB_APIs? = null
    var pref: ESP_LIB_SharedPreference? = null

    companion object {
        /**
         * Shared by every instance of this screen and kept after it finishes. Apply hands a copy
         * of it to the listing.
         */
        var tempFilterSelectionValues: ArrayList<ESP_LIB_DefinationsDAO> = ArrayList()

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_activity_add_application_list_filter)

        // Sets up the API service and views, which the category request below depends on.
        initailize()

        // check internet availability
        val commonMethods = CommonMethods()
        // Without a network connection the categories are not requested and the
        // user only sees the alert.
        if (commonMethods.isWifiConnected(getBContext()!!)) {
            executeAllCategoriesApiCall()  // make api call to get list of application categories
        } else {
            CommonMethods().showAlertMessage(
                getString(R.string.esp_lib_text_internet_error_heading),
                getString(R.string.esp_lib_text_internet_connection_error),
                getBContext()!!
            )
        }

        btapplyfilter.setOnClickListener()
        {
            // Hands a copy, so later changes to tempFilterSelectionValues leave the listing's
            // filter as applied.
            ESP_LIB_AddApplicationListing.categoryAndDefinationsDAOFilteredList = ArrayList(tempFilterSelectionValues)
            finish()
        }
        btcancel.setOnClickListener()
        {
            // Cancel empties the listing's list in place and leaves tempFilterSelectionValues
            // untouched.
            ESP_LIB_AddApplicationListing.categoryAndDefinationsDAOFilteredList.clear()
            finish()
        }
    }

    private fun initailize() {
        val compRoot: CompRoot? = compRoot
        apiService = compRoot?.getService(this)
        pref = ESP_LIB_SharedPreference(this)
        setSupportActionBar(gradientcurvetoolbar)
        supportActionBar?.setTitle("")
        headingtext.text = getString(R.string.esp_lib_text_filter)

        // This path only finishes; unlike onBackPressed, it does not clear
        // tempFilterSelectionValues.
        ibToolbarBack.setOnClickListener { finish() }

        // RecyclerView flex box layout setup
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        category_list.setHasFixedSize(true)
        category_list.layoutManager = flexboxLayoutManager
        category_list.itemAnimator = DefaultItemAnimator()
    }

    private fun executeAllCategoriesApiCall() {

        loadingView.visibility = View.VISIBLE

        // The caller must pass this extra; the non-null cast throws if it is absent.
        val applicationsList =
            intent.getSerializableExtra("categoryAndDefinationsDAOFilteredList") as ArrayList<*>
        val call: Call<List<ESP_LIB_DefinationsDAO>>? = apiService?.allWithQuery

        // Retrofit delivers these callbacks on the Android main thread, so the views can be
        // changed directly.
        call?.enqueue(object : Callback<List<ESP_LIB_DefinationsDAO>> {

            override fun onResponse(
                call: Call<List<ESP_LIB_DefinationsDAO>>, response: Response<List<ESP_LIB_DefinationsDAO>>
            ) {
                loadingView.visibility = View.GONE
                // A null or empty body is treated like a network failure and shows the same
                // message.
                if (response.body() != null && !response.body()!!.isEmpty()) {
                    val mApplications: List<ESP_LIB_DefinationsDAO>? = response.body()
                    if (mApplications != null) {
                        // Each fetched category is compared with every passed entry by id. For
                        // example, passed ids 3 and 7 against fetched 1, 3, 5 check only 3.
                        for (application in mApplications) {
                            for (c in applicationsList) {
                                val definationsDAO = c as ESP_LIB_DefinationsDAO
                                if (application.id == definationsDAO.id) {
                                    application.isChecked = true
                                }
                            }
                        }
                    }
                    // set the category adapter to the RecyclerView
                    category_list.adapter = ESP_LIB_ListApplicationCategoryAdapter(
                        mApplications,
                        getBContext() as ESP_LIB_BaseActivity
                    )

                    if (mApplications != null) {
                        // Runs once on the fetched list so Apply reflects the pre-checked
                        // categories before any tap.
                        checkFilterSelection(mApplications)
                    }

                    // The buttons and list appear only after a successful non-empty response.
                    rlacceptapprove.visibility = View.VISIBLE
                    llmainlayout.visibility = View.VISIBLE

                } else {
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity?)
                }
            }

            override fun onFailure(call: Call<List<ESP_LIB_DefinationsDAO>>, t: Throwable) {
                loadingView.visibility = View.GONE
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity?)
            }
        })
    }

    /**
     * The loop disables Apply for each unchecked item until the first checked one, then enables
     * Apply and stops. So [unchecked, checked] ends enabled, and an all-unchecked list ends
     * disabled. An empty list leaves the button as it was.
     */
    override fun checkFilterSelection(mApplications: List<ESP_LIB_DefinationsDAO>) {
        for(i in 0 until mApplications.size)
        {
            if(mApplications[i].isChecked)
            {
                btapplyfilter.isEnabled = true
                btapplyfilter.alpha = 1f
                break
            }
            else{
                btapplyfilter.isEnabled = false
                btapplyfilter.alpha = 0.5f
            }

        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // The clear runs after super.onBackPressed has started finishing the screen.
        tempFilterSelectionValues.clear()
    }

}
