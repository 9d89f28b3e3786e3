/*
 * Builds the ScreenStrings for each outcome of a training, test or certification. Every public
 * builder passes its own result title and text to the private strings, which adds the shared abort
 * dialog texts and, only for a timed test, the time hint for the start screen. Passed results and
 * plain trainings keep retryDays at zero, while the failed builders carry the test interval. Only
 * the test and certification passes set hasCertificate.
 */
package com.synotia.lemon.training.data

import androidx.annotation.StringRes
import com.synotia.lemon.R

/**
 * The texts of a training's screens. resultText is formatted with the correct answers, the
 * questions and retryDays.
 */
data class ScreenStrings(
    @StringRes val resultTitle: Int,
    @StringRes val resultText: Int,
    val retryDays: Int,
    @StringRes val startHint: Int?,
    @StringRes val abortDialogTitle: Int,
    @StringRes val abortDialogMessage: Int,
    val hasCertificate: Boolean
)

/**
 * startHint is null unless hasTestTimeConstraint is true. retryDays is the fourth positional
 * argument, so the failed builders' testInterval lands in it.
 */
private fun strings(title: Int, text: Int, hasTestTimeConstraint: Boolean, retryDays: Int = 0, hasCertificate: Boolean = false) =
    ScreenStrings(
        title, text, retryDays, R.string.training_time_hint.takeIf { hasTestTimeConstraint },
        R.string.training_abort_title, R.string.training_abort_message, hasCertificate
    )

fun testStrings(hasTestTimeConstraint: Boolean) =
    strings(R.string.results_test_passed_title, R.string.results_passed_text, hasTestTimeConstraint, hasCertificate = true)

fun testFailedStrings(hasTestTimeConstraint: Boolean, testInterval: Int) =
    strings(R.string.results_test_failed_title, R.string.results_failed_text, hasTestTimeConstraint, testInterval)

fun trainingStrings(hasTestTimeConstraint: Boolean) =
    strings(R.string.results_training_title, R.string.results_passed_text, hasTestTimeConstraint)

fun certificationStrings(hasTestTimeConstraint: Boolean) =
    strings(R.string.results_cert_passed_title, R.string.results_passed_text, hasTestTimeConstraint, hasCertificate = true)

fun certificationFailedStrings(hasTestTimeConstraint: Boolean, testInterval: Int) =
    strings(R.string.results_cert_failed_title, R.string.results_failed_text, hasTestTimeConstraint, testInterval)
