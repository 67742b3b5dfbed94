/*
 * Handles the server reply to a file upload made from a dynamic form. On success it resolves the
 * local file from the picked Uri, then stores its name, download URL, time and size, plus the
 * server file id, on the form field. It then refreshes the form list and posts EventBus events for
 * listeners, validation and mapped-field recalculation. An exception at any step, including a
 * rejected response, ends in an attachment error alert.
 */
package com.valrelia.common

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valrelia.R
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.form.ESP_LIB_DyanmicFormSectionFieldDetailsDAO
import com.valrelia.models.form.ESP_LIB_ResponseFileUploadDAO

import java.io.File

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

class ImageUploadCallback(private val loadingView: View, private val bContext: Context?, private val uri: Uri?, private val fieldToBeUpdated: ESP_LIB_DynamicFormSectionFieldDAO?, private val recyclerViewFormdata: RecyclerView) : Callback<ESP_LIB_ResponseFileUploadDAO?> {
    override fun onResponse(call: Call<ESP_LIB_ResponseFileUploadDAO?>, response: Response<ESP_LIB_ResponseFileUploadDAO?>) {

        // The loading view is hidden before anything can throw, so the spinner goes away even when
        // the result is rejected below.
        loadingView.visibility = View.GONE

        try {
            // check throws IllegalStateException on a non-2xx reply, which jumps to the catch
            // block and its alert.
            check(response.isSuccessful)
            val uplaodedPath: String? = when {
                bContext != null -> {
                    ESP_LIB_RealPathUtil.getPath(bContext, uri)
                }
                else -> {
                    null
                }
            }

            // A null path, from a missing Context or a null result from getPath, makes !! throw
            // into the catch block.
            val file = File(uplaodedPath!!)

            //Getting Picked File Size...
            val fileSize = CommonMethods().getAttachmentFileSize(file.absolutePath)

            //Maintaining Details of the uploaded File

            var fileDetails = ESP_LIB_DyanmicFormSectionFieldDetailsDAO()
            fileDetails.name = file.name
            fileDetails.downloadUrl = response.body()?.downloadUrl
            fileDetails.createdOn = CommonMethods().getCurrentDateTime()
            fileDetails.fileSize = fileSize

            fieldToBeUpdated?.apply {
                details = fileDetails
                value = response.body()?.fileId
            }


            //Notify Adapter
            val updatedPosition = fieldToBeUpdated?.updatePosition
            // Both a single-item change and a full refresh are issued, and isValidate is set
            // between them, so the full refresh reflects it.
            recyclerViewFormdata.apply {
                updatedPosition?.let { adapter?.notifyItemChanged(it) }
                fieldToBeUpdated?.apply {
                    isValidate = true
                }
                adapter?.notifyDataSetChanged()
            }

            // This is posted with the imageDownloaded action even when fieldToBeUpdated is null.
            EventBus.getDefault().post(EventTriggers.CustomEvent(fieldToBeUpdated, -1, ESP_LIB_Constants.imageDownloaded))

            if (fieldToBeUpdated != null) {
                // Form revalidation is requested only for fields that are both editable and
                // required.
                if (!fieldToBeUpdated.isReadOnly && fieldToBeUpdated.isRequired) {
                    EventBus.getDefault().post(EventTriggers.ValidateFormEvent())
                }
            }

            // Editable trigger fields ask listeners to recompute mapped and calculated fields. A
            // null field throws at !! and lands in the catch block.
            if (fieldToBeUpdated!!.isTigger && !fieldToBeUpdated!!.isReadOnly) {
                EventBus.getDefault().post(EventTriggers.MappedAndCalculatedFields())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The alert needs a Context, so without one the exception is only printed.
            bContext?.let { CommonMethods().showAlertMessage("", it.getString(R.string.esp_lib_text_attachment_error), it) }
        }
    }

    override fun onFailure(call: Call<ESP_LIB_ResponseFileUploadDAO?>, t: Throwable) {
        loadingView.visibility = View.GONE
        // messageBox takes an Activity, so the Context passed in must be an Activity when a
        // failure arrives.
        bContext?.let { CommonMethods().messageBox(it.getString(R.string.esp_lib_text_some_thing_went_wrong), it as Activity) }
    }
}
