/*
 * Builds a dynamic form's currency input: a title, then one horizontal row holding a spinner of
 * currency codes and a decimal value box. The chosen currency and the typed text are written back
 * into the field DAO. Its validity flag is recomputed from both, and events go out on the default
 * EventBus so the form can revalidate or recompute mapped and calculated fields. The currency list
 * comes from currencies_2 in the shared preference, and the starting selection comes from
 * CommonMethods.populateCurrencyData. Read-only fields are disabled and marked valid.
 */
package com.valrelia.fieldTypes

import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import com.valrelia.R
import com.valrelia.adapters.ESP_LIB_CustomSpinnerAdapter
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_DisplayUtils
import com.valrelia.common.ESP_LIB_MaterialSpinner
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.form.ESP_LIB_CurrencyDAO
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import org.greenrobot.eventbus.EventBus

import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

/**
 * The only state is pref, which each createCurrencyItemView call replaces and the spinner listener
 * reads later, so a second call on the same instance changes the preference seen by listeners
 * built earlier.
 */
class ESP_LIB_CurrencyItemView {

    var pref: ESP_LIB_SharedPreference? = null

    fun createCurrencyItemView(context: Context,fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO,fontStyle:Int): LinearLayout {

        // Assigned first so that the pref!! uses below and in the spinner listener see a non-null
        // value.
        pref = ESP_LIB_SharedPreference(context);
        val contextThemeWrapperUnit: ContextThemeWrapper =
            ContextThemeWrapper(context, R.style.Esp_Lib_Style_TextHeading5Gray)
        var linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        val tvTitle: TextView = TextView(contextThemeWrapperUnit)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvTitle.setTextAppearance(R.style.Esp_Lib_Style_TextSubHeaderGray)
        } else {
            tvTitle.setTextAppearance(context, R.style.Esp_Lib_Style_TextSubHeaderGray)
        }
        tvTitle.setPadding(
            ESP_LIB_DisplayUtils.dpToPx(context, 10), 0, 0,
            ESP_LIB_DisplayUtils.dpToPx(context, 12)
        )
        val fieldLabel = fieldDAO.getLabel()
        // A required field gets " *" appended unless it is view-only; for example, label "Amount"
        // is shown as "Amount *".
        tvTitle.text = if (fieldDAO.isRequired() && !fieldDAO.isViewOnly()) "$fieldLabel *" else fieldLabel
        linearLayout.addView(tvTitle)
        val outerLayout = LinearLayout(context)
        outerLayout.orientation = LinearLayout.HORIZONTAL

        //Value Field
        val fieldValueView = LayoutInflater.from(context).inflate(R.layout.esp_lib_activity_inputlayout, null)
        var fieldValueTextInputViewLayout: TextInputLayout =fieldValueView.findViewById(R.id.tilFieldLabel)
        var fieldValueEditText: TextInputEditText = fieldValueView.findViewById(R.id.tilFieldValue)
        val et_layoutParamsValue =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        et_layoutParamsValue.setMargins(
            ESP_LIB_DisplayUtils.dpToPx(context, 11),
            0,
            ESP_LIB_DisplayUtils.dpToPx(context, 10),
            0
        );
        fieldValueEditText.setGravity(Gravity.START)
        fieldValueEditText.setSingleLine(true)
        // Only digits and the dot pass the key listener, so minus signs and commas are dropped.
        fieldValueEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789."))
        fieldValueEditText.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        fieldValueTextInputViewLayout.setHint(context.getString(R.string.esp_lib_text_value))
        fieldValueTextInputViewLayout.setLayoutParams(et_layoutParamsValue)

        //Currency Field
        val currencyFieldView = LayoutInflater.from(context).inflate(R.layout.esp_lib_activity_inputlayout, null)
        var currencyFieldViewLayout: TextInputLayout =currencyFieldView.findViewById(R.id.tilFieldLabel)
        var currencyFieldEditText: TextInputEditText = currencyFieldView.findViewById(R.id.tilFieldValue)
        val et_layoutParamsCurrency =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        currencyFieldEditText.setSingleLine(true)
        currencyFieldEditText.setFocusable(false)
        currencyFieldEditText.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.esp_lib_drawable_ic_inputs_dropdown_black,
            0
        )
        currencyFieldViewLayout.setHint(context.getString(R.string.esp_lib_text_currency))
        currencyFieldViewLayout.setLayoutParams(et_layoutParamsCurrency)

        //Fill currenices
        val list=ArrayList<String>()
        // Only entries with a non-null code are listed, in their original order, so spinner
        // positions count only coded entries; the listener relies on this when it filters the same
        // way.
        pref?.currencies_2?.let {
            for (i in it.indices) {
                var currency=it.get(i)
                currency.code?.let { code -> list.add(code) }
            }
        }

        /*  IF FIELD IS CALCULATE THEN SET THEE DEFAULT VALUE*/
        val commonMethods = CommonMethods()
        // The returned DAO supplies the currency code to preselect in the spinner and its adapter.
        val mappedAndCalculatedDAO = commonMethods.populateCurrencyData(fieldDAO,pref!!)

        currencyFieldEditText.setText(mappedAndCalculatedDAO.getSelectedCurrencyCode())
        var view= LayoutInflater.from(context).inflate(R.layout.esp_lib_activity_spinner, null)
        var ms_currency      = view.findViewById(R.id.msCurrency) as ESP_LIB_MaterialSpinner
        val layoutParamSpinner:LinearLayout.LayoutParams= LinearLayout.LayoutParams(ESP_LIB_DisplayUtils.dpToPx(context,150),ESP_LIB_DisplayUtils.dpToPx(context,59))
        layoutParamSpinner.setMargins(
            ESP_LIB_DisplayUtils.dpToPx(context, 9),
            0,
            0,
            ESP_LIB_DisplayUtils.dpToPx(context, 20)
        );

        val adapter = ESP_LIB_CustomSpinnerAdapter(context, R.layout.esp_lib_row_custom_spinner, list)
        ms_currency.setAdapter(adapter)
        // indexOf returns -1 when the code is absent; for example, codes [USD, EUR] with selected
        // code GBP give -1, and that value goes to both the spinner and the adapter.
        ms_currency.setSelection(list.indexOf(mappedAndCalculatedDAO.getSelectedCurrencyCode()))
        adapter.setSelectedIndex( list.indexOf(mappedAndCalculatedDAO.getSelectedCurrencyCode()))
        // A local class, so it can capture fieldDAO, adapter and fieldValueEditText. It implements
        // both listener interfaces, but only the ESP_LIB_MaterialSpinner onItemSelected does any
        // work.
        class CurrencySpinnerListener : AdapterView.OnItemSelectedListener, ESP_LIB_MaterialSpinner.OnItemSelectedListener {
            override fun onItemSelected(spinner: ESP_LIB_MaterialSpinner, view: View?, position: Int, id: Long
            ) {
                // The spinner position indexes the currencies_2 entries that have a code. The entry is then
                // looked up again by its code.
                var currenciesObject: ESP_LIB_CurrencyDAO? = pref?.currencies_2?.filter { it.code != null }?.getOrNull(position)
                // When the lookup returns null, no currency is written and no recalculation event
                // is posted, but the adapter index and validity are still refreshed below.
                var currenciesModel : ESP_LIB_CurrencyDAO? =
                    CommonMethods().getCurrencyByCode(currenciesObject?.code,pref!!)
                 if (currenciesModel != null) {
                     dataItemCurrency(currenciesModel)
                     // Editable trigger fields post MappedAndCalculatedFields only after the new
                     // currency is stored, so dependents recompute with it.
                     if (fieldDAO.isTigger() && !fieldDAO.isReadOnly()) {
                         EventBus.getDefault().post(EventTriggers.MappedAndCalculatedFields())
                     }

                 }
                adapter.setSelectedIndex(position)
                // The field is valid only with non-empty value text and a spinner selection other
                // than -1; for example, empty text with a currency chosen gives false.
                fieldDAO.setValidate(fieldValueEditText.text.toString().length > 0 && spinner.getSelection()!=-1)
                // Revalidation events go out from this path only for editable required fields.
                if (!fieldDAO.isReadOnly() && fieldDAO.isRequired()) {
                    EventBus.getDefault().post(EventTriggers.ValidateCriteriaFormEvent(null,null))
                    EventBus.getDefault().post(EventTriggers.ValidateFormEvent())
                }
             }

            // Copies id, symbol, name and code from the looked-up currency onto the field DAO.
            private fun dataItemCurrency(currenciesModel: ESP_LIB_CurrencyDAO) {
                fieldDAO.setSelectedCurrencyId(currenciesModel.id)
                fieldDAO.setSelectedCurrencySymbol(currenciesModel.symobl)
                fieldDAO.setSelectedCurrencyName(currenciesModel.name)
                fieldDAO.setSelectedCurrencyCode(currenciesModel.code)
            }


            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onNothingSelected(spinner: ESP_LIB_MaterialSpinner) {
            }

        }
        ms_currency.setOnItemSelectedListener(CurrencySpinnerListener())

        fieldValueEditText.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Every edit stores the raw text as the value and recomputes validity. Unlike the
                // spinner path, it posts ValidateFormEvent whether or not the field is required or
                // read-only.
                override fun afterTextChanged(s: Editable) {
/*  VALIDATION FOR FIELD IS NOT EMPTY*/
                    val stringValue = s.toString()
                    fieldDAO.setValidate(s.length > 0 && ms_currency.getSelection()!=-1)
                    fieldDAO.setValue(stringValue)
                    EventBus.getDefault().post(EventTriggers.ValidateFormEvent())
                }
            })
        fieldValueEditText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasfocus: Boolean) {
                // Recalculation is posted when an editable trigger field loses focus, so
                // dependents update once editing ends rather than on each keystroke.
                if (!hasfocus && fieldDAO.isTigger() && !fieldDAO.isReadOnly()  ) {
                    EventBus.getDefault().post(EventTriggers.MappedAndCalculatedFields())
                }
                if (hasfocus) {
                    // The no-argument Handler binds to the current thread's looper, which here is
                    // the UI thread delivering the focus callback.
                    val handler = Handler()

                    // Re-set the text after a short delay and move the cursor to the end
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            // Setting the same text again fires the TextWatcher, so setValue and
                            // ValidateFormEvent repeat with unchanged text before the cursor moves
                            // to the end.
                            fieldValueEditText.setText(fieldValueEditText.text.toString())
                            fieldValueEditText.getText()?.let { text ->
                                val length = text.length
                                fieldValueEditText.setSelection(length)
                            }
                        }
                    }, 500)
                }

            }
        })
        // Runs after the watcher is attached, so loading the stored value stores it again, sets
        // validity and posts ValidateFormEvent while the view is still being built.
        fieldValueEditText.setText(fieldDAO.getValue())

        // The spinner gets a fixed 150 by 59 dp box; the value layout keeps the MATCH_PARENT
        // params set earlier.
        outerLayout.addView(ms_currency,layoutParamSpinner)
        outerLayout.addView(fieldValueTextInputViewLayout)
        linearLayout.addView(outerLayout)
        //FIELD IS READONLY
        if (fieldDAO.isReadOnly()) {
            // In read-only mode the value box stays enabled only for field type 15 and is
            // unfocusable either way. Validity is forced true so that a read-only field passes
            // validation.
            fieldValueEditText.setEnabled(fieldDAO.getType()==15)
            fieldValueEditText.setFocusable(false)
            ms_currency.setFocusable(false)
            ms_currency.setEnabled(false)
            fieldDAO.setValidate(true)
        }
        return linearLayout
    }
}
