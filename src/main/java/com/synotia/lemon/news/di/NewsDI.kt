/*
 * Koin module for news: NewsDetailViewModel per screen through viewModel, and a single NewsManager
 * built on androidContext() and NetworkManager.
 */
package com.synotia.lemon.news.di

import com.synotia.lemon.news.detail.NewsDetailViewModel
import com.synotia.lemon.news.detail.internal.NewsManager
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val newsDI = module {
    viewModel { NewsDetailViewModel(get()) }
    single { NewsManager(androidContext(), get()) }
}
