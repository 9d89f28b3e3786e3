/*
 * Shows each certificate as a two-line row built in code: first its course or content name, then
 * an open-course link whose visibility follows whether the certificate has a course id. Tapping
 * the row or the link runs a CertificateCourseNavigation for that certificate.
 */
package com.synotia.lemon.certificate

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.Certificate

/**
 * One row per certificate with the name of its course or content; a course's row and its link
 * open the course.
 */
class CertificateBaseAdapter(
    val lemonAssetNavigator: LemonAssetNavigator,
    val rootView: ViewGroup
) : RecyclerView.Adapter<CertVH>() {
    var items: List<Pair<Certificate, String?>> = emptyList()

    override fun getItemCount() = items.size

    /**
     * onBindViewHolder reads the children by index, so the title must stay child 0 and the link
     * child 1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CertVH(LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(0, 24, 0, 24)
        addView(TextView(context).apply { textSize = 18f })
        addView(TextView(context).apply { setText(R.string.certificate_open_course) })
    })

    override fun onBindViewHolder(holder: CertVH, position: Int) {
        val (certificate, name) = items[position]
        val row = holder.itemView as ViewGroup
        (row.getChildAt(0) as TextView).text = name
        row.getChildAt(1).apply {
            visible(certificate.courseId != null)
            // Inside apply, this is the link view, so the adapter is named explicitly; the row
            // listener below gets the adapter as plain this.
            setOnClickListener { CertificateCourseNavigation(this@CertificateBaseAdapter, certificate, holder)() }
        }
        row.setOnClickListener { CertificateCourseNavigation(this, certificate, holder)() }
    }
}

class CertVH(itemView: View) : RecyclerView.ViewHolder(itemView)
