/*
 * Click handler for the organization-switch row. When isWifiConnected returns true, it starts the
 * activity's password token request; otherwise it shows an internet-connection alert. Both paths
 * need the activity's bContext to be non-null, or the assertion throws.
 */
package com.valrelia.activities

import android.view.View

import com.valrelia.R
import com.valrelia.common.CommonMethods

internal class WifiCheckClickListener(private val owner: ESP_LIB_NavigationDrawerActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val isConnected: Boolean = CommonMethods().isWifiConnected(owner.bContext!!)
        if (isConnected) {
            owner.executeTokenApiCall()
        } else if (!isConnected) {
            CommonMethods().showAlertMessage(
                owner.getString(R.string.esp_lib_text_internet_error_heading),
                owner.getString(R.string.esp_lib_text_internet_connection_error),
                owner.bContext!!
            )
        }
    }
}
