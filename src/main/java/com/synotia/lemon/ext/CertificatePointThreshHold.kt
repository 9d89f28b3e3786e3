/*
 * Whether a course's certificate threshold is reached, and whether the course shows as a
 * placeholder.
 */
package com.synotia.lemon.ext

data class CertificatePointThreshHold(
    val certificatePointThreshHoldReached: Boolean,
    val isPlaceholderCertificate: Boolean
)
