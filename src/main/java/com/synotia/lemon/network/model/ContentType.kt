/*
 * Translates integer content type codes into ContentType values, and each value into a string
 * resource for its label. fromInt does the first step, and any code it does not list becomes
 * UNKNOWN. toStringResource does the second step, and every type it does not name shares one
 * generic label.
 */
package com.synotia.lemon.network.model

import androidx.annotation.StringRes
import com.synotia.lemon.R

enum class ContentType {
    UNKNOWN,
    PDF,
    VIDEO,
    AUDIO,
    WBT,
    TEXT,
    LINK,
    MODEL_3D,
    TEST,
    FEEDBACK,
    DOWNLOAD,
    SEMINAR_REFERENCE,
    NO_CONTENT;

    @StringRes
    fun toStringResource() : Int {
        return when(this) {
            PDF ->  R.string.detail_specs_type_pdf
            AUDIO ->  R.string.detail_specs_type_audio
            VIDEO ->  R.string.detail_specs_type_video
            WBT ->  R.string.detail_specs_type_zip
            LINK ->  R.string.detail_specs_type_link
            FEEDBACK ->  R.string.detail_specs_type_feedback
            DOWNLOAD ->  R.string.detail_specs_type_download
            // NO_CONTENT returns -1 instead of a resource id, so callers must check for it before
            // resolving text.
            NO_CONTENT -> -1
            SEMINAR_REFERENCE -> R.string.nav_seminar
            else ->  R.string.detail_specs_type_unknown
        }
    }
    companion object {
        fun fromInt(intValue: Int): ContentType {
            return when (intValue) {
                99 -> NO_CONTENT
                1 -> PDF
                2 -> VIDEO
                3 -> AUDIO
                4 -> WBT
                5 -> TEXT
                6 -> LINK
                7 -> MODEL_3D
                8 -> TEST
                9 -> FEEDBACK
                10 -> DOWNLOAD
                11 -> SEMINAR_REFERENCE
                else -> UNKNOWN
            }
        }
    }
}
