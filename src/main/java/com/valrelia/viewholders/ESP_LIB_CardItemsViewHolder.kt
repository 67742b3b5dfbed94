/*
 * Fills the label and value text views of one summary line.
 */
package com.valrelia.viewholders

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.R
import com.valrelia.models.form.ESP_LIB_CardValuesDAO

/** One label/value line of an application card's summary. */
class ESP_LIB_CardItemsViewHolder(parent: ViewGroup) :
    ESP_LIB_BaseViewHolder<ESP_LIB_CardValuesDAO?>(parent, R.layout.esp_lib_card_item_row) {

    /**
     * The item type is nullable. A null item gives null text, which TextView shows as empty.
     */
    override fun onBind() {
        itemView.findViewById<AppCompatTextView>(R.id.txtlabel).text = item?.label
        itemView.findViewById<AppCompatTextView>(R.id.txtvalue).text = item?.value
    }
}
