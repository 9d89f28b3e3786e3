/*
 * Registers the content, download and material singletons in Koin, each constructor argument
 * resolved by type through get().
 */
package com.synotia.lemon.content

import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.seminar.material.MaterialManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val contentDI = module {
    single { CacheManager(androidContext()) }
    single { ContentManager(get(), get(), get(), get(), get()) }
    single { DownloadHelper(get(), get()) }
    single { DownloadDialogManager(get()) }
    single { MaterialManager(get(), get(), get(), get()) }
}
