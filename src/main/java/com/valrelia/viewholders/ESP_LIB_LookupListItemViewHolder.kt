/*
 * Binds one lookup result row: the item value as title, an employee name shown only in some cases,
 * and a block of filter labels with their values. The filter block is built from a delimited
 * string into one styled text, with each label in small grey text followed by its value on the
 * next line. Values may be plain text, a date or a JSON object keyed by language, and displayValue
 * turns dates into display form.
 */
package com.valrelia.viewholders

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.decathlon.manager.internal.extensions.getContext
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_Enums
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.models.form.ESP_LIB_DynamicFormValuesDAO

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class ESP_LIB_LookupListItemViewHolder(parent: ViewGroup) : ESP_LIB_BaseViewHolder<ESP_LIB_DynamicFormValuesDAO>(parent, R.layout.esp_lib_lookup_info_detail_item_list) {
    override fun onBind() {
        var ssb = SpannableStringBuilder()
        itemView.findViewById<AppCompatTextView>(R.id.txttitle).text = item.value


        var sharedPreference = ESP_LIB_SharedPreference(getContext())

        // The employee fields hide when the item does not ask for them or the stored user's role
        // equals the applicant role, compared ignoring case.
        if (!item.isShowEmployeeName || sharedPreference.user?.loginResponse?.role?.lowercase(Locale.getDefault()).equals(ESP_LIB_Enums.applicant.toString(), true)) {
            itemView.findViewById<AppCompatTextView>(R.id.txtemployeename).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.txtemployee).visibility = View.GONE
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.txtemployeename).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.txtemployee).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.txtemployeename).text = item.employeeName
        }

        val fontSize: Int = getContext().resources.getDimensionPixelSize(R.dimen._10ssp)
        if (item.filterLookup != null) {
            // Entries are split on "_:_" and each entry on "<:>" into label and value; trailing
            // empty pieces are dropped. For example "City<:>Paris_:_Zone<:>North" shows "City",
            // "Paris", "Zone", "North" on four lines.
            item.filterLookup!!.split("_:_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().indices.forEach {
                var entries = item.filterLookup!!.split("_:_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var strColumns: Array<String> = entries[it].split("<:>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val spannable: Spannable = SpannableString(strColumns[0])
                // Size and grey colour apply to the label only; the value keeps the view's own
                // style.
                spannable.apply { setSpan(AbsoluteSizeSpan(fontSize), 0, strColumns[0].length, 0)
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.esp_lib_color_mid_grey)), 0, strColumns[0].length, 0) }
                ssb.append(spannable)
                ssb.append("\n")
                try {
                    // A JSON value adds text only when it has a key equal to the current language;
                    // otherwise nothing follows the label.
                    if (CommonMethods().isJSONValid(strColumns[1])) {
                        try {
                            val jsonObj = JSONObject(strColumns[1])
                            if (jsonObj.has(sharedPreference.language)) {
                                ssb.append(displayValue(jsonObj.getString(sharedPreference.language)))
                            }
                        } catch (e: JSONException) {
                        }
                    } else {
                        ssb.append(displayValue(strColumns[1]))
                    }

                } catch (ex: Exception) {
                }

                // A line break separates entries but is not added after the last one.
                if (it < entries.size - 1) ssb.append("\n")
            }

            itemView.findViewById<AppCompatTextView>(R.id.txtfilters).setText(ssb, TextView.BufferType.SPANNABLE)
            itemView.findViewById<AppCompatTextView>(R.id.txtfilters).visibility = View.VISIBLE
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.txtfilters).visibility = View.GONE
        }

    }

    /**
     * Returns the display-date form of the input when the date helper yields a result that is not
     * null or blank; otherwise returns the input unchanged.
     */
    fun displayValue(input: String): String {
        var displayValue = input

        val strDisplayDate = CommonMethods().getDisplayDate(getContext(), input, true)
        if (strDisplayDate != null && strDisplayDate.replace("\\s".toRegex(), "").isNotEmpty()) {
            displayValue = strDisplayDate
        }

        return displayValue
    }
}
