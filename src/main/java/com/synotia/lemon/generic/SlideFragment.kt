package com.synotia.lemon.generic

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import com.synotia.lemon.R

/**
 * A screen that slides in from the right, as activities do.
 */
open class SlideFragment : Fragment() {
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? =
        if (enter && nextAnim == 0) AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_activity_from_right)
        else super.onCreateAnimation(transit, enter, nextAnim)
}
