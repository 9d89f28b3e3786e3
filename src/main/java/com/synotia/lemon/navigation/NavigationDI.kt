/*
 * Navigation singletons; the ten dependencies of LemonAssetNavigator and two of LemonNavigator's
 * three are resolved by type, and the Context comes from androidContext().
 */
package com.synotia.lemon.navigation

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val navigationDI = module {
    single { ToolBarManager() }
    single { LemonNavigator(androidContext(), get(), get()) }
    single { LemonAssetNavigator(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}
