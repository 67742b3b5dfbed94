/*
 * Builds the form row for a single-choice (type 5, radio buttons) or multiple-choice (type 6,
 * check boxes) field from the field's lookup labels. The public entry builds the label, then hands
 * the same field object and row to one of the two builders. Each builder first settles
 * fieldDAO.lookupValue, a comma-separated list of labels. It then makes one control per label,
 * checks those whose label appears in that list and attaches a listener that writes the user's
 * choice back into the field. Controls are given ids equal to their label position, and the
 * listeners use that id or position as an index into lookupValues. The label list must therefore
 * stay in the same order as lookupValues. Every listener posts validation events when the field is
 * editable and required, and posts a mapped-fields event for trigger fields.
 */
package com.valrelia.fieldTypes

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_DisplayUtils
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import org.greenrobot.eventbus.EventBus
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

class ESP_LIB_SingleMultiSelectionItemView {
    var pref: ESP_LIB_SharedPreference? = null

    /**
     * Returns a vertical row whose first child is the heading; field types other than 5 or 6 get
     * only the heading.
     */
    fun createSingleMultiSelectionItemView(context: Context, fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO): LinearLayout {
        val wrapper: Context = ContextThemeWrapper(context, R.style.Esp_Lib_Style_TextHeading5Gray)
        val rowLayout = LinearLayout(context)
        rowLayout.orientation = LinearLayout.VERTICAL
        var lbl = TextView(wrapper)
        CommonMethods().setFormTextSize(lbl,context)
        // Unlike the rating row, the asterisk is added for every required field, view-only or not.
        lbl.text = if (fieldDAO.isRequired) fieldDAO.label + " *" else fieldDAO.label

        rowLayout.addView(lbl)

        val tf = Typeface.createFromAsset(context.assets, "lato_bold.ttf")

        val listLabels = CommonMethods().getLookupLabelsList(fieldDAO.lookupValues).toMutableList()

        // This must run before the builders are called, because they read isViewOnly to choose
        // grey, non-clickable controls.
        if (fieldDAO.isReadOnly) {
            fieldDAO.isViewOnly = true
        }
        if (fieldDAO.type == 5) {
            setRadioButtons(listLabels, context, tf, fieldDAO, rowLayout)
        }else if (fieldDAO.type == 6) {
            setCheckBox(listLabels,context, tf, fieldDAO,
                rowLayout)
        }

        return rowLayout
    }

    /**
     * Adds one RadioGroup holding a button per label to linearLayout; checking a button stores the
     * id of the matching lookup entry in fieldDAO.value.
     */
    fun setRadioButtons(lookupLabelsList: MutableList<String>, context: Context, typeface:
    Typeface, fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO, linearLayout: LinearLayout) {
        val radioGroup = RadioGroup(context)

        //setting the default value in the multiple selection value
        if (lookupLabelsList.isNotEmpty()) {
            val selectedMultipleDAO = CommonMethods().getPreSelectedValueFromLookup(fieldDAO)
            fieldDAO.lookupValue = selectedMultipleDAO.lookupValue
        } else {
            if (fieldDAO.lookupValue.isNullOrEmpty()) {
                val selectedDAO = CommonMethods().getSelectedValueFromLookup(fieldDAO)
                fieldDAO.lookupValue = selectedDAO.value
            }
        }

        lookupLabelsList.forEachIndexed { index, label ->
            val radioButton = RadioButton(context)
            radioButton.textSize = 16f
            radioButton.setButtonDrawable(ContextCompat.getDrawable(context,
                R.drawable.esp_lib_drawable_radio_button_selector))

            radioButton.text = label
            // The id is the label's position, which the group listener below uses as the
            // lookupValues index.
            radioButton.id = index
            radioButton.typeface = typeface
            if (fieldDAO.isViewOnly) {
                radioButton.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_grey))
                radioButton.isClickable = false
            } else {
                radioButton.setButtonDrawable(ContextCompat.getDrawable(context,
                    R.drawable.esp_lib_drawable_radio_button_selector))
            }

            // Labels are matched against the comma-separated list ignoring case, so "yes,maybe"
            // checks the buttons labelled "Yes" and "Maybe".
            val values = fieldDAO.lookupValue?.split(",")
            values?.forEach {
                if (it.equals(label, ignoreCase = true)) {
                    // In view-only mode a match only shows the disabled checked drawable; the
                    // button is not checked and isValidate is left unchanged.
                    if (fieldDAO.isViewOnly) {
                        radioButton.setButtonDrawable(ContextCompat.getDrawable(context,
                            R.drawable.esp_lib_drawable_ic_icons_controls_radio_checked_disabled))
                    } else {
                        radioButton.setButtonDrawable(ContextCompat.getDrawable(context,
                            R.drawable.esp_lib_drawable_radio_button_selector))
                        radioButton.isChecked = true
                        fieldDAO.isValidate = true
                        if (!fieldDAO.isReadOnly) {
                            if (fieldDAO.isRequired) {
                                EventBus.getDefault().post(EventTriggers.ValidateCriteriaFormEvent(null, null))
                                EventBus.getDefault()
                                    .post(EventTriggers.ValidateFormEvent())
                            }
                        }
                    }
                }
            }
            removeRippleEffectFromRadioButton(radioButton)

            val params = RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, ESP_LIB_DisplayUtils.dpToPx(context, 6), 0, 0)
            radioButton.layoutParams = params
            radioButton.setPadding(ESP_LIB_DisplayUtils.dpToPx(context, 10), 0, 0, 0)

            radioGroup.addView(radioButton)
        }

        // The listener is attached after the buttons are pre-checked, so pre-selection does not
        // write fieldDAO.value or post events again; i is the checked button's id, its label
        // index.
        radioGroup.setOnCheckedChangeListener { _, i ->
            fieldDAO.isValidate = true
            val idValue = fieldDAO.lookupValues?.get(i)?.id
            fieldDAO.value = idValue.toString()
            if (!fieldDAO.isReadOnly) {
                if (fieldDAO.isRequired) {
                    EventBus.getDefault().post(EventTriggers.ValidateCriteriaFormEvent(null, null))
                    EventBus.getDefault().post(EventTriggers.ValidateFormEvent())
                }
            }

            if (fieldDAO.isTigger){
                if (!fieldDAO.isReadOnly)
                    EventBus.getDefault().post(EventTriggers.MappedAndCalculatedFields())
            }
        }

        // These are raw pixels, not dp, unlike the button margins above.
        radioGroup.setPadding(30, 0, 0, 40)
        linearLayout.addView(radioGroup)
    }

    /**
     * Adds one check box per label straight into linearLayout; each box toggles the selected flag
     * of the lookup entry at its position.
     */
    fun setCheckBox(
        lookupLabelsList: MutableList<String>,
        context: Context,
        typeface: Typeface,
        fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO,
        linearLayout: LinearLayout
    ) {
        if (lookupLabelsList.isNotEmpty()) {
            val selectedMultipleDAO = CommonMethods().getPreSelectedValueFromLookup(fieldDAO)
            fieldDAO.lookupValue = selectedMultipleDAO.lookupValue
        }

        // This fallback runs whenever lookupValue is still empty, including after the pre-selected
        // lookup returned nothing.
        if (fieldDAO.lookupValue.isNullOrEmpty()){
            val selectedDAO = CommonMethods().getSelectedValueFromLookup(fieldDAO)
            fieldDAO.lookupValue = selectedDAO.value
        }

        lookupLabelsList.forEachIndexed { index, label ->
            val checkBox = CheckBox(context)
            checkBox.setButtonDrawable(ContextCompat.getDrawable(context,
                R.drawable.esp_lib_drawable_checkbox_button_selector))
            checkBox.textSize = 16f
            checkBox.text = label
            checkBox.id = index
            checkBox.typeface = typeface
            removeRippleEffectFromCheckBox(checkBox)

            checkBox.setPadding(30, 0, 30, 0)
            if (fieldDAO.isViewOnly) {
                checkBox.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_grey))
                checkBox.isClickable = false
            } else {
                checkBox.setButtonDrawable(ContextCompat.getDrawable(context,
                    R.drawable.esp_lib_drawable_checkbox_button_selector))
            }

            val values = fieldDAO.lookupValue?.split(",")
            values?.forEach {
                if (it.equals(label, ignoreCase = true)) {
                    if (fieldDAO.isViewOnly) {
                        checkBox.setButtonDrawable(ContextCompat.getDrawable(context,
                            R.drawable.esp_lib_drawable_ic_icons_checkbox_checked_disabled))
                    } else {
                        checkBox.setButtonDrawable(ContextCompat.getDrawable(context,
                            R.drawable.esp_lib_drawable_checkbox_button_selector))
                        checkBox.isChecked = true
                        fieldDAO.isValidate = true
                        if (!fieldDAO.isReadOnly) {
                            if (fieldDAO.isRequired) {
                                EventBus.getDefault().post(EventTriggers.ValidateCriteriaFormEvent(null, null))
                                EventBus.getDefault()
                                    .post(EventTriggers.ValidateFormEvent())
                            }
                        }
                    }
                }
            }
            // Attached after pre-checking, so setting isChecked above does not fire it; the field
            // counts as valid while the selected value built from lookupValues is non-empty, for
            // example after one box out of three is ticked.
            checkBox.setOnCheckedChangeListener { _, b ->
                fieldDAO.lookupValues?.get(index)?.setSelected(b)
                val selectedDAO = CommonMethods().getSelectedValueFromLookup(fieldDAO)
                fieldDAO.isValidate = !TextUtils.isEmpty(selectedDAO.value)

                if (!fieldDAO.isReadOnly) {
                    if (fieldDAO.isRequired) {
                        EventBus.getDefault().post(EventTriggers.ValidateCriteriaFormEvent(null, null))
                        EventBus.getDefault().post(EventTriggers.ValidateFormEvent())
                    }
                }

                if (fieldDAO.isTigger){
                    if (!fieldDAO.isReadOnly)
                        EventBus.getDefault().post(EventTriggers.MappedAndCalculatedFields())
                }

            }

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // Only the last box gets a 40-pixel bottom margin; with three labels that is index 2,
            // spacing the group from the next row.
            params.setMargins(30, 22, 0, if (lookupLabelsList.size - 1 == index) 40 else 0)
            linearLayout.addView(checkBox, params)
        }
    }
    /**
     * Swaps a ripple background for its layer with id 0; if no layer has that id the result is
     * null and the box is left with no background.
     */
    private fun removeRippleEffectFromCheckBox(checkBox: CheckBox) {
        val checkBoxBackground = checkBox.background
        if (checkBoxBackground is RippleDrawable) {
            val newCheckBoxBackground = checkBoxBackground.findDrawableByLayerId(0)
            checkBox.background = newCheckBoxBackground
        }
    }

    /**
     * Same swap as for check boxes, applied to a radio button's background.
     */
    private fun removeRippleEffectFromRadioButton(checkBox: RadioButton) {
        val checkBoxBackground = checkBox.background
        if (checkBoxBackground is RippleDrawable) {
            val newCheckBoxBackground = checkBoxBackground.findDrawableByLayerId(0)
            checkBox.background = newCheckBoxBackground
        }
    }
}
