/*
 * Binds one criteria comment row: the comment text, an optional visible-to-applicant label and,
 * when the comment has attachments, the name, type icon and extension/size line of its first
 * attachment. onBind sets the fixed views and hands the attachment part to populateImageData,
 * which reads the local copy of the file, if any, to refresh its size. Tapping the attachment
 * details area inflates a separate attachment row and hands it, with the first attachment, to the
 * preview helper.
 */
package com.valrelia.viewholders

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import com.decathlon.manager.internal.extensions.getContext
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.fieldTypes.ESP_LIB_AttachmentItemView
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaCommentsListDAO

import java.io.File

class ESP_LIB_CriteriaCommentsViewHolder(parent: ViewGroup) : ESP_LIB_BaseViewHolder<ESP_LIB_DynamicStagesCriteriaCommentsListDAO>(parent, R.layout.esp_lib_activity_criteria_comment_row) {

    /**
     * Kept so the click handler can inflate the preview row against the list's parent without
     * attaching it.
     */
    var parentt: ViewGroup? = parent
    override fun onBind() {
        itemView.findViewById<AppCompatTextView>(R.id.txtcomment).text = item.comment
        // The label shows only when the flag is true and is hidden otherwise, so a recycled row
        // never keeps the previous item's state.
        if (item.isVisibletoApplicant) {
            itemView.findViewById<AppCompatTextView>(R.id.txtvisibletoapplicant).visibility = View.VISIBLE
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.txtvisibletoapplicant).visibility = View.GONE
        }
        itemView.findViewById<ImageView>(R.id.ivdots).visibility = View.GONE
        if (item.attachments.isNullOrEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.llattachmentlayout).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.llattachmentlayout).visibility = View.VISIBLE
            populateImageData(item, itemView)
        }
        itemView.findViewById<RelativeLayout>(R.id.rlattachmentdetails).setOnClickListener {

            val attachmentHolder = LayoutInflater.from(getContext()).inflate(R.layout.esp_lib_activity_attachment_row, parentt, false)
            // The preview always uses the first attachment; the freshly inflated row is not added
            // to this item view.
            ESP_LIB_AttachmentItemView().previewImage(item.attachments?.get(0), getContext(), attachmentHolder)

        }
    }

    private fun populateImageData(comment: ESP_LIB_DynamicStagesCriteriaCommentsListDAO, holder: View) {

        // Falls back to an empty name when the list is null or empty, or the first attachment's
        // name is null or empty.
        val attachmentName = if (comment.attachments != null && comment.attachments!!.isNotEmpty() && comment.attachments!![0].name != null && !TextUtils.isEmpty(comment.attachments!![0].name)) comment.attachments!![0].name else ""

        val filePath = if (!TextUtils.isEmpty(attachmentName)) CommonMethods().getOutputMediaFile(attachmentName!!)!!.path else null


        // When a local copy exists, its size is measured from disk and written back onto the
        // model, so the size line below shows it.
        if (filePath != null && CommonMethods().isFileExist(filePath, getContext())) {
            var fileS = File(filePath);
            comment.attachments!![0].fileSize = CommonMethods().getAttachmentFileSize(fileS.absolutePath)
            holder.findViewById<AppCompatTextView>(R.id.txtacctehmentname).text = fileS.name
        }




        if (!TextUtils.isEmpty(attachmentName)) {
            // The extension is taken from the last dot, e.g. "scan.v2.pdf" gives ".pdf"; a name
            // with no dot gives "".
            val extn = if (attachmentName != null && attachmentName.contains(".")) attachmentName.substring(attachmentName.lastIndexOf(".")) else ""
            val extension = extn?.replaceFirst(".".toRegex(), "")
            // With a size this reads "PDF, " plus the size; without one it is the extension as
            // written in the name, e.g. "pdf".
            var concat = if (comment.attachments!![0].fileSize != null) extn?.replaceFirst(".".toRegex(), "")?.uppercase() + ", " + comment.attachments!![0].fileSize else extension
            holder.findViewById<AppCompatTextView>(R.id.txtextensionsize).text = concat
            CommonMethods().setIconBasedOnMimeType(extn!!, holder.findViewById(R.id.attachtypeicon))
            holder.findViewById<AppCompatTextView>(R.id.txtacctehmentname).text = attachmentName

        }

    }


}
