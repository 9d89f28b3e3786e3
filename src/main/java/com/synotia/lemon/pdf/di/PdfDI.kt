/*
 * An empty Koin module that registers no definitions.
 */
package com.synotia.lemon.pdf.di

import org.koin.dsl.module

val pdfDI = module { }
