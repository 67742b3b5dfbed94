/*
 * Builds the option list once in onCreate, then shows it through an inner adapter that reads the
 * current filtered list and search text. Each keystroke recomputes the filtered list from the full
 * list and redraws every row. Tapping a row returns that option with RESULT_OK and finishes the
 * screen.
 */
package com.valrelia.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.models.form.ESP_LIB_LookUpDAO
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

/**
 * Picks one option of a lookup field (request code 2 of the form screens). The options are the
 * lookup items cached for the field's sectionCustomFieldId, or else the field's own lookupValues;
 * typing filters them with the typed text highlighted. The pick is returned as an
 * ESP_LIB_LookUpDAO under its BUNDLE_KEY.
 */
class ESP_LIB_ChooseLookUpOption : ESP_LIB_BaseActivity() {

    private val options = ArrayList<ESP_LIB_LookUpDAO>()
    /**
     * Starts as the full list itself, so every option is shown before anything is typed.
     */
    private var shown: List<ESP_LIB_LookUpDAO> = options
    private var searchText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_ui_list_screen)
        val field = intent.extras?.getSerializable(ESP_LIB_DynamicFormSectionFieldDAO.BUNDLE_KEY) as ESP_LIB_DynamicFormSectionFieldDAO?
        findViewById<AppCompatTextView>(R.id.headingtext).text = field?.label
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }

        // A non-null cached list, even an empty one, is used instead of the field's lookupValues.
        val cached = field?.let { CommonMethods().getLookUpItems(it.sectionCustomFieldId) }
        if (cached != null) {
            options.addAll(cached)
        } else {
            field?.lookupValues?.forEach {
                // Each lookup value becomes a new option whose id is the value's id and whose name
                // is its label.
                val option = ESP_LIB_LookUpDAO()
                option.id = it.id
                option.name = it.label
                options.add(option)
            }
        }

        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = OptionsAdapter()
        findViewById<AppCompatEditText>(R.id.etxtsearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                searchText = s?.toString() ?: ""
                // The match is case-insensitive and can fall anywhere in the name: "ab" keeps
                // "Cab". Options with a null name are dropped, even when the text is cleared.
                shown = options.filter { it.name?.contains(searchText, ignoreCase = true) == true }
                // The whole list is redrawn, since the filtered list can change in size and order.
                list.adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun choose(option: ESP_LIB_LookUpDAO) {
        val data = Intent()
        data.putExtra(ESP_LIB_LookUpDAO.BUNDLE_KEY, option)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private inner class OptionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.esp_lib_no_record_list_item_row, parent, false)) {}

        override fun getItemCount(): Int = shown.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val option = shown[position]
            holder.itemView.findViewById<AppCompatTextView>(R.id.txtname).text =
                CommonMethods().getSearchedTextHighlight(searchText, option.name ?: "", this@ESP_LIB_ChooseLookUpOption)
            holder.itemView.setOnClickListener { choose(option) }
        }
    }
}
