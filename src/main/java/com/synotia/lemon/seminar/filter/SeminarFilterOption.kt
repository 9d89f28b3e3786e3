package com.synotia.lemon.seminar.filter

import java.util.Date

/**
 * A day (venues on or after it) and a city or "Online"; null filters nothing.
 */
data class SeminarFilterOption(val date: Date? = null, val location: String? = null)
