/*
 * Builds the certificates screen. On the IO dispatcher it walks the visible courses. For each
 * course whose threshold is reached but has no stored certificate, it asks the server for one, and
 * it collects placeholders for the courses flagged as such. It then loads the stored certificates,
 * refreshed from the server by LemonCertificateManager, appends the placeholders, resolves each
 * row's name and hands the pairs to a CertificateBaseAdapter inside a single RecyclerView.
 */
package com.synotia.lemon.certificate

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.config.AdditionalUserConfig
import com.synotia.lemon.ext.certificatePointThreshHold
import com.synotia.lemon.ext.hasCertificate
import com.synotia.lemon.generic.ColumnFragment
import com.synotia.lemon.generic.label
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.PointsEarnedForSeminarsDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * The user's certificates. A course whose points reach its threshold gets its CME certificate
 * from the server here; a course that needs no points shows as a placeholder.
 */
class CertificatesFragment : ColumnFragment() {
    private val certificateManager: LemonCertificateManager by inject()
    private val certificateDao: CertificateDao by inject()
    private val courseDao: CourseDao by inject()
    private val assetDao: AssetDao by inject()
    private val contentRepository: ContentRepository by inject()
    private val pointsEarnedForSeminarsDao: PointsEarnedForSeminarsDao by inject()
    private val userConfig: AdditionalUserConfig by inject()
    private val networkManager: NetworkManager by inject()
    private val lemonAssetNavigator: LemonAssetNavigator by inject()

    override suspend fun views(): List<View> {
        val placeholders = withContext(Dispatchers.IO) {
            courseDao.getAllVisible().mapNotNull { course ->
                val threshold = course.certificatePointThreshHold(contentRepository, pointsEarnedForSeminarsDao, userConfig)
                // A null reply stores nothing, so the request is made again the next time this
                // screen loads.
                if (threshold.certificatePointThreshHoldReached && certificateDao.getForCourse(course.id) == null) {
                    networkManager.requestCertificate(null, course.id, 0, emptyList())?.let { certificateDao.insertAll(listOf(it)) }
                }
                // A course can both trigger a request above and yield a placeholder; only the
                // placeholder flag decides the latter.
                PlaceholderCertificate(course.id).takeIf { threshold.isPlaceholderCertificate }
            }
        }
        // The requests above run first, so any certificates they stored are already in the list
        // loaded here.
        val certificates = certificateManager.loadAllCertificates() + placeholders
        if (!certificates.hasCertificate()) return listOf(label(getString(R.string.certificates_none)))
        val rows = withContext(Dispatchers.IO) {
            // A course id whose course is missing or untitled falls back to the asset's title;
            // with neither, the name is null.
            certificates.map { it to (it.courseId?.let { id -> courseDao.get(id)?.title } ?: it.assetId?.let { id -> assetDao.get(id)?.title }) }
        }
        val adapter = CertificateBaseAdapter(lemonAssetNavigator, requireActivity().findViewById(R.id.dialogRoot)).apply { items = rows }
        return listOf(RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        })
    }
}
