/*
 * Binds one application record into a card row of the main listing. The row shows a title, an
 * optional summary line, a status colour, a horizontal strip of stage statuses and a nested list
 * of card values. onBind fills the fixed views, then passes the two lists to setStatusData and
 * setItemsData. Tapping a card value or choosing Resubmit opens the detail screen with the whole
 * application serialized into the intent. Choosing Delete posts an event with the row position for
 * a subscriber to handle.
 */
package com.valrelia.viewholders

import android.content.Intent
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jmaxime.adapter.RecyclerAdapter
import com.decathlon.manager.internal.extensions.getContext
import com.valrelia.R
import com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_Main_Detail
import com.valrelia.common.CommonMethods
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.form.ESP_LIB_ApplicationsDAO
import com.valrelia.models.form.ESP_LIB_CardValuesDAO
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class ESP_LIB_MainListViewHolder(parent: ViewGroup) :
    ESP_LIB_BaseViewHolder<ESP_LIB_ApplicationsDAO>(
        parent, R.layout.esp_lib_activity_main_list_row,
    ) {
    /**
     * The row may be a reused view that still holds another application's state, so visibility and
     * text are set explicitly in each branch instead of relying on the layout defaults.
     */
    override fun onBind() {
        val definitionName: String? = item.definitionName
        itemView!!.findViewById<AppCompatTextView>(R.id.definitionName).setPadding(0, 20, 0, 0)
        itemView.findViewById<AppCompatTextView>(R.id.definitionName).text = definitionName?.trim()
        // summary and its isFeed flag must be non-null, or the !! throws. There are three cases: a
        // feed item shows the label, dot and title; a non-feed item with a non-empty title shows
        // only the title; anything else hides the whole row.
        if (item.summary?.isFeed!!) {
            itemView.findViewById<AppCompatTextView>(R.id.txtfeedminelabel).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.ivcircledot).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rlfeedminerow).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.txtfeedminevalue).text =
                item.summary?.title
            itemView.findViewById<RelativeLayout>(R.id.rlfeedminerow).setPadding(0, 20, 0, 0)
        } else if (!item.summary?.isFeed!! && !item.summary?.title.isNullOrEmpty()) {
            itemView.findViewById<AppCompatTextView>(R.id.txtfeedminelabel).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.ivcircledot).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rlfeedminerow).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.txtfeedminevalue).text =
                item.summary?.title
            itemView.findViewById<RelativeLayout>(R.id.rlfeedminerow).setPadding(0, 20, 0, 0)
        } else {
            itemView.findViewById<RelativeLayout>(R.id.rlfeedminerow).visibility = View.GONE
        }
        val commonMethods = CommonMethods()
        commonMethods.setStatusColor(itemView, item, getContext())
        // The status strip is set up again on every bind with a horizontal, non-reversed layout,
        // so the statuses sit side by side in one line.
        itemView.findViewById<RecyclerView>(R.id.status_list).setHasFixedSize(true)
        itemView.findViewById<RecyclerView>(R.id.status_list).layoutManager =
            LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.status_list).itemAnimator =
            DefaultItemAnimator()
        setStatusData(item.getStageStatuses())
        setItemsData(item.summary?.cardValues)


        // to get action on card header
        itemView.findViewById<ImageButton>(R.id.ibRemoveCard).setOnClickListener(View.OnClickListener {
            ShowMenu(it, item)
        })
    }

    /**
     * A null list sets the adapter to null, so a recycled row does not keep showing the previous
     * application's statuses. The click listener is empty, so tapping a status chip does nothing.
     */
    fun setStatusData(statusList: ArrayList<String>?) {
        val recyclerAdapter = if (statusList != null)
            RecyclerAdapter(statusList, ESP_LIB_StatusItemsViewHolder::class, object : ItemListener() {
                override fun onClick(view: View, position: Int) {
                }
            })
        else
            null
        itemView!!.findViewById<RecyclerView>(R.id.status_list)?.adapter = recyclerAdapter
    }

    /**
     * Null handling matches setStatusData. A tap on any value, whatever its position, opens the
     * detail screen for the whole application rather than for that value.
     */
    fun setItemsData(itemsList: ArrayList<ESP_LIB_CardValuesDAO>?) {
        val recyclerAdapter = if (itemsList != null)
            RecyclerAdapter(itemsList,
                ESP_LIB_CardItemsViewHolder::class,
                object : ItemListener() {
                    public override fun onClick(view: View, position: Int) {
                        val intent = Intent(getContext(), ESP_LIB_Main_Detail::class.java)
                        intent.putExtra(ESP_LIB_ApplicationsDAO.BUNDLE_KEY, item as Serializable)
                        // Status id 1 is the same value ShowMenu uses to allow delete; here it
                        // adds the isDrafted flag to the intent.
                        if (item.statusId == 1)
                            intent.putExtra("isDrafted", true)
                        getContext().startActivity(intent)
                    }
                })
        else
            null
        itemView!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = recyclerAdapter
    }


    // To show action menu in card header.
    fun ShowMenu(v: View, applicationsDAO: ESP_LIB_ApplicationsDAO) {
        // A new popup is built on each tap, so the enabled states are worked out from the
        // application passed in and are not kept between taps.
        val popup = PopupMenu(getContext(), v)
        popup.inflate(R.menu.menu_user_list_actions)
        val popupMenu = popup.menu
        popup.gravity = Gravity.CENTER
        val resubmit_app = popupMenu.findItem(R.id.action_resubmit)
        val delete_request = popupMenu.findItem(R.id.action_delete_request)

        // Exactly one action is enabled: status 1 allows only delete, and every other status
        // allows only resubmit. The ?. calls skip any id that the inflated menu does not contain.
        if (applicationsDAO.statusId == 1) {
            delete_request?.isEnabled = true
            resubmit_app?.isEnabled= false
        } else {
            delete_request?.isEnabled = false
            resubmit_app?.isEnabled= true
        }


        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            // The parameter named item shadows the holder's bound item, which is why the
            // application is read from applicationsDAO in this listener.
            override fun onMenuItemClick(item: MenuItem): Boolean {
                val itemId = item.itemId
                if (itemId == R.id.action_resubmit) {
                    val intent = Intent(getContext(), ESP_LIB_Main_Detail::class.java)
                    intent.putExtra("isResubmit", true)
                    intent.putExtra(ESP_LIB_ApplicationsDAO.BUNDLE_KEY, applicationsDAO as Serializable)
                    getContext().startActivity(intent)
                } else if (itemId == R.id.action_delete_request) {
                    // adapterPosition is read when the item is clicked, not when the row is bound.
                    // The subscriber receives the application, that position and the action string
                    // deletedraft.
                    EventBus.getDefault().post(EventTriggers.CustomEvent(applicationsDAO,adapterPosition,"deletedraft"))
                }
                return false
            }
        })
        popup.show()
    }
}
