/*
 * Wraps the sign-in and start-up steps. signIn reaches the server. bootstrap then applies the
 * server's settings and calls exactly one of its callbacks, based on the version and content
 * checks. downloadContent stores the whole content set and records its version. contentVersion
 * carries the bootstrap's version into the later downloadContent call, so the two must run in that
 * order on the same instance.
 */
package com.synotia.lemon.login

import android.content.SharedPreferences
import com.synotia.lemon.config.AdditionalUserConfig
import com.synotia.lemon.config.BuildInfo
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.model.LoginAnswer
import com.synotia.lemon.persistence.LemonDatabase
import com.synotia.lemon.user.UserDataProvider

/**
 * Signs in and brings the stored content up to the server's. Every call blocks: run it off the
 * main thread; the callbacks run on the caller's thread.
 */
class LoginPresenter(
    private val networkManager: NetworkManager,
    private val userDataProvider: UserDataProvider,
    private val userConfig: AdditionalUserConfig,
    private val buildInfo: BuildInfo,
    private val database: LemonDatabase,
    private val prefs: SharedPreferences
) {
    // the content version of the last bootstrap answer
    private var contentVersion: Int? = null

    fun signIn(user: String, password: String): LoginAnswer? = networkManager.login(user, password)

    // a refused sign-in of the stored user is a bootstrap error
    fun doLogin(
        deviceRatioString: String,
        downloadContent: () -> Unit,
        onLoginSuccess: () -> Unit,
        onBootstrapError: () -> Unit,
        onVersionError: () -> Unit
    ) {
        // Signs in again with the stored credentials, sending a missing password as empty; with no
        // stored user nothing is sent and the bootstrap error is reported.
        val token = userDataProvider.userName?.let { signIn(it, userDataProvider.password.orEmpty()) }?.token
        if (token == null) onBootstrapError()
        else bootstrap(deviceRatioString, downloadContent, onLoginSuccess, onBootstrapError, onVersionError)
    }

    // after a sign-in
    fun bootstrap(
        deviceRatioString: String,
        downloadContent: () -> Unit,
        onLoginSuccess: () -> Unit,
        onBootstrapError: () -> Unit,
        onVersionError: () -> Unit
    ) {
        // No answer from the server ends here with the bootstrap error, before any setting is
        // changed.
        val bootstrap = networkManager.bootstrap(deviceRatioString) ?: return onBootstrapError()
        userConfig.seminarsEnabled = bootstrap.seminarsEnabled
        contentVersion = bootstrap.contentVersion
        // "7.6.05 (7605)" -> 7605
        val versionCode = buildInfo.humanReadableVersionCode.substringAfter('(').substringBefore(')').toInt()
        // The version check comes first: with minVersion 7700, build 7605 gets the version error
        // even when its content is out of date.
        when {
            versionCode < bootstrap.minVersion -> onVersionError()
            // -1 stands for no stored version, so on a fresh install any server version other than
            // -1 triggers a download; a higher or a lower version than the stored one triggers it
            // as well.
            bootstrap.contentVersion != prefs.getInt(KEY_CONTENT_VERSION, -1) -> downloadContent()
            else -> onLoginSuccess()
        }
    }

    // the content version counts as downloaded only once the data is stored
    fun downloadContent(onSuccess: () -> Unit, onError: () -> Unit) {
        val data = networkManager.contentData() ?: return onError()
        // All tables are written in one transaction, so a failure in any insert leaves none of
        // this answer stored.
        database.runInTransaction {
            with(database) {
                categoryDao().insertAll(data.categories)
                assetDao().insertAll(data.assets)
                courseDao().insertAll(data.courses)
                questionDao().insertAll(data.questions)
                newsDao().insertAll(data.news)
                seminarFolderDao().insertAll(data.seminarFolders)
                seminarsDao().insertAll(data.seminars)
                seminarVenuesDao().insertAll(data.seminarVenues)
                venueDao().insertAll(data.venues)
                customerSeminarsDao().insertAll(data.customerSeminars)
                seminarMaterialDao().insertAll(data.seminarMaterials)
                pointsEarnedForSeminarsDao().insertAll(data.pointsEarnedForSeminars)
                contentFinishedDao().insertAll(data.contentFinished)
                userContentDao().insertAll(data.userContents)
            }
        }
        // Without an earlier bootstrap on this instance, no version is recorded.
        contentVersion?.let { prefs.edit().putInt(KEY_CONTENT_VERSION, it).apply() }
        onSuccess()
    }

    private companion object {
        const val KEY_CONTENT_VERSION = "KEY_CONTENT_VERSION"
    }
}
