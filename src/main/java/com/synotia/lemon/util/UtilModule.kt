/*
 * Registers one shared OrientationLock with Koin.
 */
package com.synotia.lemon.util

import org.koin.dsl.module

val utilModule = module {
    single { OrientationLock() }
}
