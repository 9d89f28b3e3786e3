package com.synotia.lemon.config

import android.content.SharedPreferences

/**
 * Settings the server gives the signed-in user with the bootstrap answer, kept until the next one.
 */
class AdditionalUserConfig(private val prefs: SharedPreferences) {
    /**
     * False until a value is stored; apply() writes in the background.
     */
    var seminarsEnabled: Boolean
        get() = prefs.getBoolean("KEY_SEMINARS_ENABLED", false)
        set(value) = prefs.edit().putBoolean("KEY_SEMINARS_ENABLED", value).apply()
}
