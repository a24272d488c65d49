package com.weldano.ebschool.base.onclick

import android.view.View

/**
 * Same rule as View.setVisible, for callers that pass the view; kept in its own file so the two
 * do not share one JVM signature.
 */
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
