/*
 * Registers app-wide Koin singletons: default shared preferences, ClientConfig from resources,
 * AdditionalUserConfig and BuildInfo.
 */
package com.synotia.lemon.di

import android.preference.PreferenceManager
import com.synotia.lemon.config.AdditionalUserConfig
import com.synotia.lemon.config.BuildInfo
import com.synotia.lemon.config.ClientConfig
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appLevelModule = module {
    single { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
    single { ClientConfig(androidContext().resources) }
    // get() resolves the SharedPreferences single declared above.
    single { AdditionalUserConfig(get()) }
    single { BuildInfo() }
}
