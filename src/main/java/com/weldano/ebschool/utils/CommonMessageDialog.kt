/*
 * Full-screen confirmation dialog that shows a message with confirm and cancel buttons. Each
 * button first calls the optional listener and then dismisses the dialog. The listener is read at
 * click time, so it can be set before or after show().
 */
package com.weldano.ebschool.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.weldano.ebschool.R

class CommonMessageDialog(context: Context, val str: String) : Dialog(context, R.style.common_dialog) {
    /**
     * Stays null until setOnConfirmLinstener is called; until then, clicks only dismiss the
     * dialog.
     */
    internal var listener: ConfirmLinstener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MATCH_PARENT for both width and height, so the dialog window fills the screen.
        this.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Must run before the findViewById lookups below, since they search this inflated layout.
        setContentView(R.layout.dialog_common)
        val content_tv = findViewById(R.id.message_tv) as TextView
        content_tv.text = str
        (findViewById(R.id.tv_commit) as TextView).setOnClickListener {
            if (!(listener == null)) {
                listener!!.onConfirm()
            }
            dismiss()
        }
        (findViewById(R.id.tv_cancel) as TextView).setOnClickListener {
            if (!(listener == null)) {
                listener!!.onCancel()
            }
            dismiss()
        }


    }

    /**
     * Applies only while the dialog is showing. Earlier calls are ignored and not stored.
     */
    fun setConfirmText(str: String) {
        if (this.isShowing) {
            val confirm = findViewById(R.id.tv_commit) as TextView
            confirm.text = str
        }
    }

    interface ConfirmLinstener {
        fun onConfirm()
        fun onCancel()
    }

    fun setOnConfirmLinstener(listener: ConfirmLinstener) {
        this.listener = listener
    }
}
