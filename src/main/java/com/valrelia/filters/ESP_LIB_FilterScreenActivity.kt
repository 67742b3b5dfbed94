/*
 * Builds one check box per status name and, once the definitions call returns, one per active
 * definition. Each box is pre-checked from the filter being edited. A status box carries its array
 * index as a string tag, and that string is what the filter stores. Apply and reset both replace
 * the app-wide filter, set one of the two companion flags, post the refresh event and close the
 * screen.
 */
package com.valrelia.filters

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.ESP_LIB_ESPApplication
import com.valrelia.R
import com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_Tabs_Fragment
import com.valrelia.common.CommonMethods
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.ESP_LIB_FilterDAO
import com.valrelia.models.add_application.ESP_LIB_CategoriesDAO
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Filters the applications list by status and by definition. It edits a copy of
 * ESP_LIB_ESPApplication.filter; apply stores it, marks the filter of the selected tab (0 open,
 * 1 all) as applied and posts "filterRefresh", reset puts the default filter back.
 */
class ESP_LIB_FilterScreenActivity : ESP_LIB_BaseActivity() {

    /**
     * Process-wide flags, one per list tab, written only by setTabFlag; they outlive this
     * activity.
     */
    companion object {
        var isOpenFilterApplied = false
        var isCloseFilterApplied = false
    }

    /**
     * Assigned in onCreate before either button can reach apply.
     */
    private lateinit var editing: ESP_LIB_FilterDAO
    private val statusBoxes = ArrayList<AppCompatCheckBox>()
    /**
     * Keyed by definition id, so a definition listed under several categories gets only one box.
     */
    private val definitionBoxes = HashMap<Int, AppCompatCheckBox>()

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_activity_filter_screen)
        findViewById<AppCompatTextView>(R.id.headingtext).text = getString(R.string.esp_lib_text_filter)
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }

        val current = ESP_LIB_ESPApplication.instance?.filter
        // When no app-wide filter exists yet, the default from resetApplicationFilter is edited
        // instead.
        editing = if (current != null) CommonMethods().CloneFilter(current) else CommonMethods().resetApplicationFilter(this)
        // A second default filter is built here only to borrow its statuses.
        if (editing.statuses == null) editing.statuses = CommonMethods().resetApplicationFilter(this).statuses

        val llstatuses = findViewById<LinearLayout>(R.id.llstatuses)
        val names = resources.getStringArray(R.array.status)
        // Starts at 1, so the first name in R.array.status gets no box. Each box's index is its
        // status value: the name at index 3 is stored as "3".
        for (index in 1 until names.size) {
            val box = AppCompatCheckBox(this)
            box.text = names[index]
            box.tag = "" + index
            box.isChecked = editing.statuses!!.contains("" + index)
            llstatuses.addView(box)
            statusBoxes.add(box)
        }
        loadDefinitions()

        findViewById<Button>(R.id.btapplyfilter).setOnClickListener { apply() }
        findViewById<Button>(R.id.btcancel).setOnClickListener { reset() }
    }

    private fun loadDefinitions() {
        val loadingView = findViewById<View>(R.id.loadingView)
        loadingView.visibility = View.VISIBLE
        // The definitions arrive grouped by category. Only active definitions not yet seen get a
        // box, and the boxes appear only after this call returns.
        compRoot.getService(this).AllWithQuery().enqueue(object : Callback<List<ESP_LIB_CategoriesDAO>> {
            override fun onResponse(call: Call<List<ESP_LIB_CategoriesDAO>>, response: Response<List<ESP_LIB_CategoriesDAO>>) {
                loadingView.visibility = View.GONE
                val lldefinitions = findViewById<LinearLayout>(R.id.lldefinitions)
                // An error response still lands here with a null body. No boxes are added and no
                // message is shown; only onFailure shows one.
                response.body()?.forEach { category ->
                    category.definitions?.forEach { definition ->
                        if (definition.isActive && !definitionBoxes.containsKey(definition.id)) {
                            val box = AppCompatCheckBox(this@ESP_LIB_FilterScreenActivity)
                            box.text = definition.name
                            // Comparing with == true treats a null id list as unchecked.
                            box.isChecked = editing.definitionIds?.contains(definition.id) == true
                            lldefinitions.addView(box)
                            definitionBoxes[definition.id] = box
                        }
                    }
                }
            }

            override fun onFailure(call: Call<List<ESP_LIB_CategoriesDAO>>, t: Throwable) {
                // After a failure no definition boxes exist, so apply keeps the ids chosen
                // earlier.
                loadingView.visibility = View.GONE
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), this@ESP_LIB_FilterScreenActivity)
            }
        })
    }

    private fun apply() {
        val statuses = ArrayList<String>()
        // The tags are the index strings set in onCreate.
        statusBoxes.filter { it.isChecked }.forEach { statuses.add(it.tag as String) }
        editing.statuses = statuses
        val ids = ArrayList<Int>()
        // Before the definitions have loaded, the ids chosen earlier are kept.
        if (definitionBoxes.isEmpty()) editing.definitionIds?.let { ids.addAll(it) }
        // Once boxes exist, only checked boxes count, so ids of definitions that are no longer
        // active or listed are dropped.
        definitionBoxes.forEach { (id, box) -> if (box.isChecked) ids.add(id) }
        editing.definitionIds = ids
        // The filter is marked applied even when every box is unchecked.
        editing.isFilterApplied = true
        ESP_LIB_ESPApplication.instance?.filter = editing
        setTabFlag(true)
        // Posted after the shared filter has been replaced, so a subscriber handling it reads the
        // new filter.
        EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "filterRefresh"))
        finish()
    }

    private fun reset() {
        // The edits made on this screen are discarded, and a fresh default filter takes their
        // place.
        ESP_LIB_ESPApplication.instance?.filter = CommonMethods().resetApplicationFilter(this)
        setTabFlag(false)
        EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "filterRefresh"))
        finish()
    }

    private fun setTabFlag(applied: Boolean) {
        // Position 1 sets isCloseFilterApplied. Any other position, or a null tabLayout (null == 1
        // is false), sets isOpenFilterApplied.
        if (ESP_LIB_Tabs_Fragment.tabLayout?.selectedTabPosition == 1) {
            isCloseFilterApplied = applied
        } else {
            isOpenFilterApplied = applied
        }
    }
}
