package com.weldano.ebschool.utils

import android.content.Context
import com.kaopiz.kprogresshud.KProgressHUD

/**
 * Shows a dimmed spinner HUD that the user can cancel, and returns the shown instance so the
 * caller can dismiss it later.
 */
object ProgressHUD {

    fun show(context: Context): KProgressHUD {
        val hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setDimAmount(0.5f)
                .show()
        return hud
    }

    /**
     * Same as the one-argument show, with tipString shown as a label under the spinner.
     */
    fun show(context: Context, tipString: String): KProgressHUD {
        val hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(tipString)
                .setCancellable(true)
                .setDimAmount(0.5f)
                .show()
        return hud
    }

}
