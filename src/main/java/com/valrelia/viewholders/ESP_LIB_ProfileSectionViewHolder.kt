package com.valrelia.viewholders

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.R
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionDAO

/** A section of the applicant's profile; a tap opens it for editing. */
class ESP_LIB_ProfileSectionViewHolder(parent: ViewGroup) :
    ESP_LIB_BaseViewHolder<ESP_LIB_DynamicFormSectionDAO>(parent, R.layout.esp_lib_profile_section_row) {

    override fun onBind() {
        itemView.findViewById<AppCompatTextView>(R.id.txtsectionname).text = item.defaultName
    }
}
