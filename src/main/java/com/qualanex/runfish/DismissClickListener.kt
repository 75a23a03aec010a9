/*
 * Click listener that dismisses its dialog, whatever view was clicked.
 */
package com.qualanex.runfish

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
