/*
 * Picks the stage bar's background colour from the status string. accepted, completed and complete
 * share one colour; pending, open and invited share another; rejected and locked each have their
 * own. Any other value gets the fallback colour.
 */
package com.valrelia.viewholders

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.valrelia.R
import com.valrelia.common.ESP_LIB_Enums
import java.util.Locale

/**
 * One stage of an application's stage strip: a bar coloured by the stage's status.
 */
class ESP_LIB_StatusItemsViewHolder(parent: ViewGroup) :
    ESP_LIB_BaseViewHolder<String>(parent, R.layout.esp_lib_status_items_row) {

    override fun onBind() {
        // The status is lower-cased with the device locale before it is compared with the enums'
        // strings, so its capitalisation does not change the result.
        val status = item.lowercase(Locale.getDefault())
        val color = when (status) {
            ESP_LIB_Enums.accepted.toString(), ESP_LIB_Enums.completed.toString(),
            ESP_LIB_Enums.complete.toString() -> Color.parseColor("#2E7D32")
            ESP_LIB_Enums.rejected.toString() -> Color.parseColor("#C62828")
            ESP_LIB_Enums.locked.toString() -> Color.parseColor("#616161")
            ESP_LIB_Enums.pending.toString(), ESP_LIB_Enums.open.toString(),
            ESP_LIB_Enums.invited.toString() -> Color.parseColor("#EF6C00")
            else -> Color.parseColor("#BDBDBD")
        }
        itemView.findViewById<View>(R.id.statusview).setBackgroundColor(color)
        // The bar shows no text, so the raw status is set as its accessibility description.
        itemView.contentDescription = item
    }
}
