/*
 * A shared, stateless dialog button handler that closes the dialog whichever button was pressed.
 */
package com.valrelia.common

import android.content.DialogInterface

object AlertMessageDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
