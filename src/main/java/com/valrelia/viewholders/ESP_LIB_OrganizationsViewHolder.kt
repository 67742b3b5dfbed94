/*
 * Binds one organization persona into a row, showing a role label joined to the persona name, the
 * persona's picture in a round image view, and the organization name.
 */
package com.valrelia.viewholders

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.decathlon.manager.internal.extensions.getContext
import com.valrelia.R
import com.valrelia.common.ESP_LIB_RoundedImageView
import com.valrelia.models.token.ESP_LIB_OrganizationPersonaDao
import java.util.Locale

class ESP_LIB_OrganizationsViewHolder(parent: ViewGroup) :
    ESP_LIB_BaseViewHolder<ESP_LIB_OrganizationPersonaDao.Personas>(
        parent,
        R.layout.esp_lib_organization_section_row
    ) {
    override fun onBind() {
        // type must be non-null. It is lowercased and then compared ignoring case, so "app", "APP"
        // and "App" all give the applicant label. Any other value, such as "reviewer", gives the
        // assessor text followed by " - " and the name.
        if (item.type!!.lowercase(Locale.getDefault()).equals("app", ignoreCase = true)) {
            itemView.findViewById<AppCompatTextView>(R.id.organization_role).text =
                getContext().getString(R.string.esp_lib_text_applicant) + " - " + item.name
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.organization_role).text =
                getContext().getString(R.string.esp_lib_text_assessor) + " - " + item.name
        }

        // The default profile drawable is shown while the image loads and stays if the load fails,
        // so a missing or broken imagerUrl still leaves a picture in the round view.
        Glide.with(getContext()).load(item.imagerUrl)
            .placeholder(R.drawable.esp_lib_drawable_default_profile_picture)
            .error(R.drawable.esp_lib_drawable_default_profile_picture)
            .into(itemView.findViewById<ESP_LIB_RoundedImageView>(R.id.user_type))
        itemView.findViewById<AppCompatTextView>(R.id.organization).text = item.organizationName
    }
}
