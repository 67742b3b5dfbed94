// Stand-in for com.android.jmaxime.adapter.RecyclerAdapter (a generic RecyclerView adapter library,
// not served here), written against androidx.
package com.android.jmaxime.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

/**
 * Shows items with one view holder class, made through its (ViewGroup) constructor, and hands
 * adapterListener to every row.
 */
open class RecyclerAdapter<T>(
    items: List<T>,
    private val viewHolder: KClass<out RecyclerViewHolder<*>>,
    private val adapterListener: RecyclerViewListener?
) : RecyclerView.Adapter<RecyclerViewHolder<*>>() {

    var items: List<T> = items

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder<*> =
        viewHolder.java.getConstructor(ViewGroup::class.java).newInstance(parent)

    override fun onBindViewHolder(holder: RecyclerViewHolder<*>, position: Int) {
        holder.bind(items[position], adapterListener)
    }
}
