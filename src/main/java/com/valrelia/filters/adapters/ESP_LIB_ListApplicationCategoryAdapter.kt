/*
 * Shows each definition as a check box whose state lives in the definition's own isChecked field,
 * so it survives row recycling. tempFilterSelectionValues is a shared static list. The constructor
 * rebuilds it from the definitions already checked, and each toggle adds or removes one
 * definition, so creating a new adapter replaces the previous selection.
 */
package com.valrelia.filters.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.filters.ESP_LIB_Add_Application_List_Filter
import com.valrelia.interfaces.ESP_LIB_CheckFilterSelection
import com.valrelia.models.add_application.ESP_LIB_DefinationsDAO

/**
 * The application categories as check boxes. A tap toggles isChecked, keeps
 * ESP_LIB_Add_Application_List_Filter.tempFilterSelectionValues equal to the checked ones and
 * tells the screen (an ESP_LIB_CheckFilterSelection) to update its apply button.
 */
class ESP_LIB_ListApplicationCategoryAdapter(
    private val categories: List<ESP_LIB_DefinationsDAO>?,
    private val context: ESP_LIB_BaseActivity
) : RecyclerView.Adapter<ESP_LIB_ListApplicationCategoryAdapter.CategoryHolder>() {

    /**
     * Rebuilds the shared list from scratch: if two of five definitions are checked, it ends
     * holding those two.
     */
    init {
        val selected = ESP_LIB_Add_Application_List_Filter.tempFilterSelectionValues
        selected.clear()
        categories?.filter { it.isChecked }?.let { selected.addAll(it) }
    }

    class CategoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val check: AppCompatCheckBox = view.findViewById(R.id.checkfilter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder =
        CategoryHolder(LayoutInflater.from(context).inflate(R.layout.esp_lib_filter_category_row, parent, false))

    /**
     * A null list gives zero rows, so onBindViewHolder never reaches its !! with null.
     */
    override fun getItemCount(): Int = categories?.size ?: 0

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        val item = categories!![position]
        // The old listener is removed before isChecked is set. Otherwise a recycled row's listener
        // would fire and write the new state into the item it showed before.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.text = item.name
        holder.check.isChecked = item.isChecked
        holder.check.setOnCheckedChangeListener { _, checked ->
            item.isChecked = checked
            val selected = ESP_LIB_Add_Application_List_Filter.tempFilterSelectionValues
            if (checked) {
                // The contains check keeps the shared list free of duplicates.
                if (!selected.contains(item)) selected.add(item)
            } else {
                selected.remove(item)
            }
            (context as? ESP_LIB_CheckFilterSelection)?.checkFilterSelection(categories)
        }
    }
}
