/*
 * Loads categories from a service, keeps their active definitions in cat_list, and shows them as a
 * tappable list with a count. When the application instance has definitionIds, only definitions
 * with those ids are kept. The shared companion selection narrows the list through
 * categoryBaseList, and search text narrows it further through the Filter from getFilters. Each
 * narrowing ends in setData, which builds a new adapter. onResume rebuilds the selected-filter row
 * from the companion list and reapplies the selection; leaving through back clears it.
 */
package com.valrelia.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Filter
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.jmaxime.adapter.RecyclerAdapter
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.ESP_LIB_ESPApplication
import com.valrelia.R
import com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_Main_Detail
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.filters.ESP_LIB_Add_Application_List_Filter
import com.valrelia.filters.adapters.ESP_LIB_FilterItemsAdapter
import com.valrelia.interfaces.ESP_LIB_DeleteFilterListener
import com.valrelia.models.add_application.ESP_LIB_CategoriesDAO
import com.valrelia.models.add_application.ESP_LIB_DefinationsDAO
import com.valrelia.viewholders.ESP_LIB_ApplicationListViewHolder
import com.valrelia.viewholders.ESP_LIB_BaseViewHolder

import java.util.Locale

import kotlinx.android.synthetic.main.esp_lib_activity_application_listing.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ESP_LIB_DeleteFilterListener via deleteFilters, which drops one selected entry and
 * redraws.
 */
class ESP_LIB_AddApplicationListing : ESP_LIB_BaseActivity(), ESP_LIB_DeleteFilterListener
{
    var TAG: String = javaClass.simpleName
    var adapter: RecyclerAdapter<ESP_LIB_DefinationsDAO>? = null
    var apiService: ESP_LIB_APIs? = null
    var filter_adapter: ESP_LIB_FilterItemsAdapter? = null
    var pref: ESP_LIB_SharedPreference? = null
    var mDefLayoutManager: RecyclerView.LayoutManager? = null
    // Every active definition from the last successful load, with no category or search narrowing.
    var cat_list = ArrayList<ESP_LIB_DefinationsDAO>()
    // The list currently shown; it is reassigned to new list objects rather than only mutated, so
    // earlier references may point to old contents.
    var cat_list_filtered = ArrayList<ESP_LIB_DefinationsDAO>()

    companion object {
        // Selected category entries shared by every instance of this activity and kept across
        // recreation; it is cleared by pull-to-refresh and by a back press that is not blocked.
        var categoryAndDefinationsDAOFilteredList: ArrayList<ESP_LIB_DefinationsDAO> = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusBarColor(true)
        setContentView(R.layout.esp_lib_activity_application_listing)
        initialize()
        executeApiCall()

        ivfilter.setOnClickListener(View.OnClickListener {
            // Setting empty text fires onTextChanged, which runs the filter with an empty query
            // and so resets the list to the category base before the filter screen opens.
            etxtsearch.setText("")

            val filtersIntent = Intent(bContext, ESP_LIB_Add_Application_List_Filter::class.java)
            // The shared list is passed as a Serializable extra; onResume reads the companion list
            // again when this screen returns.
            filtersIntent.putExtra("categoryAndDefinationsDAOFilteredList", categoryAndDefinationsDAOFilteredList as java.io.Serializable)
            startActivity(filtersIntent)
        })

        swipeRefreshLayout?.setOnRefreshListener {
            // Refresh drops the category selection and the search, resets the filter icon, and
            // reloads from the service.
            categoryAndDefinationsDAOFilteredList.clear()
            swipeRefreshLayout.isRefreshing = false
            CommonMethods().hideKeyboard(bContext as Activity)

            etxtsearch.setText("")
            ivfilter.setBackgroundResource(R.drawable.esp_lib_drawable_ic_filter_gray)
            executeApiCall()
        }

        etxtsearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

                // Reads the count from the adapter, whichever one setData built most recently;
                // pref is non-null here because initialize runs before this listener is added.
                listcount.text = adapter?.itemCount.toString() + " " + pref!!.getlabels().applications
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty())
                    ibClear.visibility = View.GONE
                else
                    ibClear.visibility = View.VISIBLE

                // A new Filter is made per change; android.widget.Filter runs performFiltering off
                // the UI thread and publishResults on it.
                getFilters().filter(s)
            }
        })

        etxtsearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    CommonMethods().hideKeyboard(bContext as Activity)
                // Returning false lets the editor still handle the action after the keyboard is
                // hidden.
                return false
            }
        })

        ibClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                etxtsearch.setText("")
            }
        })
    }

    private fun initialize() {
        // Must run before any text change, since the text watcher dereferences pref with !!.
        pref = ESP_LIB_SharedPreference(bContext!!)
        apiService = compRoot?.getService(this)
        ivfilter.setBackgroundResource(R.drawable.esp_lib_drawable_ic_filter_gray)

        setSupportActionBar(gradienttoolbar)
        supportActionBar?.title = ""
        toolbarheading.text = getString(R.string.esp_lib_text_select) + " " + pref?.getlabels()?.application

        ibToolbarBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        filter_horizontal_list.setHasFixedSize(true)
        filter_horizontal_list.layoutManager = LinearLayoutManager(bContext, RecyclerView.HORIZONTAL, false)
        filter_horizontal_list.itemAnimator = DefaultItemAnimator()
        mDefLayoutManager = LinearLayoutManager(bContext)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = mDefLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.isNestedScrollingEnabled = true

        val color = CommonMethods().getthemeColor(bContext!!)
        swipeRefreshLayout.setColorSchemeColors(color, color, color)
    }

    private fun executeApiCall() {
        loadingView.visibility = View.VISIBLE
        val call = apiService?.AllWithQuery()
        call?.enqueue(object : Callback<List<ESP_LIB_CategoriesDAO>> {
            override fun onResponse(call: Call<List<ESP_LIB_CategoriesDAO>>, response: Response<List<ESP_LIB_CategoriesDAO>>) {
                // A null or empty body shows an error and leaves cat_list and the shown list
                // unchanged.
                if (response.body().isNullOrEmpty()) {
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                } else {
                    cat_list.clear()
                    cat_list_filtered.clear()

                    response.body()?.forEach {
                        it.definitions?.forEach { definition ->
                            if ((ESP_LIB_ESPApplication.instance?.libraryDefinitionFiltersDAO == null || ESP_LIB_ESPApplication.instance?.definitionIds!!.size <= 0))
                            {
                                // With no library filter object or an empty definitionIds, every
                                // active definition is kept.
                                if (definition.isActive)
                                    cat_list.add(definition)
                            }
                            else
                            {
                                // Otherwise an active definition is added once per matching entry,
                                // so definitionIds [3, 3] adds definition 3 twice.
                                ESP_LIB_ESPApplication.instance?.definitionIds?.forEach {
                                    if (definition.id == it && definition.isActive)
                                        cat_list.add(definition)
                                }
                            }
                        }
                    }
                    // setData runs only when at least one definition passed; the list is shown in
                    // full, with no category or search narrowing applied.
                    if (cat_list.size > 0) {
                        // A fresh list, so cat_list_filtered never aliases cat_list after a load.
                        cat_list_filtered = ArrayList()
                        cat_list_filtered.addAll(cat_list)
                        setData(cat_list_filtered, "")
                    }
                }
                loadingView.visibility = View.GONE
            }

            override fun onFailure(call: Call<List<ESP_LIB_CategoriesDAO>>?, t: Throwable?) {
                loadingView.visibility = View.GONE
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
            }
        })
    }

    // Updates the count label, stamps the current query onto each item, and replaces the adapter,
    // so the list scrolls back to the top on every call.
    fun setData(defnitionFilterList: ArrayList<ESP_LIB_DefinationsDAO>, charSequence: String) {
        listcount.text = defnitionFilterList.size.toString() + " " + pref?.getlabels()?.applications

        for (definationsDAO in defnitionFilterList) {
            // This writes into the shared definition objects, so the stamp is also visible through
            // cat_list.
            definationsDAO.charSequence = charSequence
        }

        adapter = RecyclerAdapter(defnitionFilterList, ESP_LIB_ApplicationListViewHolder::class,
                object : ESP_LIB_BaseViewHolder.ItemListener() {
                    override fun onClick(view: View, position: Int) {
                        var intent = Intent(bContext, ESP_LIB_Main_Detail::class.java)
                        // position indexes the list captured when this adapter was built, which is
                        // the list the adapter displays.
                        intent.putExtra(ESP_LIB_DefinationsDAO.BUNDLE_KEY, defnitionFilterList.get(position) as java.io.Serializable)
                        intent.putExtra("isAddApplication", true)
                        startActivity(intent)
                    }
                })

        recyclerView?.adapter = adapter

    }


    /**
     * The definitions of the selected categories, or the whole cat_list when none is selected.
     * Selected entries are matched by their id against each definition's categoryId. A category
     * selected twice lists its definitions twice.
     */
    private fun categoryBaseList(): ArrayList<ESP_LIB_DefinationsDAO> {
        // Returns cat_list itself, not a copy, when nothing is selected.
        if (categoryAndDefinationsDAOFilteredList.size <= 0) return cat_list
        val list_def = ArrayList<ESP_LIB_DefinationsDAO>()
        // Example: selected ids [7] and cat_list categoryIds 7, 8, 7 give the first and third
        // definitions, in cat_list order.
        categoryAndDefinationsDAOFilteredList.forEach { selected ->
            cat_list.forEach { if (it.categoryId == selected.id) list_def.add(it) }
        }
        return list_def
    }

    fun getFilters(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
                // Each pass starts from the selected categories (the full cat_list when none are
                // selected), so narrowing never compounds across keystrokes. With an empty query
                // and no selection, cat_list_filtered is then the same list object as cat_list.
                cat_list_filtered = categoryBaseList()

                val charString = charSequence.toString()
                if (charString.isNotEmpty()) {
                    val filteredList = java.util.ArrayList<ESP_LIB_DefinationsDAO>()
                    for (catObj in cat_list_filtered) {
                        // Case-insensitive substring match in the default locale, so the query
                        // "lic" matches "Business License".
                        if (catObj.name?.toLowerCase(Locale.getDefault())?.contains(charString.toLowerCase(Locale.getDefault()))!!) {
                            filteredList.add(catObj)
                        }
                    }

                    cat_list_filtered = filteredList
                }

                val filterResults = Filter.FilterResults()
                filterResults.values = cat_list_filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: Filter.FilterResults) {
                // The cast holds because performFiltering always stores an ArrayList in values.
                cat_list_filtered = filterResults.values as ArrayList<ESP_LIB_DefinationsDAO>

                setData(cat_list_filtered, charSequence.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The chip adapter is given the companion list itself, so removing an entry from the
        // companion list changes the chips after notifyDataSetChanged.
        filter_adapter = bContext?.let { ESP_LIB_FilterItemsAdapter(categoryAndDefinationsDAOFilteredList, it) }
        filter_adapter?.setActivitContext(this)
        filter_horizontal_list.adapter = filter_adapter
        // Runs on every resume, so a selection made on the filter screen is reflected when this
        // screen comes back.
        populateFilters()
    }

    private fun populateFilters() {
        // A green icon and visible chip row mean at least one category is selected; gray and
        // hidden mean none.
        if (categoryAndDefinationsDAOFilteredList.size > 0) {
            ivfilter.setBackgroundResource(R.drawable.esp_lib_drawable_ic_filter_green)
            filter_horizontal_list.visibility = View.VISIBLE
        } else {
            ivfilter.setBackgroundResource(R.drawable.esp_lib_drawable_ic_filter_gray)
            filter_horizontal_list.visibility = View.GONE
        }

        // The copy keeps the adapter from holding cat_list itself when nothing is selected. Any
        // search text already typed is not reapplied here.
        setData(ArrayList(categoryBaseList()), "")
    }

    override fun onBackPressed() {
        // Back is ignored while the loading view is visible, so a pending load cannot be left
        // mid-way; when it goes through, the shared selection is cleared for the next visit.
        if (loadingView.visibility == View.GONE) {
            categoryAndDefinationsDAOFilteredList.clear()
            super.onBackPressed()
        }
    }

    override fun deleteFilters(filtersList: ESP_LIB_DefinationsDAO) {

        val commonMethods = CommonMethods()
        // Removing a filter is allowed only when online. Otherwise an alert is shown and the
        // selection stays as it is.
        if (commonMethods.isWifiConnected(bContext!!)) {
            if (filter_adapter != null) {
                // remove drops only the first entry equal to the given one.
                categoryAndDefinationsDAOFilteredList.remove(filtersList)
                filter_adapter!!.notifyDataSetChanged()
                // Recomputes the icon, chip-row visibility and the category base list after the
                // removal.
                populateFilters()
            }

        } else {
            commonMethods.showAlertMessage(getString(R.string.esp_lib_text_internet_error_heading), getString(R.string.esp_lib_text_internet_connection_error), bContext!!)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataRefreshEvent(eventclick: EventTriggers.CustomEvent) {
        // An "isgoback" event takes the same path as a back press, including the loading check.
        if (eventclick.action == "isgoback") {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration lasts from onStart until onDestroy, so events are also delivered while the
        // activity is stopped.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // The check keeps repeated onStart calls from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
