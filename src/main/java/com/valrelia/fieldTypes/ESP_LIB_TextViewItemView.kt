/*
 * Builds a read-only vertical block for one form field: a gray heading label, then a value
 * TextView that turns web URLs into links. Type 11 fields are shown as currency symbol plus
 * amount, with an extra "value" sub-label between the heading and the amount. Every other field is
 * passed through the display-date formatter first. An empty result shows "-".
 */
package com.valrelia.fieldTypes

import android.content.Context
import android.text.util.Linkify
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_SharedPreference

import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

class ESP_LIB_TextViewItemView {
    var pref: ESP_LIB_SharedPreference? = null

    fun createTextViewItemView(
        context: Context,
        fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO,
        fontStyle: Int
    ): LinearLayout {

        // The preference object is rebuilt on every call before the branch, so the `pref!!` in the
        // currency branch always has a value.
        this.pref = ESP_LIB_SharedPreference(context)

        // The caller's style resource themes only the value text; the labels always use the fixed
        // gray heading style.
        val valContext = ContextThemeWrapper(context, fontStyle)
        val labelContext: ContextThemeWrapper =
            ContextThemeWrapper(context, R.style.Esp_Lib_Style_TextHeading5Gray)

        val buttonsLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }


        //label
        val labelView = createLabel(labelContext)

        // value
        val valueView = TextView(valContext).apply {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setPadding(30, 5, 30, 40)
            params.setMargins(0, 0, 0, 50)
            autoLinkMask = Linkify.WEB_URLS
        }

        labelView.text = fieldDAO.label
        var value = fieldDAO.value
        // For type 11, views are added as heading, sub-label, then value. For example, symbol "$"
        // and amount "12" give "$ 12", while a null amount gives "-".
        if (fieldDAO.type == 11) {
            val commonMethods = CommonMethods()
            val currencyData = commonMethods.populateCurrencyData(fieldDAO, pref!!)

            val v =
                currencyData.selectedCurrencySymbol.toString() + " " + currencyData.value
            // v always contains the space, so the currencyData.value check is what catches a missing amount
            // and shows "-".
            value = if (!v.isNullOrEmpty() && !v.trim().equals("null", ignoreCase = true) && !currencyData.value.isNullOrEmpty()) {
                v
            } else {
                "-"
            }
            valueView.text = value
            // The currency heading is enlarged from the 12.5 set in createLabel, which sets it
            // apart from the sub-label.
            labelView.textSize = 13.5f

            buttonsLayout.addView(labelView)
            val labelViewText = createLabel(labelContext)
            labelViewText.setPadding(30, 20, 30, 0)
            labelViewText.text= context.getString(R.string.esp_lib_text_value)
            buttonsLayout.addView(labelViewText)
        }
        else{
            val commonMethods = CommonMethods()
            // Only a non-empty formatter result replaces the raw value; otherwise the raw text is
            // shown as is.
            val displayDate = commonMethods.getDisplayDate(context, value, true)
            if (displayDate.isNotEmpty()) {
                value = displayDate
            }
            valueView.text = if (!value.isNullOrEmpty()) value else "-"
            buttonsLayout.addView(labelView)
        }

        // The value view is added after the branch, so in both cases it sits below the label or
        // labels.
        buttonsLayout.addView(valueView)
        return buttonsLayout
    }


    /**
     * Each call creates a new TextView, so the heading and the currency sub-label are separate
     * views that share one style.
     */
    private fun createLabel(
        context: ContextThemeWrapper
    ): TextView {
        return TextView(context).apply {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            textSize = 12.5f
            setPadding(30, 0, 30, 0)
            params.setMargins(0, 0, 0, 40)
        }
    }
}
