/*
 * Koin module that builds one Room database in the file lemon.db and exposes it, each of its DAOs
 * and both repositories as singletons. The repositories' get() arguments are resolved by type, so
 * each DAO type must be registered exactly once.
 */
package com.synotia.lemon.persistence

import androidx.room.Room
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val persistenceDI = module {
    // Room blocks queries on the main thread by default, which is why every consumer shown queries
    // on Dispatchers.IO.
    single { Room.databaseBuilder(androidContext(), LemonDatabase::class.java, "lemon.db").build() }
    single { get<LemonDatabase>().assetDao() }
    single { get<LemonDatabase>().courseDao() }
    single { get<LemonDatabase>().categoryDao() }
    single { get<LemonDatabase>().certificateDao() }
    single { get<LemonDatabase>().questionDao() }
    single { get<LemonDatabase>().contentFinishedDao() }
    single { get<LemonDatabase>().userContentDao() }
    single { get<LemonDatabase>().newsDao() }
    single { get<LemonDatabase>().seminarsDao() }
    single { get<LemonDatabase>().seminarVenuesDao() }
    single { get<LemonDatabase>().seminarFolderDao() }
    single { get<LemonDatabase>().venueDao() }
    single { get<LemonDatabase>().customerSeminarsDao() }
    single { get<LemonDatabase>().seminarMaterialDao() }
    single { get<LemonDatabase>().pointsEarnedForSeminarsDao() }
    single { ContentRepository(get(), get()) }
    single { OverviewRepository(androidContext(), get(), get(), get(), get(), get()) }
}
