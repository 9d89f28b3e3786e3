/*
 * Shows a progress spinner with an optional caption, whose string resource id travels in the
 * arguments built by argsForLoadingFragment.
 */
package com.synotia.lemon.training.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.synotia.lemon.generic.button
import com.synotia.lemon.generic.column
import com.synotia.lemon.generic.label

class FragmentLoading : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = column(
        ProgressBar(requireContext()),
        label(arguments?.getInt(KEY_TEXT)?.takeIf { it != 0 }?.let { getString(it) })
    )

    companion object {
        private const val KEY_TEXT = "KEY_TEXT"

        // A null text is stored as 0, which onCreateView reads back as no caption. A fragment with
        // no arguments bundle also shows no caption.
        fun argsForLoadingFragment(text: Int?) = bundleOf(KEY_TEXT to (text ?: 0))
    }
}
