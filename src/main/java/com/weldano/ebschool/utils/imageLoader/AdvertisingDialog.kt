/*
 * Shows a full-screen dialog holding the given bitmap and forwards taps on that image and on the
 * cancel view to an optional listener. The dialog does not dismiss itself on either tap.
 */
package com.weldano.ebschool.utils.imageLoader

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.weldano.ebschool.R
import com.weldano.ebschool.base.onclick.onClick

/**
 * A null context throws at construction, because of the !! in the call to Dialog.
 */
class AdvertisingDialog(
    context: Context?,
    val bitmap: Bitmap,
    val imgUrl: String? = null
) : Dialog(context!!, R.style.common_dialog) {
    interface ConfirmLinstener {
        fun onConfirm()
        fun onCancel()
    }

    internal var listener: ConfirmLinstener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(R.layout.advertising_dialog)
        (findViewById<View>(R.id.iv_huodong) as ImageView).setImageBitmap(bitmap)
        // The listener is read at tap time, so one set after show still gets taps. With none set,
        // a tap does nothing.
        findViewById<ImageView>(R.id.iv_huodong).onClick { listener?.onConfirm() }
        findViewById<ImageView>(R.id.cancel_tv).onClick { listener?.onCancel() }
    }

    fun setOnConfirmLinstener(listener: ConfirmLinstener) {
        this.listener = listener
    }
}
