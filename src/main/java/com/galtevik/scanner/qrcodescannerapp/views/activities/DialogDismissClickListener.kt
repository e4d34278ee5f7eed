package com.galtevik.scanner.qrcodescannerapp.views.activities

import android.app.Dialog
import android.view.View

/**
*  Onclick listener that dismisses the given dialog.
**/
internal class DialogDismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    /**
     * The clicked view is ignored, so any attached view dismisses it.
     */
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
