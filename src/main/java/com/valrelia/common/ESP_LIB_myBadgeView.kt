package com.valrelia.common

import android.content.Context
import android.view.View
import android.widget.TextView

/**
 * The count badge of a tab: shows the number, hidden when it is zero.
 */
class ESP_LIB_myBadgeView(private val context: Context, private val badge: View) {

    fun updateTabBadge(count: Int) {
        if (badge is TextView) {
            badge.text = if (count > 99) "99+" else count.toString()
        }
        badge.contentDescription = count.toString()
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
