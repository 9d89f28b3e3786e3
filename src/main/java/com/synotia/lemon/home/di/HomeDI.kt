package com.synotia.lemon.home.di

import org.koin.dsl.module

val homeDI = module { }
