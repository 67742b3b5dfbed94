/*
 * Builds one Material text input for a dynamic form field and sets its behaviour from the field's
 * numeric type code. createEditTextItemView inflates the layout and sets the hint, keyboard and
 * starting text, then calls checkType for per-type settings such as lines, icons and a length
 * filter. It then attaches focus, editor-action and text-change listeners that write entered text
 * back into the field object and post EventBus events for validation and mapped or calculated
 * fields. Date fields open openCalender, which stores the picked date in the field. The pref field
 * is set at the start of each create call and read by setIcon, so icons depend on that call having
 * run first.
 */
package com.valrelia.fieldTypes

import android.app.DatePickerDialog
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_DateTimeUtils
import com.valrelia.common.ESP_LIB_DisplayUtils
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

class ESP_LIB_EdittextItemView {
    /**
     * Read only by setIcon; while it is null, the language check there fails and icons go on the
     * left.
     */
    var pref: ESP_LIB_SharedPreference? = null

    fun createEditTextItemView(context: Context, fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO, fontStyle: Int, adapterPosition: Int): TextInputLayout {
        pref = ESP_LIB_SharedPreference(context)
        var label = fieldDAO.label
        // Required fields show a trailing asterisk in the hint, so "Name" becomes "Name *".
        if (fieldDAO.isRequired) label += " *"
        // Inflated with no parent, so the margins below are set by hand rather than taken from a
        // parent's layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.esp_lib_activity_inputlayout, null)
        val textInputLayout = view.findViewById<TextInputLayout>(R.id.tilFieldLabel)
        val editText = view.findViewById<TextInputEditText>(R.id.tilFieldValue)
        editText.gravity = Gravity.START
        editText.autoLinkMask = Linkify.WEB_URLS
        textInputLayout.hint = label
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Sets 9dp of start and end margin and 20dp of bottom margin, each converted to pixels for
        // the device density.
        layoutParams.setMargins(ESP_LIB_DisplayUtils.dpToPx(context, 9), 0, ESP_LIB_DisplayUtils.dpToPx(context, 9), ESP_LIB_DisplayUtils.dpToPx(context, 20))
        textInputLayout.layoutParams = layoutParams
        // Email (10) and link (15) fields get no suggestions
        if (fieldDAO.type != 10 && fieldDAO.type != 15) {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        } else {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }
        var value = fieldDAO.value
        // Lookup field
        if (fieldDAO.type == 13) {
            // A lookup field with a value counts as valid, and it is not focusable, so a tap only
            // posts the "lookup" event with the adapter position, which lets the receiver find
            // this row.
            if (!fieldDAO.value.isNullOrEmpty()) fieldDAO.isValidate = true
            editText.isFocusable = false
            editText.setOnClickListener {
                EventBus.getDefault().post(EventTriggers.CustomEvent(fieldDAO, adapterPosition, "lookup"))
            }
        } else {
            // If getDisplayDate returns a non-empty string for the stored value, that string
            // replaces the shown text and the field counts as valid; otherwise the raw value is
            // shown.
            val displayValue = CommonMethods().getDisplayDate(context, value, true)
            if (displayValue.isNotEmpty()) {
                fieldDAO.isValidate = true
                value = displayValue
            }
        }
        // Set before the TextWatcher below is added, so this starting text does not run the
        // validation in afterTextChanged.
        editText.setText(value)
        // Applied once here and again after every edit from afterTextChanged.
        checkType(fieldDAO, editText, context)

        editText.setOnFocusChangeListener { view, hasFocus ->
            // Non-editable field types
            if (fieldDAO.type == 17 || fieldDAO.type == 18 || fieldDAO.type == 19) {
                // For these types, every focus change, gained or lost, clears the stored value and
                // marks the field valid.
                fieldDAO.value = ""
                fieldDAO.isValidate = true
            } else {
                // Losing focus on an editable required field asks for criteria validation, and on
                // an editable trigger field it asks for mapped and calculated fields to be
                // recomputed.
                if (!hasFocus && !fieldDAO.isReadOnly && fieldDAO.isRequired) EventBus.getDefault().post(EventTriggers.ValidateCriteriaFormEvent(null, null))
                if (!hasFocus && fieldDAO.isTigger && !fieldDAO.isReadOnly) EventBus.getDefault().post(EventTriggers.MappedAndCalculatedFields())
                if (hasFocus) {
                    // Handler() uses the calling thread's Looper; after 500 ms the text is set to
                    // itself, which runs afterTextChanged again, and the cursor moves to the end.
                    Handler().postDelayed({
                        editText.setText(editText.text.toString())
                        val position = editText.text?.length
                        if (position != null) {
                            editText.setSelection(position)
                        }
                    }, 500)
                }
            }
        }
        // Done clears focus, which runs the lost-focus branch above; returning false leaves the
        // default editor action handling in place.
        editText.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                editText.clearFocus()
            }
            false
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Every edit resets the error display and the valid flag first, so a state left
                // over from an earlier keystroke never remains.
                var errorMessage = ""
                val enteredText = editable.toString()
                fieldDAO.isValidate = false
                textInputLayout.error = null
                textInputLayout.isErrorEnabled = false
                // Read-only fields and type 19 skip the error check, so errorMessage stays empty
                // for them.
                if (!fieldDAO.isReadOnly && fieldDAO.type != 19) {
                    errorMessage = CommonMethods().edittextErrorChecks(context, enteredText, "", fieldDAO)
                }
                if (errorMessage.isNotEmpty()) {
                    textInputLayout.isErrorEnabled = true
                    textInputLayout.error = errorMessage
                    // The invalid text is still stored, and isValidate stays false.
                    fieldDAO.value = enteredText
                } else {
                    fieldDAO.value = enteredText
                    fieldDAO.isValidate = true
                    // For example, if the user deletes all text in a required field and no error
                    // message comes back, the field still ends up invalid.
                    if (fieldDAO.isRequired && enteredText.isEmpty()) fieldDAO.isValidate = false
                }
                // Running checkType again reapplies the length filter, and for type 2 it replaces
                // the touch listener.
                checkType(fieldDAO, editText, context)
                // Posted after every change, whether the field is valid or not.
                EventBus.getDefault().post(EventTriggers.ValidateFormEvent())
            }
        })

        // Of these fields, only read-only link fields (type 15) stay enabled, because types 17 to
        // 19 are never 15; all of them become unfocusable and count as valid.
        if (fieldDAO.isReadOnly || fieldDAO.type == 17 || fieldDAO.type == 18 || fieldDAO.type == 19) {
            editText.isEnabled = fieldDAO.type == 15
            editText.isFocusable = false
            fieldDAO.isValidate = true
            if (fieldDAO.isReadOnly) {
                editText.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_coolgrey))
                setIcon(R.drawable.esp_lib_drawable_ic_lock_grey, editText)
            }
        }
        // Any non-empty stored value makes the field valid at build time, whatever the branches
        // above set.
        if (!fieldDAO.value.isNullOrEmpty()) fieldDAO.isValidate = true
        return textInputLayout
    }

    /* Used to check the inputType */
    private fun checkType(fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO, editText: EditText, context: Context) {
        // Only the listed type codes get extra setup; every other type keeps the input type set by
        // the caller and only gets the length filter.
        when (fieldDAO.type) {
            // Multi line
            2 -> {
                editText.setSingleLine(false)
                editText.setMinLines(3)
                editText.setMaxLines(5)
                // While the field has focus, the parent is asked not to intercept touches, so a
                // multi-line box inside a scrolling parent can scroll its own text; a scroll
                // action gives interception back and is consumed.
                editText.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                        if (editText.hasFocus()) {
                            view.parent.requestDisallowInterceptTouchEvent(true)
                            when (motionEvent.action and MotionEvent.ACTION_MASK) {
                                MotionEvent.ACTION_SCROLL -> {
                                    view.parent.requestDisallowInterceptTouchEvent(false)
                                    return true
                                }
                            }
                        }
                        // Returning false lets the EditText still handle taps and cursor
                        // placement.
                        return false
                    }
                })
            }
            // Single line
            1 -> {
                editText.setSingleLine(true)
                editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }
            // Decimal number
            3 -> {
                // The keyboard is numeric, but the key listener accepts only digits and a dot.
                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED)
                editText.keyListener = DigitsKeyListener.getInstance("0123456789.")
                editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }
            // Phone
            16 -> {
                setIcon(R.drawable.esp_lib_drawable_ic_icons_phone_grey, editText)
                editText.inputType = InputType.TYPE_CLASS_PHONE
                editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }

            // Date
            4 -> {
                setIcon(R.drawable.esp_lib_drawable_ic_icons_inputs_calendar_black, editText)
                // Not focusable, so a tap opens the date picker instead of the keyboard.
                editText.isFocusable = false
                editText.setOnClickListener { view -> openCalender(fieldDAO, context, editText) }
            }
            // Email
            10 -> {
                setIcon(R.drawable.esp_lib_drawable_ic_icons_message_grey, editText)
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }
            // Link
            15 -> {
                setIcon(R.drawable.esp_lib_drawable_ic_icons_event_link_grey, editText)
                editText.setSingleLine(true)
                editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }
            // Lookup
            13 ->
                setIcon(R.drawable.esp_lib_drawable_ic_arrow_right, editText)
        }
        // Max length filter; phone fields default to 15 characters
        var maxLen = 1000
        // The order gives the precedence: the default is 1000, phone is 15, a positive maxVal
        // overrides both, and decimal is always 9. For example, phone with maxVal 20 gives 20, and
        // decimal with maxVal 50 gives 9.
        if (fieldDAO.type == 16) {
            maxLen = 15
        }
        if(fieldDAO.maxVal > 0)
        {
            maxLen = fieldDAO.maxVal
        }
        if(fieldDAO.type == 3) {
            maxLen = 9
        }
        // Replaces the whole filter array, so filters set earlier on this EditText are dropped.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLen))

    }

    // Places the icon on the right for English, on the left otherwise.
    private fun setIcon(icon: Int, editText: EditText) {
        val language = pref?.getLanguage()
        // The match is case-sensitive, so only exactly "en" puts the icon in the right slot; any
        // other value, including null, puts it in the left slot.
        if (language.equals("en", ignoreCase = false)) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        }
    }

    fun openCalender(fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO, context: Context, editText: EditText) {
        val todayCalendar = CommonMethods().todayCalendar
        // The picker opens on today's date from CommonMethods; the !! throws if that calendar is
        // null.
        val year = todayCalendar!![Calendar.YEAR]
        val month = todayCalendar[Calendar.MONTH]
        val day = todayCalendar[Calendar.DAY_OF_MONTH]
        val datePickerDialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { picker, year, monthOfYear, dayOfMonth ->
            // Display Selected date in textview
            val selectedDate = CommonMethods().getDatePickerGMTDate(picker)
            // setText runs afterTextChanged at once, which stores the display string; the next
            // line then overwrites it with the raw selected date and marks the field valid.
            editText.setText(CommonMethods().getDisplayDate(context, selectedDate, false))
            fieldDAO.value = selectedDate
            fieldDAO.isValidate = true

            // These posts match the lost-focus branch of the focus listener, since picking a date
            // never moves focus.
            if (!fieldDAO.isReadOnly && fieldDAO.isRequired)
                EventBus.getDefault().post(EventTriggers.ValidateCriteriaFormEvent(null, null))
            if (fieldDAO.isTigger && !fieldDAO.isReadOnly)
                EventBus.getDefault().post(EventTriggers.MappedAndCalculatedFields())

        }, year, month, day)

        // Limit the selectable range to the field's min and max dates
        val minDate = fieldDAO.minDate
        if (minDate != null) {
            // A min date that cannot be parsed falls back to the current moment.
            var minDateTime = ESP_LIB_DateTimeUtils.iso8601ToJavaDate(minDate)
            if (minDateTime == null) {
                val c = Calendar.getInstance()
                minDateTime = c.time
            }
            datePickerDialog.datePicker.minDate  = minDateTime.time;
        }
        val maxDate = fieldDAO.maxDate
        if (maxDate != null) {
            // A max date that cannot be parsed also falls back to the current moment, so picking
            // is limited to dates up to today.
            var maxDateTime = ESP_LIB_DateTimeUtils.iso8601ToJavaDate(maxDate)
            if (maxDateTime == null) {
                val c = Calendar.getInstance()
                maxDateTime = c.time
            }
            datePickerDialog.datePicker.maxDate  = maxDateTime.time;
        }

        // The field only changes when the user confirms a date; closing the dialog leaves the
        // value as it was.
        datePickerDialog.show()
    }
}
