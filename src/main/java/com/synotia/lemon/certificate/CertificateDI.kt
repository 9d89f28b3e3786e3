/*
 * Registers LemonCertificateManager as a Koin singleton with two injected dependencies.
 */
package com.synotia.lemon.certificate

import org.koin.dsl.module

val certificateDI = module {
    single { LemonCertificateManager(get(), get()) }
}
