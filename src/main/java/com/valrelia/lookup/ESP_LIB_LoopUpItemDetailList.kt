/*
 * Loads every item of one lookup once and keeps them in items. On each search change it redraws
 * the list by filtering that copy locally, without another server call. show builds a new
 * RecyclerAdapter over the filtered list each time. A tap reads its item from that same filtered
 * list, so the position always matches the row shown.
 */
package com.valrelia.lookup

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jmaxime.adapter.RecyclerAdapter
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.models.form.ESP_LIB_DynamicFormValuesDAO
import com.valrelia.viewholders.ESP_LIB_BaseViewHolder
import com.valrelia.viewholders.ESP_LIB_LookupListItemViewHolder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The items of one lookup (extra "lookupid"), searchable by their value; a tap opens the item in
 * ESP_LIB_LookupItemDetail with its id and the same heading.
 */
class ESP_LIB_LoopUpItemDetailList : ESP_LIB_BaseActivity() {

    /**
     * The full result of the last response. It is cleared and refilled, so filtering always starts
     * from the whole set.
     */
    private val items = ArrayList<ESP_LIB_DynamicFormValuesDAO>()

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_ui_list_screen)
        val heading = intent.getStringExtra("toolbar_heading")
        findViewById<AppCompatTextView>(R.id.headingtext).text = heading
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<AppCompatEditText>(R.id.etxtsearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit redraws the list; empty text shows all items.
            override fun afterTextChanged(s: Editable?) { show(s?.toString() ?: "") }
        })

        val loadingView = findViewById<View>(R.id.loadingView)
        loadingView.visibility = View.VISIBLE
        // A missing "lookupid" extra sends 0.
        compRoot.getService(this).getLookupItems(intent.getIntExtra("lookupid", 0))
            .enqueue(object : Callback<List<ESP_LIB_DynamicFormValuesDAO>> {
                override fun onResponse(call: Call<List<ESP_LIB_DynamicFormValuesDAO>>, response: Response<List<ESP_LIB_DynamicFormValuesDAO>>) {
                    loadingView.visibility = View.GONE
                    items.clear()
                    // A null body, such as an error response, leaves the list empty and shows no
                    // message.
                    response.body()?.let { items.addAll(it) }
                    // Draws the full list; text typed in the search box during loading takes
                    // effect only on its next change.
                    show("")
                }

                override fun onFailure(call: Call<List<ESP_LIB_DynamicFormValuesDAO>>, t: Throwable) {
                    loadingView.visibility = View.GONE
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), this@ESP_LIB_LoopUpItemDetailList)
                }
            })
    }

    private fun show(search: String) {
        // Case-insensitive substring match: "ab" matches "Cab" and "ABC". An item with a null
        // value is shown only while the search is empty.
        val shown = items.filter { search.isEmpty() || it.value?.contains(search, ignoreCase = true) == true }
        findViewById<RecyclerView>(R.id.recyclerView).adapter =
            RecyclerAdapter(shown, ESP_LIB_LookupListItemViewHolder::class, object : ESP_LIB_BaseViewHolder.ItemListener() {
                override fun onClick(view: View, position: Int) {
                    val detail = Intent(this@ESP_LIB_LoopUpItemDetailList, ESP_LIB_LookupItemDetail::class.java)
                    // Reads from shown, not items, because the position refers to the filtered
                    // list.
                    detail.putExtra("id", shown[position].id)
                    detail.putExtra("toolbar_heading", intent.getStringExtra("toolbar_heading"))
                    startActivity(detail)
                }
            })
    }
}
