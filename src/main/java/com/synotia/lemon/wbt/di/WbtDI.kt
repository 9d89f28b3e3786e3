/*
 * Declares a Koin module for web-based trainings that registers nothing.
 */
package com.synotia.lemon.wbt.di

import org.koin.dsl.module

val wbtDI = module { }
