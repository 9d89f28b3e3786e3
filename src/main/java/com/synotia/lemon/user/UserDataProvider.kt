package com.synotia.lemon.user

import android.content.SharedPreferences

/**
 * The signed-in user's credentials, kept so that the next start signs in again by itself.
 */
class UserDataProvider(private val prefs: SharedPreferences) {
    val userName: String?
        get() = prefs.getString(KEY_USER, null)

    val password: String?
        get() = prefs.getString(KEY_PASSWORD, null)

    /**
     * Only the user name decides whether credentials are stored.
     */
    fun isEmpty() = userName == null

    /**
     * Both keys go in one edit, and apply() writes them in the background.
     */
    fun store(userName: String, password: String) =
        prefs.edit().putString(KEY_USER, userName).putString(KEY_PASSWORD, password).apply()

    private companion object {
        const val KEY_USER = "KEY_USER"
        const val KEY_PASSWORD = "KEY_PASSWORD"
    }
}
