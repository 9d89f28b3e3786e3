/*
 * Maps a content type to the drawable resource id of its small icon, returning 0 for types that
 * have no icon and for null.
 */
package com.synotia.lemon.view

import com.synotia.lemon.R
import com.synotia.lemon.network.model.ContentType

fun iconResourceByContentType(contentType: ContentType?): Int {
    // The when covers every enum constant plus null, so a new ContentType constant needs a branch
    // here before this compiles.
    return when (contentType) {
        ContentType.UNKNOWN -> 0
        ContentType.PDF -> R.drawable.content_icon_pdf_mini
        ContentType.WBT -> R.drawable.content_icon_html_mini
        ContentType.TEXT -> 0
        ContentType.LINK -> R.drawable.content_icon_website_mini
        ContentType.VIDEO -> R.drawable.content_icon_video_mini
        ContentType.AUDIO -> R.drawable.content_icon_audio_mini
        ContentType.MODEL_3D -> 0
        ContentType.TEST -> R.drawable.content_icon_test_mini
        ContentType.FEEDBACK -> R.drawable.content_icon_feedback_mini
        ContentType.DOWNLOAD -> R.drawable.content_icon_download_mini
        ContentType.SEMINAR_REFERENCE -> R.drawable.content_icon_seminar_reference
        ContentType.NO_CONTENT -> 0
        null -> 0
    }
}
