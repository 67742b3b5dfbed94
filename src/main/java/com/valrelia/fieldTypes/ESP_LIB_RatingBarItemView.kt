/*
 * Builds the form row for a star-rating field: a label above the caller's inflated layout, whose
 * rating bar is set up from the field data and writes changes back to it. The field object holds
 * the shared state: its value, its max, its flags and the validity the form checks. Edits update
 * the field and post validation events on the default EventBus when the field is required, and a
 * mapped-fields event when it is a trigger; nothing is posted for read-only fields.
 */
package com.valrelia.fieldTypes

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.graphics.drawable.DrawableCompat
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_CustomLogs
import com.valrelia.common.ESP_LIB_DisplayUtils
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import org.greenrobot.eventbus.EventBus
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO
import kotlin.math.roundToInt

class ESP_LIB_RatingBarItemView {
    var pref: ESP_LIB_SharedPreference? = null

    /**
     * The inflate view must contain a rating bar with id ratingBar and a LinearLayout with id
     * parentlayout; the returned row holds the label first and then inflate.
     */
    fun createRatingBarItemView(context: Context, fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO, inflate: View): LinearLayout {

        val wrapper: Context = ContextThemeWrapper(context, R.style.Esp_Lib_Style_TextHeading5Gray)
        val rowLayout = LinearLayout(context)
        rowLayout.orientation = LinearLayout.VERTICAL
        var lbl = TextView(wrapper)
        CommonMethods().setFormTextSize(lbl,context)

        // A read-only field is forced to view-only, so further down the bar is disabled and no
        // listener is attached.
        if (fieldDAO.isReadOnly) {
            fieldDAO.isViewOnly = true
        }
        val label: String = fieldDAO.label

        // The required marker is shown only when the field can be edited, so a required view-only
        // field has no asterisk.
        lbl.text = if (fieldDAO.isRequired  && !fieldDAO.isViewOnly) "$label *" else label

        rowLayout.addView(lbl)
        var ratingBar: AppCompatRatingBar =inflate.findViewById(R.id.ratingBar)
        // With maxVal 10, for example, a small-style bar is added to parentlayout and the layout's
        // own bar is hidden; every later step works on whichever bar ratingBar now points to.
        if (fieldDAO.maxVal>5){
            // more than five stars: replace the layout's bar with a small one
            val compRatingBar=  AppCompatRatingBar(context, null,
                R.attr.ratingBarStyleSmall)
            compRatingBar.setPadding(ESP_LIB_DisplayUtils.dpToPx(context,3), 0, 0, 0)
            compRatingBar.setIsIndicator(false)
            compRatingBar.stepSize=1f
            val parentlayout :LinearLayout = inflate.findViewById(R.id.parentlayout)
            parentlayout.addView(compRatingBar)
            val layoutRatingBar: AppCompatRatingBar = inflate.findViewById(R.id.ratingBar)
            layoutRatingBar.visibility=View.GONE
            parentlayout.visibility=View.VISIBLE
            ratingBar=compRatingBar
        }

        val r = AppCompatRatingBar(context)
        r.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        r.stepSize = 1f
        r.numStars = 5
        // Setting both max and numStars to maxVal makes one star equal one unit, so maxVal 5 gives
        // five stars with a range of 0 to 5.
        ratingBar.max=fieldDAO.maxVal
        ratingBar.numStars=fieldDAO.maxVal

        // The stored value must be numeric text, for example "3" fills three stars; it also marks
        // the field valid and, if editable and required, asks the form to revalidate.
        if (fieldDAO.value != null && !TextUtils.isEmpty(fieldDAO.value)) {
            ratingBar.rating=fieldDAO.value!!.toFloat()
            fieldDAO.isValidate = true
            if (!fieldDAO.isReadOnly && fieldDAO.isRequired) {
                EventBus.getDefault().post(EventTriggers.ValidateCriteriaFormEvent(null, null))
                EventBus.getDefault().post(EventTriggers.ValidateFormEvent())
            }
        }

        //set tint color to rating whatever color you need
        if (fieldDAO.allowedValuesCriteria!=null) {
            // The criteria string is read as a colour such as "#FFC107"; if parseColor rejects it,
            // the exception is caught and the bar keeps its theme tint.
            val tintcolor = fieldDAO.allowedValuesCriteria
            val drawable = ratingBar.progressDrawable
            try {
                DrawableCompat.setTint(drawable, Color.parseColor(tintcolor))
            }catch (e:Exception){
            }
        }
        if (fieldDAO.isViewOnly) {
            ratingBar.isEnabled = false
        }else {
            ratingBar.onRatingBarChangeListener=object : RatingBar.OnRatingBarChangeListener{
                override fun onRatingChanged(ratingBar: RatingBar?,
                                             ratingValue: Float,
                                             fromUser: Boolean) {
                    // The rating is rounded to a whole number before it is stored, for example 2.5
                    // becomes 3; a rating of 0 stores "0" and marks the field invalid.
                    val value = ratingValue.roundToInt()
                    ESP_LIB_CustomLogs.displayLogs("ratingValue: $value")

                    fieldDAO.value = value.toString()
                    fieldDAO.isValidate = ratingValue > 0.0
                    if (!fieldDAO.isReadOnly) {
                        if (fieldDAO.isRequired) {
                            EventBus.getDefault().post(
                                EventTriggers.ValidateCriteriaFormEvent(
                                    null,
                                    null
                                )
                            )
                            EventBus.getDefault().post(EventTriggers.ValidateFormEvent())
                        }
                    }

                    // Trigger fields ask the form to recompute mapped and calculated fields after
                    // each change.
                    if (fieldDAO.isTigger){
                        if (!fieldDAO.isReadOnly)
                            EventBus.getDefault().post(EventTriggers.MappedAndCalculatedFields())
                    }
                }
            }
        }

        // Adding inflate after the label places the bar under the heading.
        rowLayout.addView(inflate)

        return rowLayout
    }
}
