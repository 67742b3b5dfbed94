package com.valrelia.viewholders

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jmaxime.adapter.RecyclerAdapter
import com.decathlon.manager.internal.extensions.getContext
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.form.ESP_LIB_ApplicationsDAO
import org.greenrobot.eventbus.EventBus

/**
 * An application shown as a card (in the open-card stack and in the feed): its definition name
 * with the searched text highlighted, its summary title and values. Dismiss posts the "dismiss"
 * event with the application; the list then asks the server and swipes the card away.
 */
class ESP_LIB_MainListCardViewHolder(parent: ViewGroup) :
    ESP_LIB_BaseViewHolder<ESP_LIB_ApplicationsDAO>(parent, R.layout.esp_lib_main_list_card_row) {

    override fun onBind() {
        itemView.findViewById<AppCompatTextView>(R.id.definitionName).text =
            CommonMethods().getSearchedTextHighlight(item.charSequence ?: "", item.definitionName ?: "", getContext())
        val title = itemView.findViewById<AppCompatTextView>(R.id.txttitle)
        title.text = item.summary?.title
        title.visibility = if (item.summary?.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        val values = itemView.findViewById<RecyclerView>(R.id.recyclerView)
        values.layoutManager = LinearLayoutManager(getContext())
        values.adapter = item.summary?.cardValues?.let {
            RecyclerAdapter(it, ESP_LIB_CardItemsViewHolder::class, object : ItemListener() {})
        }
        itemView.findViewById<AppCompatButton>(R.id.btdismiss).setOnClickListener {
            EventBus.getDefault().post(EventTriggers.CustomEvent(item, adapterPosition, "dismiss"))
        }
    }
}
