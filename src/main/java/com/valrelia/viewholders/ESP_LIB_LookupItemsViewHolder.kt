package com.valrelia.viewholders

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.R
import com.valrelia.models.lookup.ESP_LIB_LookupInfoListDAO

/** A drawer entry: its icon (a drawable id; lookups from the server have none) and name. */
class ESP_LIB_LookupItemsViewHolder(parent: ViewGroup) :
    ESP_LIB_BaseViewHolder<ESP_LIB_LookupInfoListDAO>(parent, R.layout.esp_lib_lookup_items_row) {

    override fun onBind() {
        itemView.findViewById<AppCompatImageView>(R.id.ivicon)
            .setImageResource(if (item.icon != 0) item.icon else R.drawable.esp_lib_drawable_ic_settings)
        itemView.findViewById<AppCompatTextView>(R.id.txtname).text = item.name
    }
}
