package com.synotia.lemon.news.di

import org.koin.dsl.module

val newsDI = module { }
