/*
 * Stand-in for the Koin 1 start call the app makes, which Koin 2.2.3 no longer has; it hands on
 * to Koin 2.2.3's startKoin.
 */
package org.koin.android.ext.android

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module

fun startKoin(application: Application, modules: List<Module>) {
    org.koin.core.context.startKoin {
        androidContext(application)
        modules(modules)
    }
}
