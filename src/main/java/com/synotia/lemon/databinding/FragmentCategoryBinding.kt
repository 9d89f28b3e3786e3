/*
 * Wraps the inflated category layout and looks up its title and RecyclerView once by id. The
 * private constructor leaves inflate as the only way to build it, and inflate passes parent and
 * attachToParent straight to LayoutInflater.
 */
package com.synotia.lemon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

class FragmentCategoryBinding private constructor(val root: View) {
    val categoryTitle: TextView = root.findViewById(R.id.categoryTitle)
    val categoryRv: RecyclerView = root.findViewById(R.id.categoryRv)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentCategoryBinding(inflater.inflate(R.layout.fragment_category, parent, attachToParent))
    }
}
