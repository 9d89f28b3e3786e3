package com.synotia.lemon.login

import android.content.res.Resources
import com.synotia.lemon.R
import com.synotia.lemon.user.UserDataProvider

/**
 * A client may ship a default account (config.xml), so that the app opens without the login
 * screen; it is off while defaultLoginUser is empty.
 */
class DefaultLogin(private val resources: Resources, private val userDataProvider: UserDataProvider) {
    /**
     * Read once, when the single instance is made.
     */
    private val user = resources.getString(R.string.defaultLoginUser)

    val isEnabled: Boolean
        get() = user.isNotEmpty()

    val currentUserIsDefaultUser: Boolean
        get() = isEnabled && userDataProvider.userName == user

    /**
     * Stores the shipped credentials as if the user had signed in; nothing goes to the server
     * here.
     */
    fun doDefaultLogin() = userDataProvider.store(user, resources.getString(R.string.defaultLoginPassword))
}
