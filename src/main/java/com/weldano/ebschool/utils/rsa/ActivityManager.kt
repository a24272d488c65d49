/*
 * Keeps only the last activity passed in, and holds it weakly so the activity can still be
 * collected. getCurrentActivity returns null before any set and after collection.
 */
package com.weldano.ebschool.utils.rsa

import android.app.Activity
import java.lang.ref.WeakReference

internal class ActivityManager {
    private var sCurrentActivityWeakRef: WeakReference<Activity>? = null

    fun getCurrentActivity(): Activity? {
        var currentActivity: Activity? = null
        if (sCurrentActivityWeakRef != null) {
            currentActivity = sCurrentActivityWeakRef!!.get()
        }
        return currentActivity
    }

    fun setCurrentActivity(activity: Activity) {
        sCurrentActivityWeakRef = WeakReference(activity)
    }
}
