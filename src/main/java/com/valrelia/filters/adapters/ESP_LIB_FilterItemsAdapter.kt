/*
 * Shows each filter definition in the list as a row with its name and a remove button. The button
 * hands that row's item to the listener registered through setActivitContext. The adapter never
 * removes the item itself, so the chip stays until the listener changes the list and notifies the
 * adapter.
 */
package com.valrelia.filters.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valrelia.R
import com.valrelia.interfaces.ESP_LIB_DeleteFilterListener
import com.valrelia.models.add_application.ESP_LIB_DefinationsDAO

/** The selected filter categories as chips; the cross on a chip hands it to the delete listener. */
class ESP_LIB_FilterItemsAdapter(
    private val filters: ArrayList<ESP_LIB_DefinationsDAO>,
    private val context: Context
) : RecyclerView.Adapter<ESP_LIB_FilterItemsAdapter.ChipHolder>() {

    /**
     * Null until setActivitContext runs; taps before then do nothing.
     */
    private var deleteListener: ESP_LIB_DeleteFilterListener? = null

    fun setActivitContext(listener: ESP_LIB_DeleteFilterListener) {
        deleteListener = listener
    }

    class ChipHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: AppCompatTextView = view.findViewById(R.id.filter_selected)
        val remove: ImageButton = view.findViewById(R.id.ibremovefilter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipHolder =
        ChipHolder(LayoutInflater.from(context).inflate(R.layout.esp_lib_filter_item_row, parent, false))

    override fun getItemCount(): Int = filters.size

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val item = filters[position]
        holder.name.text = item.name
        // The item is captured at bind time, so the listener gets the row's current definition
        // even after recycling.
        holder.remove.setOnClickListener { deleteListener?.deleteFilters(item) }
    }
}
