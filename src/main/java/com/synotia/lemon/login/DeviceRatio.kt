package com.synotia.lemon.login

import android.content.Context

/**
 * The screen density the server picks image sizes by, e.g. "2.0".
 */
val Context.deviceRatioString: String
    get() = resources.displayMetrics.density.toString()
