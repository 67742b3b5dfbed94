/*
 * Builds the form row for one attachment field and drives its add, preview, download and remove
 * actions. createAttachmentItemView wraps a caller-supplied inflated layout under a title, chooses
 * which of its add area and details area is visible, and wires clicks: the add area posts an
 * "attachment" EventBus event, the details area calls previewImage, and the dots icon opens
 * showMenu. previewImage opens a local file when it can; otherwise DownloadAttachment fetches the
 * URL with OkHttp, SaveImage writes the bytes to the output media file, and then, on the main
 * thread, getFileSize refreshes the label and the file is opened. Every step works on the same
 * inflated view and field-details object, whose download flags and fileSize it updates.
 */
package com.valrelia.fieldTypes

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu

import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.form.ESP_LIB_ApplicationDetailFieldsDAO
import com.valrelia.models.form.ESP_LIB_DyanmicFormSectionFieldDetailsDAO

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.greenrobot.eventbus.EventBus

import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

class ESP_LIB_AttachmentItemView : ESP_LIB_BaseActivity() {
    var pref: ESP_LIB_SharedPreference? = null
    fun createAttachmentItemView(
        context: Context,
        fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO,
        inflate: View,
        adapterPosition: Int
    ): LinearLayout {
        // The title text inherits the heading style through the theme wrapper; a required field
        // gets a suffix, so the label "Passport" is shown as "Passport *".
        val contextThemeWrapper =
            ContextThemeWrapper(context, R.style.Esp_Lib_Style_TextHeading5Gray)
        val llParent = LinearLayout(context)
        llParent.orientation = LinearLayout.VERTICAL
        val mTextViewTitle = TextView(contextThemeWrapper)
        CommonMethods().setFormTextSize(mTextViewTitle, context)
        // This must run before the visibility branch below, so that a read-only field is laid out
        // exactly like a view-only one.
        if (fieldDAO.isReadOnly) {
            fieldDAO.isViewOnly = true
        }
        mTextViewTitle.text =
            if (fieldDAO.isRequired) fieldDAO.label + " *" else fieldDAO.label
        llParent.addView(mTextViewTitle)
        // This captures details once for the layout; the click listeners read fieldDAO.details at
        // click time instead, so they see later changes such as removal through showMenu.
        val details = fieldDAO.details
        inflate.findViewById<RelativeLayout>(R.id.llattachment)
            .setOnClickListener(View.OnClickListener {
                EventBus.getDefault().post(
                    EventTriggers.CustomEvent(
                        fieldDAO,
                        adapterPosition,
                        "attachment"
                    )
                )
            })
        inflate.findViewById<RelativeLayout>(R.id.rlattachmentdetails)
            .setOnClickListener(View.OnClickListener {
                previewImage(
                    fieldDAO.details,
                    context, inflate
                )
            })
        // getFileSize force-unwraps the name, so it is called only when a name is present.
        if (!fieldDAO.details?.name.isNullOrEmpty()) {
            getFileSize(
                fieldDAO.details!!,
                context, inflate
            )
        }
        // An editable field with no file shows only the add area, and INVISIBLE keeps the details
        // area's space. In every other case the add area is removed. A view-only field with no
        // file also hides the details area, leaving just the title.
        if (details?.name.isNullOrEmpty() && !fieldDAO.isViewOnly) {
            inflate.findViewById<RelativeLayout>(R.id.rlattachmentdetails).visibility = View.INVISIBLE
        } else {
            inflate.findViewById<RelativeLayout>(R.id.llattachment).visibility = View.GONE
            if (fieldDAO.details?.name.isNullOrEmpty()) {
                inflate.findViewById<RelativeLayout>(R.id.rlattachmentdetails).visibility = View.INVISIBLE
            }
            inflate.findViewById<AppCompatTextView>(R.id.txtacctehmentname).text =
                details?.name
            // The menu listener below is still attached, but it cannot be reached while the icon
            // is GONE.
            if (fieldDAO.isViewOnly) {
                inflate.findViewById<ImageView>(R.id.ivdots)
                    .setVisibility(View.GONE)
            }
            inflate.findViewById<ImageView>(R.id.ivdots)
                .setOnClickListener(View.OnClickListener { v ->
                    showMenu(
                        v,
                        context,
                        fieldDAO, inflate
                    )
                })
        }
        // The field counts as valid exactly when an attachment name is present.
        fieldDAO.isValidate = !fieldDAO.details?.name.isNullOrEmpty()
        llParent.addView(inflate)
        return llParent
    }

    /**
     * This does nothing for null details or an empty name. It downloads whenever a downloadUrl
     * exists or no local path is set. Only a local path with no downloadUrl is opened directly,
     * and even then only if that file exists.
     */
    fun previewImage(
        fieldDetails: ESP_LIB_DyanmicFormSectionFieldDetailsDAO?,
        context: Context,
        inflate: View
    ) {
        if (fieldDetails != null && !fieldDetails.name.isNullOrEmpty()) {
            // Fails early if no output file can be resolved for the attachment
            CommonMethods().getOutputMediaFile(mediaFileName(fieldDetails.name!!))!!.path
            if (!fieldDetails.downloadUrl.isNullOrEmpty() || fieldDetails.path.isNullOrEmpty()) {
                DownloadAttachment(fieldDetails, inflate, context)
            } else {
                val mediaPath = fieldDetails.path
                if (CommonMethods().isFileExist(mediaPath, context)) {
                    CommonMethods().OpenImage(mediaPath!!, context)
                } else {
                    DownloadAttachment(fieldDetails, inflate, context)
                }
            }
        }
    }

    fun DownloadAttachment(
        fieldDetails: ESP_LIB_DyanmicFormSectionFieldDetailsDAO?,
        inflate: View,
        context: Context
    ) {
        // The spinner is shown before the URL check, and the check hides it again when there is
        // nothing to fetch.
        val progressBar = inflate.findViewById<ProgressBar>(R.id.progressbar)
        progressBar.visibility = View.VISIBLE
        val client = OkHttpClient()
        // A null or empty downloadUrl becomes "", which triggers the early return below, so no
        // request is ever built for it.
        val downloadUrl = if (fieldDetails?.downloadUrl.isNullOrEmpty()) "" else fieldDetails?.downloadUrl
        if (downloadUrl?.isEmpty() == true)
        {
            inflate.findViewById<ProgressBar>(R.id.progressbar)
                .visibility = View.GONE
            return
        }

        val request: Request = Request.Builder()
            .url(downloadUrl?:"")
            .build()
        // enqueue runs these callbacks on an OkHttp background thread, which is why every view
        // change is posted to the main looper.
        client.newCall(request).enqueue(object : Callback {
            // Only the spinner and the "imageDownloaded" event are posted to the main thread; the
            // flag resets and the messageBox call run on the callback thread.
            override fun onFailure(call: Call, e: IOException) {
                Handler(Looper.getMainLooper()).post {
                    inflate.findViewById<ProgressBar>(R.id.progressbar)
                        .visibility = View.GONE
                    EventBus.getDefault()
                        .post(EventTriggers.CustomEvent(null, -1, "imageDownloaded"))
                }
                fieldDetails?.isFileDownling = false
                fieldDetails?.isFileDownloaded = false
                CommonMethods().messageBox(
                    getString(R.string.esp_lib_text_some_thing_went_wrong),
                    bContext as Activity
                )
            }

            @Throws(IOException::class)
            override fun onResponse(
                call: Call,
                response: Response
            ) {
                // For a non-2xx response the body is not read; the flags are reset and the spinner
                // is hidden below.
                if (!response.isSuccessful) {
                    fieldDetails?.isFileDownling = false
                    fieldDetails?.isFileDownloaded = false
                } else {
                    // A successful response is assumed to have a body; the !! throws otherwise.
                    val inputStream = response.body()!!
                        .byteStream()
                    if (SaveImage(
                            inputStream,
                            fieldDetails,
                            inflate,
                            context
                        ) != null
                    ) {
                        fieldDetails?.isFileDownloaded = true
                    }
                }
                // The spinner is hidden on every response path, whether or not the copy ran.
                Handler(Looper.getMainLooper()).post {
                    inflate.findViewById<ProgressBar>(R.id.progressbar)
                        .visibility = View.GONE
                }
            }
        })
    }

    /**
     * The precondition is a non-null name, since it is force-unwrapped here; the thread policy of
     * the calling thread is set to permit all operations before file I/O starts.
     */
    fun SaveImage(
        inputStream: InputStream,
        fieldDetails: ESP_LIB_DyanmicFormSectionFieldDetailsDAO?,
        inflate: View,
        context: Context
    ): ESP_LIB_ApplicationDetailFieldsDAO? {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        val outputMediaFile = CommonMethods().getOutputMediaFile(mediaFileName(fieldDetails?.name!!))
        try {
            FileOutputStream(outputMediaFile).use { outputStream ->
                val buffer = ByteArray(1024)
                var length: Int
                // The also block stores each read count in length, and -1 marks the end of the
                // stream. For example, 2500 bytes are written as 1024, 1024 and 452.
                while (inputStream.read(buffer).also { length = it } != -1) {
                    outputStream.write(buffer, 0, length)
                }
                outputStream.flush()
            }
        } catch (e: IOException) {
            // After this handler, execution still falls through to the block below, which repeats
            // these resets and posts the UI work.
            fieldDetails.isFileDownling = false
            fieldDetails.isFileDownloaded = false
            Handler(Looper.getMainLooper()).post {
                inflate.findViewById<ProgressBar>(R.id.progressbar)
                    .visibility = View.GONE
            }
        }
        fieldDetails.isFileDownling = false
        fieldDetails.isFileDownloaded = false
        // This work runs on the main thread. It hides the spinner, posts "imageDownloaded" after
        // 1000 ms, refreshes the extension and size label from the saved file, and opens it.
        // Handler() takes the main looper here because it is created inside this posted block.
        Handler(Looper.getMainLooper()).post {
            inflate.findViewById<ProgressBar>(R.id.progressbar)
                .visibility = View.GONE
            Handler().postDelayed({
                EventBus.getDefault().post(
                    EventTriggers.CustomEvent(
                        null, -1, "imageDownloaded"
                    )
                )
            }, 1000)
            getFileSize(
                fieldDetails,
                context, inflate
            )
            val mediaPath = CommonMethods().getOutputMediaFile(mediaFileName(fieldDetails.name!!))!!.path
            CommonMethods().OpenImage(mediaPath, context)
        }
        return null
    }

    /**
     * This keeps only the last path segment, so "docs/a/scan.pdf" becomes "scan.pdf" before it is
     * passed to getOutputMediaFile.
     */
    private fun mediaFileName(name: String): String {
        return File(name).name
    }

    private fun getFileSize(
        fieldDetails: ESP_LIB_DyanmicFormSectionFieldDetailsDAO,
        context: Context,
        inflate: View
    ) {
        // The !! throws if no output file can be resolved for the name.
        val filePath = CommonMethods().getOutputMediaFile(mediaFileName(fieldDetails.name!!))!!.path
        val attachmentName = fieldDetails.name
        // The extension starts at the last dot, e.g. "scan.v2.pdf" gives ".pdf" and the label
        // "pdf". A name with no dot gives an empty extension.
        val indexof = fieldDetails.name!!.lastIndexOf(".")
        val attachmentExtension = if (indexof >= 0) attachmentName!!.substring(indexof) else ""

        // The icon is chosen from the extension with its dot, while the label below strips it, so
        // ".pdf" is shown as "pdf".
        CommonMethods().setIconBasedOnMimeType(
            attachmentExtension,
            inflate.findViewById(R.id.attachtypeicon)
        )
        inflate.findViewById<AppCompatTextView>(R.id.txtextensionsize)
            .text = attachmentExtension.replace(".", "")
        // The size is added only when the local file exists, giving "pdf, " followed by the
        // getAttachmentFileSize result. That result is also stored in fileSize.
        if (CommonMethods().isFileExist(filePath, context)) {
            val mFileSize = CommonMethods().getAttachmentFileSize(filePath)
            inflate.findViewById<AppCompatTextView>(R.id.txtextensionsize)
                .text = attachmentExtension.replace(".", "") + ", " + mFileSize
            fieldDetails.fileSize = mFileSize
        }
    }

    /**
     * Only action_remove is handled. It clears details and value and restores the add area, so the
     * next layout pass treats the field as empty.
     */
    fun showMenu(
        v: View,
        mContext: Context,
        fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO,
        inflate: View
    ) {
        val popup = PopupMenu(mContext, v)
        popup.inflate(R.menu.menu_list_item_add_application_fields)
        popup.gravity = Gravity.CENTER
        popup.setOnMenuItemClickListener { menuItem: MenuItem ->
            if (menuItem.itemId == R.id.action_remove) {
                fieldDAO.details = null
                fieldDAO.value = ""
                inflate.findViewById<RelativeLayout>(R.id.llattachment)
                    .visibility = View.VISIBLE
                inflate.findViewById<RelativeLayout>(R.id.rlattachmentdetails)
                    .visibility = View.INVISIBLE
                // Trigger fields post MappedAndCalculatedFields, letting listeners recompute
                // values that depend on this attachment.
                if (fieldDAO.isTigger) {
                    EventBus.getDefault().post(EventTriggers.MappedAndCalculatedFields())
                }
                // Only an editable, required field is marked invalid, and it prompts form
                // validation; for other fields isValidate keeps its earlier value.
                if (!fieldDAO.isReadOnly) {
                    if (fieldDAO.isRequired) {
                        fieldDAO.isValidate = false
                        EventBus.getDefault().post(EventTriggers.ValidateFormEvent())
                    }
                }
            }
            // The listener returns false, which reports the click to PopupMenu as not handled.
            false
        }
        popup.show()
    }
}
