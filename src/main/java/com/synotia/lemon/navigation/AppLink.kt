package com.synotia.lemon.navigation

import android.content.Context
import android.net.Uri
import com.synotia.lemon.R

/**
 * The app's link form, <scheme>://content/<id> or <scheme>://course/<id>: the id and whether it
 * names a course; null for any other link.
 */
fun Context.parseAppLink(link: String?): Pair<Int, Boolean>? {
    // A null link is no app link.
    val uri = Uri.parse(link ?: return null)
    if (uri.scheme != getString(R.string.link_scheme) || uri.host !in listOf("content", "course")) return null
    // A last segment that is not a number gives null; <scheme>://course/12 gives (12, true).
    return (uri.lastPathSegment?.toIntOrNull() ?: return null) to (uri.host == "course")
}
