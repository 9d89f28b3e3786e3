/*
 * A Koin module for the forum that declares no definitions.
 */
package com.synotia.lemon.forum

import org.koin.dsl.module

val forumDI = module { }
