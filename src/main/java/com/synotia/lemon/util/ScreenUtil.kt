package com.synotia.lemon.util

import android.app.Activity
import android.content.res.Resources
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * This uses the smallest width, so a device counts as the same kind in either orientation.
 */
fun Resources.isTablet() = configuration.smallestScreenWidthDp >= 600

fun Fragment.isTablet() = resources.isTablet()

/**
 * The activity in front, from which the navigator opens screens.
 */
var mmFunctionActivity = WeakReference<Activity>(null)
    private set

fun Activity.setMmFunctionActivity() {
    mmFunctionActivity = WeakReference(this)
}
