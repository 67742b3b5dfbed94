/*
 * Binds one chat comment from the base holder's item to its recycled row view and chooses which
 * parts of the row show based on the item's type. Type 1 shows the comment text and time, type 2
 * shows an attachment row, and type 3 shows the audio area. The attachment row's details click
 * opens a preview of the file. Its dots icon becomes a delete button that posts an event on the
 * default EventBus carrying the item, its position and a string key.
 */
package com.valrelia.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.decathlon.manager.internal.extensions.getContext
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_RoundedImageView
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.fieldTypes.ESP_LIB_AttachmentItemView
import com.valrelia.models.chat.ESP_LIB_CommentsCardDAO

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * Passes the comment row layout to the base holder, which provides itemView and item.
 */
class ESP_LIB_CommentCardViewHolder (parent: ViewGroup) :
    ESP_LIB_BaseViewHolder<ESP_LIB_CommentsCardDAO>(parent, R.layout.esp_lib_activity_comment_card_row) {

    override fun onBind() {
        // Rows are reused, so this container is hidden on every bind; each type branch then sets
        // the other parts it needs.
        itemView.findViewById<RelativeLayout>(R.id.llattachment).visibility = View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.txtusername).text = item.username
        itemView.findViewById<AppCompatTextView>(R.id.txttime).text = item.commentTime
        // A failed load shows the default profile picture instead of leaving the previous row's
        // image.
        Glide.with(getContext())
            .load(item?.imagePath)
            .error(R.drawable.esp_lib_drawable_default_profile_picture)
            .into(itemView.findViewById<ESP_LIB_RoundedImageView>(R.id.user_image))
        // Any type other than 1, 2 or 3 changes no visibility after the container reset above.
        if (item.type == 1) {
            itemView.findViewById<AppCompatTextView>(R.id.txtcomment).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.txttime).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rlaudio).visibility = View.GONE
            itemView.findViewById<View>(R.id.attachmentlayout).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.txtcomment).text = item.comment
        } else if (item.type == 2) {
            itemView.findViewById<View>(R.id.attachmentlayout).visibility = View.VISIBLE
            val fileName = item?.details?.name
            // The extension keeps its leading dot, so "report.pdf" gives ".pdf", and a name with no
            // dot gives an empty extension. With a file size
            // of "2 MB", the label reads "PDF, 2 MB".
            val extension =
                fileName?.lastIndexOf(".")?.let { if (it >= 0) item?.details?.name?.substring(it) else "" }
            var extSize :String? = null
            // extension without its leading dot, upper-cased, followed by the file size
            extSize = extension?.replaceFirst(".".toRegex(), "")?.uppercase() + ", " + (item.details?.fileSize)
            // An empty extension is still passed here; only a missing file name skips choosing the
            // icon.
            if (extension != null) {
                CommonMethods().setIconBasedOnMimeType(extension, itemView.findViewById<ImageView>(R.id.attachtypeicon))
            }
            itemView.findViewById<AppCompatTextView>(R.id.txtacctehmentname).text = item?.details?.name
            itemView.findViewById<AppCompatTextView>(R.id.txtextensionsize).text = extSize

            itemView.findViewById<RelativeLayout>(R.id.rlattachmentdetails).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.txtcomment).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.txttime).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rlaudio).visibility = View.GONE
            // The layout is inflated on each click with no parent, so no LayoutParams come from a
            // parent, and it is handed to previewImage with the attachment details.
            itemView.findViewById<RelativeLayout>(R.id.rlattachmentdetails).setOnClickListener { view ->
                val inflater =
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val layout = inflater.inflate(
                    R.layout.esp_lib_item_add_application_field_type_attachment,
                    null
                )

                ESP_LIB_AttachmentItemView().previewImage(item.details, getContext(), layout)

            }

            // Padding is zeroed and the image replaced with a delete icon, so the same view acts
            // as a delete button for attachment rows.
            itemView.findViewById<ImageView>(R.id.ivdots).setPadding(0,0,0,0)
            itemView.findViewById<ImageView>(R.id.ivdots)
                .setImageResource(R.drawable.esp_lib_drawable_ic_delete_gray_outlined)
            // adapterPosition is read when the click happens, not at bind time, so it follows the
            // row if items shift.
            itemView.findViewById<ImageView>(R.id.ivdots).setOnClickListener {
                EventBus.getDefault().post(
                    EventTriggers.CustomEvent(item, adapterPosition, "refreshCommentsAdapter")
                )
            }
        } else if (item.type == 3) {
            // Audio rows hide the text, time and attachment parts and show only the audio area.
            itemView.findViewById<AppCompatTextView>(R.id.txtcomment).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.txttime).visibility = View.GONE
            itemView.findViewById<View>(R.id.attachmentlayout).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rlaudio).visibility = View.VISIBLE
            val url = File(item.details?.path)
            val file = CommonMethods().getOutputMediaFile(item.details?.path)
            file?.path
        }
    }
}
