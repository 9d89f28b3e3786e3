/*
 * Registers CategoryViewModel with Koin, resolving its one dependency by type.
 */
package com.synotia.lemon.home.di

import com.synotia.lemon.home.category.CategoryViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val homeDI = module {
    viewModel { CategoryViewModel(get()) }
}
