/*
 * Wraps the inflated seminar layout with its header, its title, subtitle and description texts,
 * its action container and its grid RecyclerView, each found once by id. The private constructor
 * leaves inflate as the only way to build it, and inflate passes parent and attachToParent
 * straight to LayoutInflater.
 */
package com.synotia.lemon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

class FragmentSeminarBinding private constructor(val root: View) {
    val headerLayout: View = root.findViewById(R.id.headerLayout)
    val seminarTitle: TextView = root.findViewById(R.id.seminarTitle)
    val seminarSubtitle: TextView = root.findViewById(R.id.seminarSubtitle)
    val seminarDescription: TextView = root.findViewById(R.id.seminarDescription)
    val seminarActionLayout: ViewGroup = root.findViewById(R.id.seminarActionLayout)
    val seminarGrid: RecyclerView = root.findViewById(R.id.seminarGrid)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentSeminarBinding(inflater.inflate(R.layout.fragment_seminar, parent, attachToParent))
    }
}
