/*
 * Binds one repeatable form section card in a list: onBind clears the card's field container, then
 * adds one row view per field, chosen by the field's numeric type, and sets the header text and
 * the visibility of the section bar and its button. That button opens showMenu, which builds a
 * PopupMenu, tries to force item icons through reflection, and relabels the one action as edit for
 * profile cards. Picking the action posts an EventBus event carrying this card's item and adapter
 * position, either an edit request or a remove request, so the actual change is carried out by
 * whichever subscriber receives it.
 */
package com.valrelia.viewholders

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu

import com.decathlon.manager.internal.extensions.getContext
import com.valrelia.R
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.fieldTypes.ESP_LIB_AttachmentItemView
import com.valrelia.fieldTypes.ESP_LIB_CurrencyItemView
import com.valrelia.fieldTypes.ESP_LIB_EdittextItemView
import com.valrelia.fieldTypes.ESP_LIB_RatingBarItemView
import com.valrelia.fieldTypes.ESP_LIB_SingleMultiSelectionItemView
import com.valrelia.fieldTypes.ESP_LIB_TextViewItemView
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionFieldsCardsDAO

import org.greenrobot.eventbus.EventBus

/**
 * The constructor hands parent and the card layout to the base holder, and keeps parent so the
 * attachment and rating layouts can be inflated against it.
 */
class ESP_LIB_SectionCardsViewHolder(parent: ViewGroup) : ESP_LIB_BaseViewHolder<ESP_LIB_DynamicFormSectionFieldsCardsDAO>(
        parent, R.layout.esp_lib_activity_application_section_fields_card_item
) {

    private val POPUP_CONSTANT: String = "mPopup"
    private val POPUP_FORCE_SHOW_ICON: String = "setForceShowIcon"
    /**
     * Set once in init from the constructor's parent; it supplies both the inflater's context and
     * the root for layout params.
     */
    var parentt: ViewGroup? = null

    init {
        this.parentt = parent
    }


    override fun onBind() {

        // The header shows the section name with a 1-based position, so the card at adapter
        // position 0 reads "Name # 1"; profile cards later blank it.
        itemView.findViewById<AppCompatTextView>(R.id.tvSectionSubHeader).text =
            item.sectionName + " # " + (adapterPosition + 1)
        // Holders are recycled, so without clearing, rows from an earlier bind would pile up under
        // the new ones.
        itemView.findViewById<LinearLayout>(R.id.fieldscontainer)?.removeAllViews()
        if (item.fields != null) {
            for (field in item.fields) {
                // The when has no else branch, so a type not listed here (8, 12 or 14, for
                // example) adds no row at all.
                when (field.type) {
                    1,
                    2,
                    3,
                    4,
                    10,
                    13,
                    15,
                    16,
                    17,
                    18,
                    19 -> {
                        var view: View? = null
                        // Each field in this group sets the section bar's visibility again, so the
                        // last such field wins, and the checks after the loop can still override
                        // it.
                        if (field.isViewOnly) {
                            // textView in the row
                            itemView.findViewById<RelativeLayout>(R.id.rlsection).visibility =
                                View.GONE
                            view = ESP_LIB_TextViewItemView().createTextViewItemView(
                                getContext(),
                                field,
                                R.style.Esp_Lib_Style_TextHeading5Black
                            )
                        } else {
                            itemView.findViewById<RelativeLayout>(R.id.rlsection).visibility =
                                View.VISIBLE
                            view = ESP_LIB_EdittextItemView().createEditTextItemView(
                                getContext(),
                                field,
                                R.style.Esp_Lib_Style_TextHeading5Black,
                                adapterPosition
                            )
                        }
                        if (itemView.findViewById<LinearLayout>(R.id.fieldscontainer) != null) {
                            itemView.findViewById<LinearLayout>(R.id.fieldscontainer).addView(view)
                        }
                    }

                    5,
                    6 -> {
                        val singleMultiSelection =
                            ESP_LIB_SingleMultiSelectionItemView().createSingleMultiSelectionItemView(
                                getContext(),
                                field
                            )
                        if (itemView.findViewById<LinearLayout>(R.id.fieldscontainer) != null) {
                            itemView.findViewById<LinearLayout>(R.id.fieldscontainer)
                                .addView(singleMultiSelection)
                        }
                    }
                    7 -> {
                        // Inflating with parentt and attachToRoot false gives the layout params of
                        // the parent without adding the view to it; the attachment helper then
                        // fills this view.
                        val itemAddApplicationFieldTypeAttachment: View = LayoutInflater.from(
                                parentt?.context
                        ).inflate(
                            R.layout.esp_lib_item_add_application_field_type_attachment, parentt, false
                        )
                        val attachmnetItemView =
                            ESP_LIB_AttachmentItemView().createAttachmentItemView(
                                getContext(),
                                field,
                                itemAddApplicationFieldTypeAttachment,
                                adapterPosition
                            )
                        if (itemView.findViewById<LinearLayout>(R.id.fieldscontainer) != null) {
                            itemView.findViewById<LinearLayout>(R.id.fieldscontainer)
                                .addView(attachmnetItemView)
                        }
                    }
                    9 -> {
                        // Same inflate pattern as attachments, here for the rating layout, which
                        // the rating helper then populates.
                        val ratingView: View = LayoutInflater.from(
                                parentt?.context
                        ).inflate(R.layout.esp_lib_item_add_application_field_type_rating, parentt, false
                        )
                        val ratingItemView = ESP_LIB_RatingBarItemView().createRatingBarItemView(
                            getContext(),
                            field,
                            ratingView
                        )
                        if (itemView.findViewById<LinearLayout>(R.id.fieldscontainer) != null) {
                            itemView.findViewById<LinearLayout>(R.id.fieldscontainer)
                                .addView(ratingItemView)
                        }

                    }
                    11 -> {
                        var itemViewDynamic: View? = null
                        // Type 11 uses a currency input when editable; view-only fields fall back
                        // to the plain text row, as in the first group.
                        if (field.isViewOnly) {
                            itemViewDynamic = ESP_LIB_TextViewItemView().createTextViewItemView(
                                getContext(),
                                field,
                                R.style.Esp_Lib_Style_TextHeading5Black
                            )
                        } else {
                            itemViewDynamic = ESP_LIB_CurrencyItemView().createCurrencyItemView(
                                getContext(),
                                field,
                                R.style.Esp_Lib_Style_TextHeading5Gray
                            )
                        }
                        if (itemView.findViewById<LinearLayout>(R.id.fieldscontainer) != null) {
                            itemView.findViewById<LinearLayout>(R.id.fieldscontainer)
                                .addView(itemViewDynamic)
                        }
                    }
                }
            }
        }
        // Non-multiple sections always hide the bar; multiple sections from a profile force it
        // visible, swap in the more-options icon and clear the header text.
        if (!item.isMultipleSection) {
            itemView.findViewById<RelativeLayout>(R.id.rlsection).visibility = View.GONE
        } else if (item.isComingFromProfile) {
            itemView.findViewById<ImageButton>(R.id.ibRemoveCard)
                .setImageResource(R.drawable.esp_lib_drawable_ic_more_options)
            itemView.findViewById<AppCompatTextView>(R.id.tvSectionSubHeader).text = ""
            itemView.findViewById<RelativeLayout>(R.id.rlsection).visibility = View.VISIBLE
        }
        // Reset to GONE first because of recycling; the button then appears only for profile cards
        // or cards after the first, so position 0 of a form card stays hidden while position 2
        // shows it.
        itemView.findViewById<ImageButton>(R.id.ibRemoveCard).visibility = View.GONE
        if (item.isComingFromProfile || adapterPosition > 0) {
            itemView.findViewById<ImageButton>(R.id.ibRemoveCard).visibility = View.VISIBLE
        }
        // Assigned on each bind, replacing any listener left from the holder's previous item.
        itemView.findViewById<ImageButton>(R.id.ibRemoveCard).setOnClickListener { view ->
            showMenu(
                view
            )
        }
    }

    /**
     * Builds and shows the card's popup menu anchored at the tapped view.
     */
    fun showMenu(v: View) {
        val popup = PopupMenu(
                getContext(), v
        )
        popup.inflate(R.menu.menu_list_item_add_application_fields)
        popup.setGravity(Gravity.CENTER)
        // Force the popup helper to show menu item icons via reflection
        try {
            // Scans PopupMenu's own declared fields for one named by POPUP_CONSTANT, reads it, and
            // calls the method named by POPUP_FORCE_SHOW_ICON on it with true; if the field or
            // method is absent the exception is printed and the menu still opens without icons.
            val fields = popup.javaClass.declaredFields
            for (field in fields) {
                if (POPUP_CONSTANT == field.name) {
                    field.isAccessible = true
                    val menuPopupHelper = field.get(popup)
                    val classPopupHelper = Class.forName(menuPopupHelper.javaClass.name)
                    val setForceIcons = classPopupHelper.getMethod(
                        POPUP_FORCE_SHOW_ICON, Boolean::class.javaPrimitiveType!!
                    )
                    setForceIcons.invoke(menuPopupHelper, true)
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // For profile cards the single remove entry is reused as an edit entry, with its title
        // changed and its icon cleared.
        if (item.isComingFromProfile) {
            val menuDelete = popup.menu.findItem(R.id.action_remove)
            menuDelete.setTitle(R.string.esp_lib_text_edit)
            menuDelete.icon = null
        }
        // The lambda parameter item shadows the holder's item, which is why the branches below use
        // this.item.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_remove -> {
                    // adapterPosition is read at click time, so the event carries the card's
                    // current position, not the one it had when bound.
                    if (this.item.isComingFromProfile) {
                        EventBus.getDefault().post(
                            EventTriggers.editProfileSection(this.item, adapterPosition)
                        )
                    } else {
                        // A fixed marker is stored in removeIndex before the remove event is
                        // posted, so the subscriber receives the item already carrying it.
                        this.item.removeIndex = "F987T77U9T6"
                        EventBus.getDefault().post(
                            EventTriggers.RemoveCloneCard(
                                adapterPosition,
                                this.item
                            )
                        )

                    }
                }
            }
            // The listener returns false for every item, the handled action included.
            false
        }
        popup.show()
    }


}
