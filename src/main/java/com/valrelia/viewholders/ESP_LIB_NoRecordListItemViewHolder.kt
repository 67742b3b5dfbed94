package com.valrelia.viewholders

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.R

/** A definition name suggested when the list is empty. */
class ESP_LIB_NoRecordListItemViewHolder(parent: ViewGroup) :
    ESP_LIB_BaseViewHolder<String>(parent, R.layout.esp_lib_no_record_list_item_row) {

    override fun onBind() {
        itemView.findViewById<AppCompatTextView>(R.id.txtname).text = item
    }
}
