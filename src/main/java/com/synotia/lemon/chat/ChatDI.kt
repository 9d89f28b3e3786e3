/*
 * A Koin module for chat that declares no definitions.
 */
package com.synotia.lemon.chat

import org.koin.dsl.module

val chatDI = module { }
