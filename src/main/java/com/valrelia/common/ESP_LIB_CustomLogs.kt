/*
 * Writes info-level log lines under a shared tag that can be changed.
 */
package com.valrelia.common

import android.util.Log

object ESP_LIB_CustomLogs {
    var TAG = "NEWESP"

    fun displayLogs(msg: String) {
        Log.i(TAG, msg + "")
    }
}
