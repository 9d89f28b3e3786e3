/*
 * Small helpers for resources, view visibility and certificate checks. The course check reads
 * visible assets and seminar points on the IO dispatcher and compares their sum with the course's
 * required points.
 */
package com.synotia.lemon.ext

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.annotation.DimenRes
import com.synotia.lemon.certificate.PlaceholderCertificate
import com.synotia.lemon.config.AdditionalUserConfig
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.dao.PointsEarnedForSeminarsDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves references, so a float stored as a dimen resource comes back as its raw float.
 */
fun Resources.getFloatValue(@DimenRes floatRes: Int): Float {
    val value = TypedValue()
    this.getValue(floatRes, value, true)
    return value.float
}

/**
 * The hidden state defaults to GONE; pass View.INVISIBLE to keep the layout space.
 */
fun View.visible(visible: Boolean, invisibleState: Int = View.GONE) {
    this.visibility = if (visible) View.VISIBLE else invisibleState
}

/**
 * A single placeholder entry counts as no certificate, while two or more entries always count,
 * even if they are placeholders.
 */
fun List<Certificate>.hasCertificate(): Boolean = when {
    isEmpty() -> false
    size == 1 -> this[0] !is PlaceholderCertificate
    else -> true
}

/**
 * Checks whether the sum of all points of finished assets of this course and the seminars combined
 * reaches the required course points for a CME certificate.
 * If the course does not require any points, the certificate is marked as a placeholder.
 */
suspend fun Course?.certificatePointThreshHold(
    contentRepository: ContentRepository,
    pointsEarnedForSeminarDao: PointsEarnedForSeminarsDao,
    userConfig: AdditionalUserConfig
): CertificatePointThreshHold {
    if (this == null) {
        return CertificatePointThreshHold(
            certificatePointThreshHoldReached = false,
            isPlaceholderCertificate = false
        )
    }

    // Zero or missing required points marks a placeholder, so a 0-point course never reaches the
    // threshold.
    if (pointsForCertificate == null || pointsForCertificate == 0) {
        return CertificatePointThreshHold(
            certificatePointThreshHoldReached = false,
            isPlaceholderCertificate = true
        )
    }

    return withContext(Dispatchers.IO) {
        val visibleAssets = contentRepository.visibleAssetsForCourse(id)
        val finishedIds = contentRepository.getFinishedIds(visibleAssets)

        // Finished non-seminar assets give points; seminar references are kept whether finished or
        // not, but only when seminars are enabled.
        val (finishedRegularAssets, seminars) = visibleAssets.run {
            val assets = filter { asset ->
                asset.contentType != ContentType.SEMINAR_REFERENCE && asset.id in finishedIds
            }
            val seminars = filter { asset ->
                asset.contentType == ContentType.SEMINAR_REFERENCE && userConfig.seminarsEnabled
            }
            assets to seminars
        }

        // Keeps the stored seminar points whose seminarId matches a kept seminar reference, so
        // disabled seminars add nothing.
        val seminarsForPoints = pointsEarnedForSeminarDao.all.filter { seminar ->
            seminars.firstOrNull { seminar.seminarId == it.referenceId } != null
        }

        val assetPoints = finishedRegularAssets.sumOf { it.points ?: 0 }
        val seminarPoints = seminarsForPoints.sumOf { it.points ?: 0 }

        // Null points count as 0; for example, assets 6 plus seminars 4 against 10 reaches the
        // threshold.
        val pointThreshHoldReached = assetPoints + seminarPoints >= pointsForCertificate!!
        CertificatePointThreshHold(
            certificatePointThreshHoldReached = pointThreshHoldReached,
            isPlaceholderCertificate = false
        )
    }

}
