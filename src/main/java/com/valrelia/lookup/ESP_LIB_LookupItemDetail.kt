/*
 * Shows the detail of one lookup item as a dynamic form. onCreate sets up the toolbar, service and
 * preferences, then requests the item by its id extra, but only when Wi-Fi is reported connected.
 * The response's flat list of values is copied into one section instance. That instance is wrapped
 * in a section values object and passed with the lookup's form to GenerateFormObject.formFields,
 * whose section list backs a RecyclerView of section view holders. initialize must run before the
 * request because it assigns apiService; any failure hides the loading view and shows a generic
 * error box.
 */
package com.valrelia.lookup

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View

import com.android.jmaxime.adapter.RecyclerAdapter
import com.android.jmaxime.adapter.RecyclerViewListener
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.formdata.GenerateFormObject
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionDAO
import com.valrelia.models.lookup.ESP_LIB_LookupItemDetailDAO
import com.valrelia.viewholders.ESP_LIB_SectionViewHolder

import kotlinx.android.synthetic.main.esp_lib_lookup_item_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import utilities.data.applicants.dynamics.ESP_LIB_DynamicSectionValuesDAO

class ESP_LIB_LookupItemDetail : ESP_LIB_BaseActivity() {

    /**
     * Assigned in initialize; while it is null, the request chain sends nothing.
     */
    var apiService : ESP_LIB_APIs? = null
    @SuppressLint("StaticFieldLeak")
    internal var pref: ESP_LIB_SharedPreference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusBarColor(true)
        setContentView(R.layout.esp_lib_lookup_item_detail)
        initialize()
        // Only Wi-Fi is checked; without it an alert is shown and no request is made at all.
        if (CommonMethods().isWifiConnected(bContext!!)) {
            executeLookupDetailApiCall()
        } else {
            CommonMethods().showAlertMessage(
                    getString(R.string.esp_lib_text_internet_error_heading),
                    getString(R.string.esp_lib_text_internet_connection_error),
                    bContext!!
            )
        }
    }

    private fun initialize() {
        setSupportActionBar(gradienttoolbar)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.title = ""
        ibToolbarBack.setOnClickListener { onBackPressed() }
        toolbarheading.text = intent.getStringExtra("toolbar_heading")
        // compRoot and bContext come from the base activity; if compRoot is null, apiService stays
        // null.
        apiService = compRoot?.getService(this)
        pref = ESP_LIB_SharedPreference(bContext!!)
    }


    private fun executeLookupDetailApiCall() {
        loadingView.visibility = View.VISIBLE
        // The item id comes from the "id" extra, defaulting to 0 when the extra is absent.
        // Retrofit's enqueue runs asynchronously and, on Android, delivers callbacks on the main
        // thread, so views are updated directly inside them.
        apiService?.getLookupItemDetail(intent.getIntExtra("id", 0))
                ?.enqueue(object : Callback<ESP_LIB_LookupItemDetailDAO> {
                    override fun onFailure(call: Call<ESP_LIB_LookupItemDetailDAO>?, t: Throwable?) {
                        loadingView.visibility = View.GONE
                        CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity)
                    }

                    override fun onResponse(call: Call<ESP_LIB_LookupItemDetailDAO>, response: Response<ESP_LIB_LookupItemDetailDAO>) {
                        loadingView.visibility = View.GONE
                        // A non-success status and a null body both fall through to the else
                        // branch with the same generic message.
                        if (response.isSuccessful && response.body() != null) {
                            // values ends up with one section entry holding one instance, and that
                            // instance holds every copied value.
                            val values = java.util.ArrayList<ESP_LIB_DynamicSectionValuesDAO>()
                            val lockupValues = java.util.ArrayList<ESP_LIB_DynamicSectionValuesDAO.Instance>()
                            val adds = java.util.ArrayList<ESP_LIB_DynamicSectionValuesDAO.Instance.Value>()
                            // Each response value is copied field by field into the instance value
                            // type that formFields consumes; an empty or null list leaves the
                            // instance with no values.
                            response.body()?.getValues()?.forEach {
                                val item = ESP_LIB_DynamicSectionValuesDAO.Instance.Value()
                                item.setSelectedLookupText(it.getSelectedLookupText())
                                item.setDetails(it.getDetails())
                                item.setId(it.getId())
                                item.setSectionId(it.getSectionId())
                                item.setSectionCustomFieldId(it.getSectionCustomFieldId())
                                item.setType(it.getType())
                                item.setValue(it.getValue())
                                item.setSectionId(it.getSectionId())
                                adds.add(item)
                            }
                            // The lookup values are shown as a single instance of one section
                            val item = ESP_LIB_DynamicSectionValuesDAO.Instance()
                            item.setValues(adds)
                            item.setValues(adds)
                            lockupValues.add(item)

                            val itemValue = ESP_LIB_DynamicSectionValuesDAO()
                            // The section id is read from the first copied value when there is
                            // one; that value must have a non-null section id, or the !!
                            // throws.
                            lockupValues[0].getValues()?.firstOrNull()?.let { itemValue.setId(it.getSectionId()!!) }
                            itemValue.setInstances(lockupValues)
                            values.add(itemValue)
                            // Sections are flagged before formFields runs, so the form built from
                            // them already carries the flag.
                            response.body()?.getLookup()?.getForm()?.getSections()?.forEach{
                                it.setComingFromCriteria(true)
                            }
                            // The lookup's form and the single-section values are combined here; a
                            // null form is passed through unchanged.
                            setMainFormData(GenerateFormObject.formFields(response.body()?.getLookup()?.getForm(), true, values))
                        } else {
                            loadingView.visibility = View.GONE
                            CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity)
                        }
                    }
                })
    }

    /**
     * Each call installs a new adapter over the given list; the listener overrides nothing, so
     * rows get no extra callbacks from here.
     */
    fun setMainFormData(dynamicFormSectionDAOList : ArrayList<ESP_LIB_DynamicFormSectionDAO>){
        val adapter = RecyclerAdapter<ESP_LIB_DynamicFormSectionDAO>(dynamicFormSectionDAOList, ESP_LIB_SectionViewHolder::class, object : RecyclerViewListener {})
        recyclerView?.adapter = adapter
    }
}
