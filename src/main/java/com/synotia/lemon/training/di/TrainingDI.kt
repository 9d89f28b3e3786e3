package com.synotia.lemon.training.di

import org.koin.dsl.module

val trainingDI = module { }
