package com.synotia.lemon.content

import org.koin.dsl.module

val contentDI = module { }
