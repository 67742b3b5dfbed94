// Stand-in for com.decathlon.manager.internal.extensions (RecyclerView.ViewHolder helpers of a
// library not served here), written against androidx.
@file:JvmName("ViewHolderExtensions")

package com.decathlon.manager.internal.extensions

import android.content.Context
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

/** The context of the row's view. */
val RecyclerView.ViewHolder.context: Context
    get() = itemView.context

@JvmName("contextOf")
fun RecyclerView.ViewHolder.getContext(): Context = itemView.context

@JvmName("contextOfHolder")
fun getContext(viewHolder: RecyclerView.ViewHolder): Context = viewHolder.itemView.context

fun RecyclerView.ViewHolder.getString(@StringRes resId: Int): String = itemView.context.getString(resId)
