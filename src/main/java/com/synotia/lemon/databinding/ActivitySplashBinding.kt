/*
 * Wraps the inflated splash layout with its video and image views, found once by id. The private
 * constructor leaves inflate, which uses no parent, as the only way to build it.
 */
package com.synotia.lemon.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.synotia.lemon.R

class ActivitySplashBinding private constructor(val root: View) {
    val splashVideo: VideoView = root.findViewById(R.id.splashVideo)
    val splashImage: ImageView = root.findViewById(R.id.splashImage)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null, false))
    }
}
