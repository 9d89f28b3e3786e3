package com.synotia.lemon.generic

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment

// Screens built as plain columns of views.

fun Fragment.column(vararg views: View) = ScrollView(requireContext()).apply {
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
