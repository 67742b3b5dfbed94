/*
 * Binds one stage row of a RecyclerView in one of two modes, chosen by item.isComingfromAssessor.
 * In assessor mode it shows the row's name and status and styles it through setStatusColor. That
 * method picks text, line and badge colors from the lowercased status, and hands locked stages to
 * lockedCase and completed ones to CommonMethods.completeStage. In the other mode the row is
 * hidden, and the holder gathers unique criteria across every stage of item.actual_list. At the
 * last position it fills a nested criteria list through setCriteriaData. setStatusColor must store
 * the badge background in the drawable field before any branch colors it.
 */
package com.valrelia.viewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.jmaxime.adapter.RecyclerAdapter
import com.android.jmaxime.adapter.RecyclerViewListener
import com.decathlon.manager.internal.extensions.getContext
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_Enums
import com.valrelia.common.ESP_LIB_Enums.completed
import com.valrelia.common.ESP_LIB_Enums.invited
import com.valrelia.common.ESP_LIB_Enums.locked
import com.valrelia.common.ESP_LIB_Enums.newstatus
import com.valrelia.common.ESP_LIB_Enums.pending
import com.valrelia.common.ESP_LIB_Enums.rejected
import com.valrelia.models.form.ESP_LIB_DynamicResponseDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaListDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesDAO

import java.util.Locale

/**
 * The base holder inflates esp_lib_list_stage_row for every row built by this holder.
 */
class ESP_LIB_StagesViewHolder(
    parent: ViewGroup
) : ESP_LIB_BaseViewHolder<ESP_LIB_DynamicStagesDAO>(parent, R.layout.esp_lib_list_stage_row) {

    /**
     * Badge background of rlstatus, set by setStatusColor when status is non-null. It stays null
     * in the criteria mode and keeps the last bound row's drawable between binds.
     */
    var drawable: GradientDrawable? = null
    /**
     * Refilled on every onBind from all stages of the list, as each row has its own holder.
     */
    var criteriaListCollections = ArrayList<ESP_LIB_DynamicStagesCriteriaListDAO>()

    override fun onBind() {
        if (item.isComingfromAssessor) {
            if (item.myActionRequired) {
                itemView.findViewById<ImageView>(R.id.ivcircledot)?.let { it.visibility = VISIBLE }
            }
            itemView.findViewById<LinearLayout>(R.id.llstagesrow)?.let { it.visibility = VISIBLE }
            itemView.findViewById<AppCompatTextView>(R.id.txtStagename)?.let { it.text = item.name }
            itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.let { it.text = item.status }
            // adapterPosition is passed on so lockedCase can inspect the previous stage in
            // item.actual_list.
            setStatusColor(itemView, item, adapterPosition)
        } else {
            // A background resource of 0 clears the shadow background of the row.
            itemView.findViewById<LinearLayout>(R.id.llshadow)?.setBackgroundResource(0)
            itemView.findViewById<LinearLayout>(R.id.llstagesrow)?.let { it.visibility = GONE }
            // Clearing first drops what an earlier bind of this recycled holder collected, so
            // criteria are not counted twice.
            criteriaListCollections.clear()
            // Each criterion gets the actual_response of the stage it came from. This is written
            // before the duplicate check, so skipped duplicates get it too.
            item.actual_list?.forEach { stage -> stage.criteriaList?.let {
                it.forEach { criteria ->
                    criteria.actualResponseJson = stage.actual_response
                    // Only the first criterion for an assessmentId is kept. For example, if stages
                    // 0 and 2 both list assessment A, the copy from stage 0 is added, and its
                    // deadLock reflects only stage 0's status, checked case-insensitively against
                    // locked.
                    if(!criteriaListCollections.any { it.assessmentId.equals(criteria.assessmentId) }) {
                        if (stage.status.equals(locked.toString(), true)) {
                            criteria.deadLock = true
                        }
                        criteriaListCollections.add(criteria)
                    }
                }
            } }
            item.actual_list?.let {
                // The nested adapter is set only when binding the last position of actual_list;
                // for example, with 4 stages it happens at position 3. A null actual_list never
                // sets it.
                when (adapterPosition) {
                    it.size - 1 -> {
                        setCriteriaData(criteriaListCollections)
                    }
                }
            }
        }

    }

    /**
     * Set data to criteria adapter
     */
    fun setCriteriaData(criteriaList: ArrayList<ESP_LIB_DynamicStagesCriteriaListDAO>) {
        // Each nested row is built by ESP_LIB_CriteriaViewHolder; the listener object overrides
        // nothing.
        val criteriaAdapter = RecyclerAdapter(criteriaList, ESP_LIB_CriteriaViewHolder::class, object : RecyclerViewListener {})
        // If the layout has no recyclerView, the adapter is built but never attached.
        itemView.findViewById<RecyclerView>(R.id.recyclerView)?.let { it.adapter = criteriaAdapter }
    }

    private fun setStatusColor(holder: View, dao: ESP_LIB_DynamicStagesDAO, position: Int) {
        // Lowercased with the device locale, so matching below follows that locale's case rules; a
        // null dao.status stays null.
        var status: String? = dao.status?.toLowerCase(Locale.getDefault())
        // Read from item, not dao; onBind passes item as dao, so both are the same stage here.
        val actualResponseJsonESPLIB: ESP_LIB_DynamicResponseDAO? = item.actual_response
        // A null criteriaList or isSigned flag counts as no signed criterion. The loop stops at the
        // first signed criterion whose status matches the accepted or rejected text, ignoring case.
        for (pos in 0 until (dao.criteriaList?.size ?: 0)) {
            val status = dao.criteriaList?.get(pos)!!.assessmentStatus
            if (dao.criteriaList?.get(pos)!!.isSigned == true) {
                // A signed criterion must carry an assessmentStatus, as the non-null assertion
                // throws on null.
                if (status!!.equals(
                        getContext(this).getString(R.string.esp_lib_text_accepted),
                        true
                    ) || status!!.equals(
                        getContext(this).getString(R.string.esp_lib_text_rejected),
                        true
                    )
                ) {
                    // ivsign is made visible only here; the rejected and locked branches below
                    // change its image, not its visibility.
                    itemView.findViewById<ImageView>(R.id.ivsign)?.let { it.visibility = VISIBLE }
                    break
                }
            }
        }
        // Because status becomes non-null here, a stage with a null status but application id 5
        // still takes the else branch below.
        if (actualResponseJsonESPLIB != null && actualResponseJsonESPLIB.applicationStatusId == 5) {
            // Application status id 5 shows the stage with the locked status text
            status = getContext(this).getString(R.string.esp_lib_text_lockedcaps)
            itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.text = status
        }
        when (status) {
            // Reached only when dao.status is null and the id-5 override did not apply. Only the
            // line is colored, and the badge is left as it was.
            null -> {
                itemView.findViewById<TextView>(R.id.txtline)
                    ?.setBackgroundColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_new))
                }
            else -> {
                // Setting the resource first gives rlstatus the shape drawable that the next line
                // casts and the branches recolor.
                itemView.findViewById<RelativeLayout>(R.id.rlstatus)?.setBackgroundResource(R.drawable.esp_lib_drawable_status_background)
                // The cast needs rlstatus to exist with a GradientDrawable background; a missing
                // view yields null and the cast fails.
                drawable = itemView.findViewById<RelativeLayout>(R.id.rlstatus)?.background as GradientDrawable
                // Lowercased again because the id-5 override text is assigned after the first
                // lowercasing.
                when (status.toLowerCase(Locale.getDefault())) {
                    invited.toString() -> {
                        itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.setTextColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_invited))
                        itemView.findViewById<TextView>(R.id.txtline)?.setBackgroundColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_invited))
                        drawable?.setColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_invited_background))
                    }

                    newstatus.toString() -> {
                        itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.setTextColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_new))
                        itemView.findViewById<TextView>(R.id.txtline)?.setBackgroundColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_new))
                        drawable?.setColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_new_background))
                    }

                    // Pending stages show the open text in place of the raw status.
                    pending.toString() -> {
                        itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.text = getContext(this).getString(R.string.esp_lib_text_opencaps)
                        itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.setTextColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_pending))
                        itemView.findViewById<TextView>(R.id.txtline)?.setBackgroundColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_pending))
                        drawable?.setColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_pending_background))
                    }

                    // drawable was assigned just above, so the non-null assertion holds once the
                    // cast has succeeded.
                    locked.toString() -> lockedCase(itemView, dao, position, actualResponseJsonESPLIB, drawable!!)

                    // Both completed and complete go to the shared CommonMethods styling with the
                    // same badge drawable.
                    completed.toString(), ESP_LIB_Enums.complete.toString() -> CommonMethods()
                        .completeStage(itemView, dao, actualResponseJsonESPLIB, drawable!!, getContext(this))

                    // Only the icon image changes; whether ivsign shows still depends on the
                    // signed-criterion loop above.
                    rejected.toString() -> {
                        itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.setTextColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_rejected))
                        itemView.findViewById<ImageView>(R.id.ivsign)?.setImageResource(R.drawable.esp_lib_drawable_ic_icon_red_signed)
                        itemView.findViewById<TextView>(R.id.txtline)?.setBackgroundColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_rejected))
                        drawable?.setColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_rejected_background))
                    }

                    else -> {
                        // Any status text not matched above gets the new colors.
                        itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.setTextColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_new))
                        itemView.findViewById<TextView>(R.id.txtline)?.setBackgroundColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_new))
                        drawable?.setColor(ContextCompat.getColor(getContext(this),R.color.esp_lib_color_status_new_background))
                    }
                }
            }
        }
    }

    /**
     * A locked stage is shown as completed when it is the first stage and of type link,
     * when the application is rejected or accepted, or when it is a link stage following
     * a completed one; otherwise it is shown as locked.
     */
    private fun lockedCase(
        holder: View,
        dao: ESP_LIB_DynamicStagesDAO,
        position: Int,
        actualResponseJsonESPLIB: ESP_LIB_DynamicResponseDAO?,
        drawable: GradientDrawable
    ) {
        // Application status checks are case-insensitive and false when actual_response is null.
        // The last clause reads the previous stage's type, not its status. For example, a link
        // stage at position 2 is completed-looking if actual_list[1].type equals the completed
        // text. NO_POSITION (-1) fails both position clauses.
        if ((position == 0 && dao.type.equals(ESP_LIB_Enums.link.toString(), true)) || actualResponseJsonESPLIB?.applicationStatus.equals(ESP_LIB_Enums.rejected.toString(), true) || actualResponseJsonESPLIB?.applicationStatus.equals(ESP_LIB_Enums.accepted.toString(), true) || (position > 0 && item.actual_list?.get(position - 1)?.type.equals(ESP_LIB_Enums.completed.toString(), true) && dao.type.equals(ESP_LIB_Enums.link.toString(), true))) {
            itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.text = getContext(this).getString(R.string.esp_lib_text_completedcaps)
            // Rejected is checked before accepted. The first-link and after-completed cases reach
            // the last branch, which uses locked text and a transparent badge.
            if (actualResponseJsonESPLIB?.applicationStatus.equals(ESP_LIB_Enums.rejected.toString(), true)) {
                itemView.findViewById<ImageView>(R.id.ivsign)?.setImageResource(R.drawable.esp_lib_drawable_ic_icon_red_signed)
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.setTextColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_rejected))
                drawable.setColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_rejected_background))
            } else if (actualResponseJsonESPLIB?.applicationStatus.equals(ESP_LIB_Enums.accepted.toString(), true)) {
                itemView.findViewById<ImageView>(R.id.ivsign)?.setImageResource(R.drawable.esp_lib_drawable_ic_icon_green_signed)
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.setTextColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_accepted))
                drawable.setColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_accepted_background))
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.setTextColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_locked))
                drawable.setColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_transparent_color))
            }
            // In every completed-looking case the line keeps the locked color.
            itemView.findViewById<TextView>(R.id.txtline)?.setBackgroundColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_locked))

        } else {
            // Truly locked look: grey stroked detail, no shadow, and locked colors for text, badge
            // and line.
            itemView.findViewById<LinearLayout>(R.id.lldetail)?.setBackgroundResource(R.drawable.esp_lib_drawable_draw_bg_grey_stroke)
            itemView.findViewById<LinearLayout>(R.id.llshadow)?.setBackgroundResource(0)
            itemView.findViewById<AppCompatTextView>(R.id.txtstatus)?.setTextColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_locked))
            drawable.setColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_locked_background))
            itemView.findViewById<TextView>(R.id.txtline)?.setBackgroundColor(ContextCompat.getColor(getContext(this), R.color.esp_lib_color_status_locked))
        }
    }
}
