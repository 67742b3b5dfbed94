/*
 * Binds one definition row: the name with the search highlight, the description, and the category,
 * each read from the bound item.
 */
package com.valrelia.viewholders

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.decathlon.manager.internal.extensions.getContext
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.models.add_application.ESP_LIB_DefinationsDAO

/** A definition the user can start an application from; the searched text is highlighted in its name. */
class ESP_LIB_ApplicationListViewHolder(parent: ViewGroup) :
    ESP_LIB_BaseViewHolder<ESP_LIB_DefinationsDAO>(parent, R.layout.esp_lib_application_list_row) {

    override fun onBind() {
        itemView.findViewById<AppCompatTextView>(R.id.txtname).text =
            CommonMethods().getSearchedTextHighlight(item.charSequence ?: "", item.name ?: "", getContext())
        val description = itemView.findViewById<AppCompatTextView>(R.id.txtdescription)
        description.text = item.description
        // GONE removes an empty description from the layout, so it leaves no blank line under the
        // name.
        description.visibility = if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemView.findViewById<AppCompatTextView>(R.id.txtcategory).text = item.category
    }
}
