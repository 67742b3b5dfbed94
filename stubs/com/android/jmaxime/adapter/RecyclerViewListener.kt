// Stand-in for com.android.jmaxime.adapter.RecyclerViewListener (a generic RecyclerView adapter
// library, not served here), written against androidx.
package com.android.jmaxime.adapter

/** The listener a RecyclerAdapter hands to each of its view holders; callers subclass it as they need. */
interface RecyclerViewListener
