/*
 * NetworkManager and NetworkState as singletons, each built on androidContext().
 */
package com.synotia.lemon.network

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val networkDI = module {
    single { NetworkManager(androidContext()) }
    single { NetworkState(androidContext()) }
}
