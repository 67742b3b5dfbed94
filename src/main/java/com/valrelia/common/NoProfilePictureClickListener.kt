/*
 * A click handler that closes the dialog it was built with.
 */
package com.valrelia.common

import android.app.Dialog
import android.view.View

class NoProfilePictureClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
