/*
 * A dialog button handler that sets CommonMethods.profilePopUpBuilder to null and then dismisses
 * the dialog.
 */
package com.valrelia.common

import android.content.DialogInterface

object ProfileAlertDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        CommonMethods.profilePopUpBuilder = null
        dialog.dismiss()
    }
}
