/*
 * Binds one assessment criterion into a card row: status label and colors, owner and duration, the
 * criterion's form fields in a nested list, comments, signature, approve and reject actions and a
 * reassign menu. onBind works in a fixed order: it picks the response object, lets setStatusColor
 * rewrite the status label, then makes most visibility choices by reading that label back, and
 * calls hideArrow last so its hides win. Form values are mapped into section values, turned into
 * sections by GenerateFormObject and handed to setMainFormData, which also posts a validation
 * event. Expanded or collapsed state lives in the arrow view's tag.
 */
package com.valrelia.viewholders

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.jmaxime.adapter.RecyclerAdapter
import com.android.jmaxime.adapter.RecyclerViewListener
import com.bumptech.glide.Glide
import com.decathlon.manager.internal.extensions.context
import com.decathlon.manager.internal.extensions.getString
import com.valrelia.R
import com.valrelia.activities.ESP_LIB_ActivityStageDetails
import com.valrelia.activities.ESP_LIB_FeedbackForm
import com.valrelia.activities.ESP_LIB_ReassignUsersList
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_GoogleFontsLibrary
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.formdata.GenerateFormObject
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionDAO
import com.valrelia.models.form.ESP_LIB_DynamicResponseDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaCommentsListDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaListDAO
import com.valrelia.models.signature.ESP_LIB_SignatureDAO

import kotlinx.android.synthetic.main.esp_lib_list_criteria_row.view.*

import org.greenrobot.eventbus.EventBus

import utilities.data.applicants.dynamics.ESP_LIB_DynamicSectionValuesDAO

class ESP_LIB_CriteriaViewHolder constructor(parent: ViewGroup) :
    ESP_LIB_BaseViewHolder<ESP_LIB_DynamicStagesCriteriaListDAO>(
        parent,
        R.layout.esp_lib_list_criteria_row
    ) {

    /**
     * The response used for this row, chosen anew on each bind. setStatusColor, the approve/reject
     * bar check and both click paths read it, so it must be set before any of them run.
     */
    var actualResponseJson: ESP_LIB_DynamicResponseDAO? = null

    //viewOnly means whether fields in main criteria layout are editable or view only
    var isViewOnly = false
    /**
     * A field name and a method name looked up by reflection in popUpMenu. If either stops
     * matching, the icons are simply not forced and the menu still shows.
     */
    val POPUP_CONSTANT = "mPopup"
    val POPUP_FORCE_SHOW_ICON = "setForceShowIcon"
    /**
     * Parallel to rawStylesNames: the font resource at position i belongs to the name at position
     * i, so both arrays must keep the same order and length (11 each).
     */
    var rawStyles: IntArray
    var rawStylesNames: Array<String>
    init {
        rawStyles = intArrayOf(
            R.raw.caveat_regular, R.raw.dancingscript, R.raw.gloriagallelujah_regular,
            R.raw.greatvibes_regular, R.raw.indieflower_regular, R.raw.kaushanscript_regular, R.raw.pacifico_regular,
            R.raw.pangolin_regular, R.raw.parisienne_regular, R.raw.rocksalt_regular, R.raw.sacramento_regular
        )
        rawStylesNames = arrayOf(
            "caveat_regular", "dancingscript", "gloriagallelujah_regular",
            "greatvibes_regular", "indieflower_regular", "kaushanscript_regular", "pacifico_regular",
            "pangolin_regular", "parisienne_regular", "rocksalt_regular", "sacramento_regular"
        )
    }

    override fun onBind() {

        // Prefers the criterion's own response and falls back to the static one held by the stage
        // details activity. This runs first because setStatusColor reads it.
        actualResponseJson = if(item.actualResponseJson != null)
            item.actualResponseJson!!
        else
            ESP_LIB_ActivityStageDetails.actualResponseJson

        // Default handwriting font for the signature field, loaded from assets on every bind.
        // populateData may replace it when a font signature is shown.
        val greatvibes_regular = Typeface.createFromAsset(context.assets, "greatvibes_regular.otf")
        itemView.etxtsign.setTypeface(greatvibes_regular)
        itemView.etxtsign.setText(item.ownerName)
        itemView.txtcrierianame.text = item.name

        // The plural is used only above one: 1 and 0 both take the singular string, while 3 yields
        // "3 " followed by the plural string.
        var day: String = context.getString(R.string.esp_lib_text_day)
        if (item.daysToComplete > 1)
            day = context.getString(R.string.esp_lib_text_days)

        itemView.durationtextvalue.text = item.daysToComplete.toString() + " " + day

        // Only the owner text line falls back to the applicant string. The signature field above
        // keeps the raw, possibly empty, owner name.
        var ownername = item.ownerName
        if (ownername.isNullOrEmpty()) {
            ownername = context.getString(R.string.esp_lib_text_applicant)
        }
        itemView.ownertextvalue.text = ownername

        // The raw status is written first. setStatusColor may replace it (pending and in-progress
        // become the open caps text, locked becomes the locked caps text), and every later check
        // in onBind that reads txtstatus sees that replaced text.
        itemView.txtstatus.text = item.assessmentStatus

        itemView.ivexpandcollapserrow.visibility = View.VISIBLE
        // Called before any visibility choice below because it may rewrite the label, change the
        // item's status and hide views such as the action bar and arrow.
        setStatusColor(itemView, item)


        //hiding expand collapse icon

        if (itemView.txtstatus.text.toString().equals(context.getString(R.string.esp_lib_text_rejected), true) ||
            itemView.txtstatus.text.toString().equals(context.getString(R.string.esp_lib_text_accepted), true)) {

            // The adapter here is whatever a previous bind of this holder left, since
            // setMainFormData runs further down. A null adapter never hides anything.
            if (itemView.rvFields.adapter != null && itemView.rvFields.adapter!!.itemCount == 0) {
                itemView.ivexpandcollapserrow.visibility = View.GONE
                itemView.ibReassignCard.visibility = View.GONE

            }
        }

        // Owners become read-only once the label says rejected or accepted. Non-owners are
        // read-only while the raw status equals the active caps text exactly, which is
        // case-sensitive, unlike the label checks. An owner on an active criterion stays editable.
        isViewOnly = false
        if ((itemView.txtstatus.text.toString().equals(context.getString(R.string.esp_lib_text_rejected), true) ||
                itemView.txtstatus.text.toString().equals(context.getString(R.string.esp_lib_text_accepted), true)) &&
            item.isOwner
        ) {
            // isViewOnly is reset to false before this check on every bind, and set to true here
            // when the criterion is view only.
            isViewOnly = true
        } else if (!item.isOwner && item.assessmentStatus.equals(context.getString(R.string.esp_lib_text_activecaps))) {
            isViewOnly = true
        }


        // All form values go into one instance of one section-values entry keyed by the first
        // section's id. For example, three values and two sections give one entry holding three
        // values. With no sections the list stays empty.
        val sectionValues: MutableList<ESP_LIB_DynamicSectionValuesDAO> = ArrayList()
        val esp_lib_dynamicSectionValuesDAOInstances: MutableList<ESP_LIB_DynamicSectionValuesDAO.Instance> =
            ArrayList()
        val values: MutableList<ESP_LIB_DynamicSectionValuesDAO.Instance.Value> = ArrayList()

        //Map Section value to section DAO

        for (dynamicFormValuesDAO in item.formValues) {

            val value = ESP_LIB_DynamicSectionValuesDAO.Instance.Value()
            value.sectionId = dynamicFormValuesDAO.sectionId
            value.value = dynamicFormValuesDAO.value
            value.type = dynamicFormValuesDAO.type
            value.sectionCustomFieldId = dynamicFormValuesDAO.sectionCustomFieldId
            value.id =dynamicFormValuesDAO.id
            value.details = dynamicFormValuesDAO.details
            value.selectedLookupText = dynamicFormValuesDAO.selectedLookupText

            values.add(value)
        }
        val instance = ESP_LIB_DynamicSectionValuesDAO.Instance()
        instance.values = values

        esp_lib_dynamicSectionValuesDAOInstances.add(instance)

        if (item.form.sections != null && item.form.sections!!.isNotEmpty()) {
            val sectionValuesDAO = ESP_LIB_DynamicSectionValuesDAO()
            // Throws if the first section's id is null.
            sectionValuesDAO.id = item.form.sections?.get(0)?.id!!

            sectionValuesDAO.instances = esp_lib_dynamicSectionValuesDAOInstances
            sectionValues.add(sectionValuesDAO)
        }

        // Mutates the item's form in place. Each card pass overwrites fields, so a section with
        // cards A then B ends with B's fields.
        if (item.form.sections != null) {
            for (sectionDAO in item.form.sections!!) {
                if (sectionDAO.fieldsCardsList != null && sectionDAO.fieldsCardsList!!.isNotEmpty()) {
                    for (fieldsCardsDAO in sectionDAO.fieldsCardsList!!) {
                        sectionDAO.fields = fieldsCardsDAO.fields
                    }
                }
            }
        }

        // With no saved values, only the field cards are built, from the sections and the
        // still-empty value list. Otherwise the full form is built with the view-only flag.
        val list = if (item.formValues.isEmpty()) {
            GenerateFormObject.getOnlyFieldsCards(
                item.form.sections,
                sectionValues,
                context
            )
        } else {
            GenerateFormObject.formFields(item.form, isViewOnly, sectionValues)
        }

        val sectionsDAOList = ArrayList<ESP_LIB_DynamicFormSectionDAO>()

        // Sections without fields are dropped and make the whole field list invisible for this
        // bind. The others get every card field's viewOnly set to isViewOnly and are flagged as
        // coming from a criterion.
        list.forEach {
            if (it.fields == null) {
                itemView.rvFields.visibility = View.INVISIBLE
            } else {
                //Loop fields for view only
                it.fieldsCardsList?.forEach {
                    it.fields?.forEach {
                        it.viewOnly = isViewOnly
                    }
                }

                it.setComingFromCriteria(true)
                sectionsDAOList.add(it)
            }
        }
        setMainFormData(sectionsDAOList)

        // Compares against the rewritten label, so a pending or in-progress item starts expanded.
        // This branch only flips the arrow and tag and leaves the field list's current visibility
        // as it is.
        if (itemView.txtstatus.text.toString().equals(context.getString(R.string.esp_lib_text_opencaps), true)) {
            itemView.ivexpandcollapserrow.tag = true
            itemView.ivexpandcollapserrow.setImageResource(R.drawable.esp_lib_drawable_ic_arrow_up)

        } else {
            collapseView(itemView)
        }


        // A missing tag counts as collapsed, so the first tap expands.
        itemView.ivexpandcollapserrow.setOnClickListener {
            if (itemView.ivexpandcollapserrow.tag != null && itemView.ivexpandcollapserrow.tag as Boolean)
                collapseView(itemView)
            else
                expandView(itemView)
        }

        //If it is feedback then reject button will not be visible

        if (item.type.equals(context.getString(R.string.esp_lib_text_feedback), true)) {
            itemView.btreject.visibility = View.GONE
        } else {
            itemView.btreject.visibility = View.VISIBLE
        }

        // Custom texts are applied only when non-empty; otherwise the button keeps the text it
        // already has.
        if (!item.approveText.isNullOrEmpty()) {
            itemView.btapprove.text = item.approveText
        }

        if (!item.rejectText.isNullOrEmpty()) {
            itemView.btreject.text = item.rejectText
        }


        itemView.btapprove.setOnClickListener {
            clickEvent(isApproved = true)
        }


        itemView.btreject.setOnClickListener {
            clickEvent(isApproved = false)
        }

        // The bar shows only for an owner on an active criterion while the application is not
        // rejected. A null response makes the inner equals false, so the bar still shows. If
        // setStatusColor rewrote assessmentStatus to rejected, this check fails and the bar stays
        // hidden.
        if (item.assessmentStatus.equals(context.getString(R.string.esp_lib_text_activecaps), true) &&
            item.isOwner && !actualResponseJson?.applicationStatus.equals(context.getString(R.string.esp_lib_text_rejected), true)
        ) {
            itemView.rlacceptapprove.visibility = View.VISIBLE
            itemView.pendinglineview.visibility = View.VISIBLE
        } else {
            itemView.rlacceptapprove.visibility = View.GONE
        }

        // Reassign is matched case-insensitively, and any single match shows the button.
        if (item.permissions == null || item.permissions!!.size == 0) {
            itemView.ibReassignCard.visibility = View.GONE
        } else {
            // The button shows when any entry in the list grants reassign.
            itemView.ibReassignCard.visibility = View.GONE
            item.permissions?.forEach {
                if (it.equals(context.getString(R.string.esp_lib_text_reassign), true)) {
                    itemView.ibReassignCard.visibility = View.VISIBLE
                }
            }
        }


        itemView.ibReassignCard.setOnClickListener {

            // A reassigned criterion ignores taps on the button.
            if (!item.assessmentStatus.equals(context.getString(R.string.esp_lib_text_reassigned), true)) {
                popUpMenu(itemView.ibReassignCard, item)
            }

        }



        // Reset on every bind so a recycled row does not keep an earlier item's comments visible.
        // populateComments shows it again only for a non-empty list.
        itemView.llcriterialayout.visibility = View.GONE
        if (item.comments != null) {
            populateComments(item, itemView)
        }

        // Only an empty, non-null section list hides the arrow here. Null sections compare unequal
        // to 0 and leave it.
        if (item.form.sections?.size == 0) {
            if (itemView.rlacceptapprove.visibility == View.GONE) {
                itemView.ivexpandcollapserrow.visibility = View.GONE
            }
        }

        // Must stay last, because its hides override the visibilities set above.
        hideArrow()
    }

    /**
     * Removes actions from finished rows. Cancelled, reassigned or deadlocked rows lose the
     * approve/reject bar and reassign button, and reassigned or deadlocked rows also lose the
     * field list and arrow. A completed stage, read from the stage details activity's static
     * status view, removes the bar and button from every row.
     */
    private fun hideArrow() {

        if (itemView.txtstatus.text.toString().equals(getString(R.string.esp_lib_text_cancelled), true) ||
            itemView.txtstatus.text.toString().equals(getString(R.string.esp_lib_text_reassigned), true) || item.isDeadLock
        ) {

            if (itemView.txtstatus.text.toString().equals(getString(R.string.esp_lib_text_reassigned), true) || item.isDeadLock) {
                itemView.rvFields.visibility = View.GONE
                itemView.ivexpandcollapserrow.visibility = View.GONE
            }
            itemView.rlacceptapprove.visibility = View.GONE
            itemView.ibReassignCard.visibility = View.GONE
        }

        if (ESP_LIB_ActivityStageDetails.stagetxtstatus != null && ESP_LIB_ActivityStageDetails.stagetxtstatus!!.text.toString()
                .equals(getString(R.string.esp_lib_text_completed), true)
        ) {
            itemView.rlacceptapprove.visibility = View.GONE
            itemView.ibReassignCard.visibility = View.GONE
        }

    }

    private fun populateComments(criteriaListDAO: ESP_LIB_DynamicStagesCriteriaListDAO, holder: View) {

        // The caller has already checked comments for null. An empty list leaves llcriterialayout
        // hidden, as the caller set it.
        if (criteriaListDAO.comments!!.isNotEmpty()) {
            holder.llcriterialayout.visibility = View.VISIBLE

            // Copied into an ArrayList because setCommentsData takes that type.
            val commentsList = ArrayList<ESP_LIB_DynamicStagesCriteriaCommentsListDAO>()
            if (criteriaListDAO.comments != null) {
                for (comments in criteriaListDAO.comments!!) {
                    commentsList.add(comments)
                }
            }

            setCommentsData(commentsList)
        }
    }


    /**
     * Builds a fresh adapter on each call with an empty listener, so comment rows get no callbacks
     * from here.
     */
    fun setCommentsData(itemsList: ArrayList<ESP_LIB_DynamicStagesCriteriaCommentsListDAO>) {

        val adapter = RecyclerAdapter(
            items = itemsList,
            viewHolder = ESP_LIB_CriteriaCommentsViewHolder::class,
            adapterListener = object : RecyclerViewListener {}
        )

        itemView.rvCriteriaComments.setHasFixedSize(true)
        itemView.rvCriteriaComments.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        itemView.rvCriteriaComments.itemAnimator = DefaultItemAnimator()
        itemView.rvCriteriaComments.adapter = adapter

    }

    /**
     * Signed criteria go through the verification popup with the decision and response. Unsigned
     * ones open the feedback form directly.
     */
    private fun clickEvent(isApproved: Boolean) {

        if (this.item.isSigned) {
            CommonMethods().verificationPopUpPopulation(item, isApproved,actualResponseJson,context)
        } else {
            startFeebform(isApproved)
        }
    }


    /**
     * Intent object extras accept only Serializable or Parcelable values, so the response and
     * criterion types must implement one of them. isAccepted carries the decision.
     */
    private fun startFeebform(isApproved: Boolean) {

        val intent = Intent(context, ESP_LIB_FeedbackForm::class.java)
        intent.putExtra("actualResponseJson", actualResponseJson)
        intent.putExtra("criteriaListDAO", item)
        intent.putExtra("isAccepted", isApproved)
        context.startActivity(intent)

    }

    /**
     * Shows the divider, fields and action bar, then takes some back. Non-owners and reassigned
     * criteria lose the bar and divider, an empty field adapter leaves the divider as invisible
     * space, and owners of a rejected or accepted criterion lose the bar. The parameter shadows
     * the holder's own itemView.
     */
    private fun expandView(itemView: View) {

        itemView.ivexpandcollapserrow.setImageResource(R.drawable.esp_lib_drawable_ic_arrow_up)
        itemView.ivexpandcollapserrow.tag = true
        itemView.viewdivider.visibility = View.VISIBLE
        itemView.rvFields.visibility = View.VISIBLE
        itemView.rlacceptapprove.visibility = View.VISIBLE

        if (!item.isOwner || item.assessmentStatus.equals(context.getString(R.string.esp_lib_text_reassigned), true)) {
            itemView.rlacceptapprove.visibility = View.GONE
            itemView.viewdivider.visibility = View.GONE
        }
        if (itemView.rvFields != null && itemView.rvFields.adapter != null) {
            if (itemView.rvFields.adapter!!.itemCount == 0)
                itemView.viewdivider.visibility = View.INVISIBLE
        }

        if (itemView.txtstatus.text.toString().equals(context.getString(R.string.esp_lib_text_rejected), true) ||
            itemView.txtstatus.text.toString().equals(context.getString(R.string.esp_lib_text_accepted), true)
        ) {
            if (item.isOwner) {
                itemView.rlacceptapprove.visibility = View.GONE

            }
        }

    }

    /**
     * Sets the tag to false so the next tap on the arrow expands, and hides the divider, fields
     * and action bar.
     */
    private fun collapseView(itemView: View) {
        itemView.ivexpandcollapserrow.tag = false
        itemView.ivexpandcollapserrow.setImageResource(R.drawable.esp_lib_drawable_ic_arrow_down)
        itemView.viewdivider.visibility = View.GONE
        itemView.rvFields.visibility = View.GONE
        itemView.rlacceptapprove.visibility = View.GONE

    }

    /**
     * Replaces the field list's adapter with one built from the sections, then posts a validation
     * event carrying the row view and item on the default EventBus. The post comes after the
     * adapter is set, so the row view passed along already holds it. An empty list turns the
     * divider into invisible space.
     */
    fun setMainFormData(dynamicFormSectionDAOList: ArrayList<ESP_LIB_DynamicFormSectionDAO>) {

        val adapter = RecyclerAdapter(
            items = dynamicFormSectionDAOList,
            viewHolder = ESP_LIB_SectionViewHolder::class,
            adapterListener = object : RecyclerViewListener {}
        )
        itemView.rvFields.setHasFixedSize(true)
        itemView.rvFields.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        itemView.rvFields.itemAnimator = DefaultItemAnimator()
        itemView.rvFields?.adapter = adapter
        EventBus.getDefault().post(
            EventTriggers.ValidateCriteriaFormEvent(
                itemView,
                item
            )
        )

        if (dynamicFormSectionDAOList.size == 0) {
            itemView.viewdivider.visibility = View.INVISIBLE
        }
    }

    /**
     * Sets the status label, status pill, side line and card background from assessmentStatus. A
     * null status only colors the line and returns, leaving the label text untouched.
     */
    private fun setStatusColor(holder: View, criteriaListDAO: ESP_LIB_DynamicStagesCriteriaListDAO?) {
        holder.txtstatus.visibility = View.VISIBLE
        val assessmentStatus = criteriaListDAO?.assessmentStatus
        // Reset to the white card on each bind so a recycled row does not keep the grey reassigned
        // style.
        holder.lldetail.setBackgroundResource(R.drawable.esp_lib_drawable_draw_bg_white)
        if (assessmentStatus == null) {
            holder.txtline.setBackgroundColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_new))
            return
        }



        // An application status id of 5, unless the criterion was reassigned, takes the branch
        // that shows the cancelled text, disables reassign and hides the info icon, action bar and
        // arrow. The local variable shadows the outer assessmentStatus.
        if (actualResponseJson?.applicationStatusId == 5 && !assessmentStatus.equals(
                getString(R.string.esp_lib_text_reassigned),
                true
            )
        ) {
            // This check will be acted as Cancelled
            val assessmentStatus = context.getString(R.string.esp_lib_text_cancelled)
            holder.ibReassignCard.isEnabled = false
            holder.txtstatus.text = assessmentStatus
            holder.ivainforrow.visibility = View.GONE
            holder.rlacceptapprove.visibility = View.GONE
            holder.ivexpandcollapserrow.visibility = View.GONE
            holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_draft))
            holder.txtline.setBackgroundColor(ContextCompat.getColor(context, R.color.esp_lib_color_coolgrey))
            holder.txtstatus.setPadding(0, 0, 0, 0)

        } else {
            // The cast requires the status background drawable to inflate as a GradientDrawable;
            // otherwise it throws. The branches below compare with ==, so they are case-sensitive.
            holder.txtstatus.setBackgroundResource(R.drawable.esp_lib_drawable_status_background)
            val alertDrawable = holder.txtstatus.background as GradientDrawable
            when {
                assessmentStatus == context.getString(R.string.esp_lib_text_invited) -> {
                    holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_invited))
                    holder.txtline.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.esp_lib_color_status_invited
                        )
                    )
                    alertDrawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_invited_background))
                }
                assessmentStatus == context.getString(R.string.esp_lib_text_neww) -> {
                    holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_new))
                    holder.txtline.setBackgroundColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_new))
                    alertDrawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_draft_background))
                }
                assessmentStatus == context.getString(R.string.esp_lib_text_locked) -> {
                    holder.txtstatus.text = context.getString(R.string.esp_lib_text_lockedcaps)
                    holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_locked))
                    holder.txtline.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.esp_lib_color_status_locked
                        )
                    )
                    alertDrawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_locked_background))
                }
                (assessmentStatus == context.getString(R.string.esp_lib_text_pending)) || (assessmentStatus == context.getString(R.string.esp_lib_text_inprogress)) -> {
                    holder.txtstatus.text = context.getString(R.string.esp_lib_text_opencaps)
                    holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_pending))
                    holder.txtline.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.esp_lib_color_status_pending
                        )
                    )
                    alertDrawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_pending_background))
                }
                // A signed, accepted criterion shows its signature and hides the status pill.
                assessmentStatus ==context.getString(R.string.esp_lib_text_accepted) -> {
                    holder.etxtsignLabel.hint = context.getString(R.string.esp_lib_text_accepted)

                    if (criteriaListDAO != null && criteriaListDAO.isSigned) {

                        populateData(criteriaListDAO.signature, holder)
                        holder.etxtsign.setBackgroundResource(R.drawable.esp_lib_drawable_ic_icon_signature_base)
                        hideAcceptRejectStatus(holder)
                    }

                    holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_accepted))
                    holder.txtline.setBackgroundColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_accepted))
                    alertDrawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_accepted_background))
                }
                assessmentStatus == context.getString(R.string.esp_lib_text_rejected) -> {

                    rejectedCurve(holder, criteriaListDAO)
                    holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_rejected))
                    holder.txtline.setBackgroundColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_rejected))
                    alertDrawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_rejected_background))

                }

                // No pill color is set here, so the pill keeps its drawable's own color.
                assessmentStatus == context.getString(R.string.esp_lib_text_cancelled) -> {
                    holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_draft))
                    holder.txtline.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.esp_lib_color_status_draft_background
                        )
                    )
                }
                assessmentStatus == context.getString(R.string.esp_lib_text_reassigned) -> {
                    holder.lldetail.setBackgroundResource(R.drawable.esp_lib_drawable_draw_bg_grey_stroke)
                    holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_coolgrey))
                    holder.txtline.setBackgroundColor(ContextCompat.getColor(context, R.color.esp_lib_color_coolgrey))
                    alertDrawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_transparent_color))
                    holder.txtstatus.setPadding(0, 0, 0, 0)
                }
                else -> {
                    // Active criteria of a rejected application show as rejected, and the item's
                    // assessmentStatus is changed to rejected, which the later action bar check in
                    // onBind reads. Otherwise the label shows the open caps text, in the pending
                    // color for non-owners and the new color for owners.
                    if (assessmentStatus == context.getString(R.string.esp_lib_text_activecaps)) {

                        if (actualResponseJson?.applicationStatus.equals(context.getString(R.string.esp_lib_text_rejected), true)) {
                            holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_rejected))
                            holder.txtstatus.text = context.getString(R.string.esp_lib_text_rejected)
                            holder.txtline.setBackgroundColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.esp_lib_color_status_rejected
                                )
                            )

                            rejectedCurve(holder, criteriaListDAO)

                            // Stored on the item itself, so later binds of the same item start
                            // from the rejected status.
                            criteriaListDAO?.assessmentStatus = context.getString(R.string.esp_lib_text_rejected)

                        } else {

                            if (criteriaListDAO != null && !criteriaListDAO.isOwner) {
                                holder.txtstatus.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.esp_lib_color_status_pending
                                    )
                                )
                                holder.txtstatus.text = context.getString(R.string.esp_lib_text_opencaps)
                                holder.txtline.setBackgroundColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.esp_lib_color_status_pending
                                    )
                                )
                                alertDrawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_pending_background))
                            } else {
                                holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_new))
                                holder.txtstatus.text = context.getString(R.string.esp_lib_text_opencaps)
                                holder.txtline.setBackgroundColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.esp_lib_color_status_new
                                    )
                                )

                                alertDrawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_pending_background))
                            }
                        }
                    } else {
                        // Any other status falls back to the open caps label in pending colors,
                        // with the pill color left unchanged.
                        holder.txtstatus.text = context.getString(R.string.esp_lib_text_opencaps)
                        holder.txtstatus.setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_pending))
                        holder.txtline.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.esp_lib_color_status_pending
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Replaces add_criteria_comments' layout params with fresh wrap-content ones aligned to the
     * parent end, which drops any rules or margins it had. The view's parent must be a
     * RelativeLayout for these params.
     */
    private fun hideAcceptRejectStatus(holder: View) {

        holder.txtstatus.visibility = View.GONE

        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        holder.add_criteria_comments.layoutParams = layoutParams
    }

    /**
     * Styles the signature label as rejected. A single-space error switches on the error styling
     * without a readable message, and the error icon is removed. Signed criteria then show the
     * signature with the rejected base and hide the status pill.
     */
    private fun rejectedCurve(
        holder: View,
        criteriaListDAO: ESP_LIB_DynamicStagesCriteriaListDAO?
    ) {
        holder.etxtsignLabel.hint = context.getString(R.string.esp_lib_text_rejected)
        holder.etxtsignLabel.error = " "
        holder.etxtsignLabel.isErrorEnabled = true
        holder.etxtsignLabel.errorIconDrawable = null
        holder.etxtsignLabel.setErrorTextAppearance(R.style.Esp_Lib_Style_error_appearance)

        if (criteriaListDAO != null && criteriaListDAO.isSigned) {
            populateData(criteriaListDAO.signature, holder)
            holder.etxtsign.setBackgroundResource(R.drawable.esp_lib_drawable_ic_icon_signature_base_rejected)
            hideAcceptRejectStatus(holder)
        }
    }



    /**
     * Font signatures show the signatory name in the font whose name matches fontFamily; for
     * example, "pacifico_regular" is index 6 and picks the seventh resource. An unknown name
     * (index -1) falls back to the asset font. Other types load the signature image from the
     * file's download url, with a default picture on error.
     */
    private fun populateData(response: ESP_LIB_SignatureDAO?, holder: View) {

        if (response == null)
            return

        if (response.type.equals(context.getString(R.string.esp_lib_text_font), true)) {

            holder.rlincludesignatue.visibility = View.VISIBLE
            holder.llsignature.visibility = View.GONE
            holder.etxtsign.setText(response.signatoryName)

            val index = rawStylesNames.indexOf(response.fontFamily)

            if(index == -1){
                val greatvibes_regular = Typeface.createFromAsset(context.assets, "greatvibes_regular.otf")
                holder.etxtsign.setTypeface(greatvibes_regular)
            }else{
                holder.etxtsign.setTypeface(ESP_LIB_GoogleFontsLibrary.setGoogleFont(context, rawStyles[index] ))
            }

        } else {
            holder.rlincludesignatue.visibility = View.GONE
            holder.llsignature.visibility = View.VISIBLE

            Glide.with(context)
                .load(response.file?.downloadUrl)
                .error(R.drawable.esp_lib_drawable_default_profile_picture)
                .into(holder.ivsignature)
        }

    }

    /**
     * Builds the reassign menu at the button. Reflection finds the popup's internal helper field
     * and forces icons on. Any failure is printed, and the menu still shows without forced icons.
     */
    private fun popUpMenu(view: View, criteriaListDAO: ESP_LIB_DynamicStagesCriteriaListDAO) {


        val popup = PopupMenu(context, view)
        popup.gravity = Gravity.CENTER
        try {
            // Force the popup to show menu icons through the internal popup helper
            val fields = popup.javaClass.declaredFields
            for (field in fields) {
                if (POPUP_CONSTANT == field.name) {
                    field.isAccessible = true
                    val menuPopupHelper = field.get(popup)
                    val classPopupHelper = Class
                        .forName(menuPopupHelper.javaClass.name)
                    val setForceIcons = classPopupHelper
                        .getMethod(
                            POPUP_FORCE_SHOW_ICON,
                            Boolean::class.javaPrimitiveType!!
                        )

                    // Calls the helper's icon-forcing method with true on this popup's own helper
                    // instance. The break stops after the first matching field.
                    setForceIcons.invoke(menuPopupHelper, true)


                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //inflating menu from xml resource
        popup.inflate(R.menu.menu_reassign)


        //adding click listener

        popup.setOnMenuItemClickListener() { item ->
            if (item.itemId == R.id.action_reassign) {

                // Only the reassign item acts, opening the user list with this criterion.
                // Returning false leaves the click unconsumed.
                val reassignList = Intent(context, ESP_LIB_ReassignUsersList::class.java)

                reassignList.putExtra("criteriaListDAO", criteriaListDAO)
                context.startActivity(reassignList)


            }
            false
        }
        //displaying the popup
        popup.show()
    }


}
