/*
 * Shows a full-screen dialog with a title and one text field, and passes the typed text to a
 * listener on confirm. Title and default text live in plain fields and are copied into the views
 * on each show, so they must be set before show to appear. Both buttons dismiss the dialog, but
 * only confirm calls the listener.
 */
package com.weldano.ebschool.utils.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import com.weldano.ebschool.R
import com.weldano.ebschool.databinding.DialogEditBinding

class EditDialog(internal var context: Context) : Dialog(context, R.style.common_dialog) {
    interface ConfirmLinstener {
        fun onConfirm(value: String)
    }

    internal var binding: DialogEditBinding? = null

    internal var listener: ConfirmLinstener? = null

    var title = ""

    private var text_default = ""
    fun setText_default(text_default: String) {
        this.text_default = text_default
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_edit, null, false)
        setContentView(binding!!.root)
        val editText=findViewById<EditText>(R.id.et)
        // Assigning filters replaces any filters the layout put on the field, so this becomes the
        // only one.
        editText.filters= arrayOf(Utf8ByteLengthFilter(60))
        binding!!.confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               listener?.onConfirm(binding!!.et.text.toString())
                dismiss()
            }
        })
        binding!!.cancel.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    fun setEditConfirmLinstener(listener: ConfirmLinstener) {
        this.listener = listener
    }

    override fun show() {
        super.show()
        // binding stays null until onCreate runs, which super.show triggers on the first show.
        // After that the field is refilled and the cursor is moved to the end of the default text.
        if (binding != null) {
            binding!!.et.setText(text_default)
            binding!!.title.text=title
            binding!!.et.setSelection(binding!!.et.text.length)
        }
    }

    private var filter = Utf8ByteLengthFilter(64)

    /**
     * Returns an empty string until the dialog has been created.
     */
    val text: String
        get() = if (binding != null) binding!!.et.text.toString() else ""
}
