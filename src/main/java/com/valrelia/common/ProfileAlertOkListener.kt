/*
 * A dialog button handler that sets CommonMethods.profilePopUpBuilder to null, closes the dialog,
 * then opens the profile main screen using the Context given at construction.
 */
package com.valrelia.common

import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import com.valrelia.activities.ui.profile.ESP_LIB_ProfileMainScreen

class ProfileAlertOkListener(private val activity: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        CommonMethods.profilePopUpBuilder = null
        dialog.dismiss()
        activity.startActivity(Intent(activity, ESP_LIB_ProfileMainScreen::class.java))
    }
}
