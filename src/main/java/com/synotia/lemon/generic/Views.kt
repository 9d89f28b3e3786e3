/*
 * Helpers that build screens as scrolling columns of views made in code. ColumnFragment starts
 * with an empty frame, then awaits views() in the view's lifecycle scope and adds the column once
 * the list is ready.
 */
package com.synotia.lemon.generic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

// Screens built as plain columns of views.

fun Fragment.column(vararg views: View) = ScrollView(requireContext()).apply {
    // ScrollView takes a single child, so the views go into one vertical LinearLayout; the padding
    // is in pixels.
    addView(LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(48, 48, 48, 48)
        views.forEach { addView(it) }
    })
}

fun Fragment.label(text: CharSequence?, size: Float = 16f) = TextView(requireContext()).apply {
    this.text = text
    textSize = size
}

fun Fragment.button(text: Int, onClick: () -> Unit) = Button(requireContext()).apply {
    setText(text)
    setOnClickListener { onClick() }
}

/**
 * A larger label whose vertical padding gives a bigger tap area.
 */
fun Fragment.link(text: CharSequence?, onClick: () -> Unit) = label(text, 18f).apply {
    setPadding(0, 24, 0, 24)
    setOnClickListener { onClick() }
}

/**
 * A screen whose column of views is made from data it loads first.
 */
abstract class ColumnFragment : BaseFragment() {
    abstract suspend fun views(): List<View>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // lifecycleScope runs on the main thread and is cancelled when the view is destroyed, so
        // subclasses move blocking work to IO themselves.
        viewLifecycleOwner.lifecycleScope.launch { (view as ViewGroup).addView(column(*views().toTypedArray())) }
    }
}
