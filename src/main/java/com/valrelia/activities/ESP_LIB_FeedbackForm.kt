/*
 * Shows one stage criterion's name and its approve or reject text, both read from the intent
 * extras, and collects the assessor's comment. Submit checks the comment, then builds a new
 * criterion object with the criterion's id and assessmentId, the accepted or rejected status and
 * that one comment. It posts this through saveAssessment for the application id of the passed
 * response. The companion send shows the loading view and runs the call in the background. On a
 * 2xx answer it posts a refresh event, flags the stage details screen and closes; any other
 * outcome keeps the screen open with an error box.
 */
package com.valrelia.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_Enums
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.form.ESP_LIB_DynamicResponseDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaCommentsListDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaListDAO
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The feedback of an accept (isAccepted) or reject of a stage criterion: the criterion and the
 * approve or reject text, with the assessor's comment. Submit sends the assessment of the
 * application (actualResponseJson) and, once saved, has the screens behind it reload.
 */
class ESP_LIB_FeedbackForm : ESP_LIB_BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_ui_comment_screen)
        // Both extras are cast to nullable types, so a missing one gives null. The heading and
        // message then show empty text, and the ids sent fall back to 0.
        val criteria = intent.getSerializableExtra("criteriaListDAO") as ESP_LIB_DynamicStagesCriteriaListDAO?
        val response = intent.getSerializableExtra("actualResponseJson") as ESP_LIB_DynamicResponseDAO?
        val isAccepted = intent.getBooleanExtra("isAccepted", false)
        findViewById<AppCompatTextView>(R.id.headingtext).text = criteria?.name
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.txtmessage).text = if (isAccepted) criteria?.approveText else criteria?.rejectText
        val comment = findViewById<AppCompatEditText>(R.id.etxtinput)
        comment.hint = getString(R.string.esp_lib_text_comment)
        findViewById<View>(R.id.btsubmit).setOnClickListener {
            // The text is trimmed first, so a comment of only spaces counts as empty and nothing
            // is sent.
            if (comment.text.toString().trim().isEmpty()) {
                CommonMethods().messageBox(getString(R.string.esp_lib_text_enter_comment), this)
                return@setOnClickListener
            }
            val feedback = ESP_LIB_DynamicStagesCriteriaCommentsListDAO()
            feedback.comment = comment.text.toString().trim()
            // The object is new, so only id, assessmentId, status and comments are set; every
            // other field keeps its default.
            val assessment = ESP_LIB_DynamicStagesCriteriaListDAO()
            assessment.id = criteria?.id ?: 0
            assessment.assessmentId = criteria?.assessmentId ?: 0
            // The status goes to the server as the string form of the enum constant.
            assessment.assessmentStatus = (if (isAccepted) ESP_LIB_Enums.accepted else ESP_LIB_Enums.rejected).toString()
            assessment.comments = listOf(feedback)
            // Without a response, the application id falls back to 0.
            send(this, compRoot.getService(this).saveAssessment(response?.applicationId ?: 0, assessment))
        }
    }

    companion object {
        /** Sends the call with the loader shown; once it succeeds, the screens behind reload and this one closes. */
        fun send(activity: Activity, call: Call<Any>) {
            // The activity's layout must contain loadingView. The loader stays visible until one
            // of the two callbacks below hides it.
            activity.findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
            // Retrofit on Android runs these callbacks on the main thread, so they can touch views
            // directly.
            call.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    activity.findViewById<View>(R.id.loadingView).visibility = View.GONE
                    if (response.isSuccessful) {
                        // Subscribers on the default bus receive a refresh event with no data and
                        // -1.
                        EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "refresh"))
                        // the stage screen behind the feedback form reopens from the reloaded details
                        if (activity is ESP_LIB_FeedbackForm) ESP_LIB_ActivityStageDetails.isGoBAck = true
                        activity.finish()
                    } else {
                        CommonMethods().messageBox(activity.getString(R.string.esp_lib_text_some_thing_went_wrong), activity)
                    }
                }

                // A network error, or a body that can't be converted, lands here instead of
                // onResponse.
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    activity.findViewById<View>(R.id.loadingView).visibility = View.GONE
                    CommonMethods().messageBox(activity.getString(R.string.esp_lib_text_some_thing_went_wrong), activity)
                }
            })
        }
    }
}
