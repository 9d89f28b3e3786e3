/*
 * Sets an activity's orientation by screen size, using isTablet's smallest width of 600 dp as the
 * line between phone and tablet.
 */
package com.synotia.lemon.util

import android.app.Activity
import android.content.pm.ActivityInfo

class OrientationLock {
    /**
     * Phones stay in portrait; tablets turn freely.
     */
    fun lock(activity: Activity) {
        activity.requestedOrientation = if (activity.resources.isTablet()) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
