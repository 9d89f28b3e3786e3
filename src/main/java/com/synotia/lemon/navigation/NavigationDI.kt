package com.synotia.lemon.navigation

import org.koin.dsl.module

val navigationDI = module {
    single { ToolBarManager() }
}
