/*
 * Delayed task that attaches the organization-switch click listener to the activity's row, if that
 * row exists.
 */
package com.valrelia.activities

import android.widget.LinearLayout

import com.valrelia.R

class OnCreateDelayedTask(private val owner: ESP_LIB_NavigationDrawerActivity) : Runnable {
    override fun run() {
        owner.findViewById<LinearLayout>(R.id.llorgswitch)?.setOnClickListener(WifiCheckClickListener(owner))
    }
}
