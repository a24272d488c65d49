package com.weldano.ebschool.base.onclick

import android.view.View

/**
 * Runs the action on every click of this view.
 */
fun View.onClick(action: () -> Unit) {
    setOnClickListener { action() }
}

/**
 * true shows the view, false removes it from the layout (GONE).
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

var View.visible: Boolean
    // Own JVM name: the setter would otherwise clash with View.setVisible.
    @JvmName("visibleGet") get() = visibility == View.VISIBLE
    @JvmName("visibleSet") set(value) = setVisible(value)
