/*
 * Koin modules for login: DefaultLogin and UserDataProvider as singletons, and LoginPresenter with
 * its six dependencies resolved by type.
 */
package com.synotia.lemon.login

import com.synotia.lemon.user.UserDataProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val defaultLoginDI = module {
    single { DefaultLogin(androidContext().resources, get()) }
}

val credentialsDI = module {
    single { UserDataProvider(get()) }
}

val loginDI = module {
    single { LoginPresenter(get(), get(), get(), get(), get(), get()) }
}
