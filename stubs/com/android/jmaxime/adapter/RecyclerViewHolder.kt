// Stand-in for com.android.jmaxime.adapter.RecyclerViewHolder (a generic RecyclerView adapter
// library, not served here), written against androidx.
package com.android.jmaxime.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A row that inflates layoutId into parent; the adapter sets item and listener, then calls onBind.
 */
abstract class RecyclerViewHolder<T>(parent: ViewGroup, @LayoutRes layoutId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    private var boundItem: Any? = null

    /** The item this row shows; valid from the first onBind on. */
    @Suppress("UNCHECKED_CAST")
    protected val item: T
        get() = boundItem as T

    /** The adapter's listener, for the row to report taps to. */
    var listener: RecyclerViewListener? = null
        internal set

    internal fun bind(item: Any?, listener: RecyclerViewListener?) {
        boundItem = item
        this.listener = listener
        onBind()
    }

    /** Shows item in the row's views. */
    abstract fun onBind()
}
