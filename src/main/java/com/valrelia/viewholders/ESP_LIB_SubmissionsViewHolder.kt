/*
 * Binds one application record into a list row. It shows the definition name, a display date, the
 * application number and a status colour, and fills a nested horizontal list with the record's
 * stage statuses. Tapping the card opens a detail screen. onBind sets each view and then calls
 * setStatusData.
 */
package com.valrelia.viewholders

import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jmaxime.adapter.RecyclerAdapter
import com.android.jmaxime.adapter.RecyclerViewListener
import com.decathlon.manager.internal.extensions.context
import com.valrelia.R
import com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_Main_Detail
import com.valrelia.common.CommonMethods
import com.valrelia.models.form.ESP_LIB_ApplicationsDAO
import java.io.Serializable

class ESP_LIB_SubmissionsViewHolder(parent: ViewGroup) : ESP_LIB_BaseViewHolder<ESP_LIB_ApplicationsDAO?>(parent, R.layout.esp_lib_list_submissions_applications_row) {
    override fun onBind() {
        itemView.findViewById<AppCompatTextView>(R.id.definitionName).text =  item!!.definitionName
        val startedOn =  item!!.startedOn
        val date : String
        // A non-empty startedOn takes priority. A null or empty value falls back to submittedOn,
        // so rows that were never started still show a date.
        if (startedOn != null && startedOn.isNotEmpty())
        {
            date = CommonMethods().getDisplayDate(context, item!!.startedOn, true)
        }
        else
        {
            date = CommonMethods().getDisplayDate(context, item!!.submittedOn, true)
        }
        itemView.findViewById<AppCompatTextView>(R.id.submittedOn).text = date
        itemView.findViewById<AppCompatTextView>(R.id.txtrequestnumber).text = item!!.applicationNumber
        CommonMethods().setStatusColor(itemView, item!!, context)
        itemView.findViewById<RelativeLayout>(R.id.cards).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The card is disabled before the activity starts, so a quick second tap cannot
                // launch the detail screen twice.
                itemView.findViewById<RelativeLayout>(R.id.cards).isEnabled = false
                val intent = Intent(context, ESP_LIB_Main_Detail::class.java)
                intent.putExtra("isSubApplications", true)
                // The whole record travels as a Serializable extra under BUNDLE_KEY, next to a
                // flag marking it as a sub-application.
                intent.putExtra(ESP_LIB_ApplicationsDAO.BUNDLE_KEY, item as Serializable)
                context.startActivity(intent)
                // Re-enable the card after the delay
                Handler().postDelayed({
                    itemView.findViewById<RelativeLayout>(R.id.cards).isEnabled = true
                }, 2000)
            }
        })
        setStatusData(item!!.stageStatuses)

    }

    fun setStatusData(statusList: ArrayList<String>?) {
        val adapter: RecyclerAdapter<String>?
        adapter = if (statusList != null)
            RecyclerAdapter<String>(statusList, ESP_LIB_StatusItemsViewHolder::class, object : RecyclerViewListener {})
        else
            null
        // The ?. calls skip all setup when the row layout has no view with this id. A new layout
        // manager and animator are attached on every bind.
        itemView.findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
        itemView.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator = DefaultItemAnimator()
        itemView.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
    }

}
