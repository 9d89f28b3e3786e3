/*
 * Registers both training managers with Koin as singletons, so every fragment that injects one
 * shares the same instance.
 */
package com.synotia.lemon.training.di

import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import org.koin.dsl.module

val trainingDI = module {
    single { LemonTrainingManager() }
    single { TrainingManager(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}
