/*
 * The screens a training can show, from loading to the certificate.
 */
package com.synotia.lemon.training.data

enum class TrainingState { LOADING, START, QUESTIONS, RESULT, DISPLAY_CERTIFICATE }
