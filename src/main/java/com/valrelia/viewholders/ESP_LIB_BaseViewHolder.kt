package com.valrelia.viewholders

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.android.jmaxime.adapter.RecyclerViewHolder
import com.android.jmaxime.adapter.RecyclerViewListener

/**
 * Base of the library's rows: a RecyclerViewHolder that inflates its layout, binds [item] in
 * onBind, and hands a tap on the row to the adapter's listener when it is an [ItemListener].
 */
abstract class ESP_LIB_BaseViewHolder<T>(parent: ViewGroup, @LayoutRes layoutId: Int) :
    RecyclerViewHolder<T>(parent, layoutId) {

    init {
        itemView.setOnClickListener { view ->
            val position = adapterPosition
            if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                (listener as? ItemListener)?.onClick(view, position)
            }
        }
    }

    /**
     * Row-tap listener handed to a RecyclerAdapter; rows that need no tap handling pass an
     * empty one.
     */
    abstract class ItemListener : RecyclerViewListener {
        open fun onClick(view: View, position: Int) {
        }
    }
}
