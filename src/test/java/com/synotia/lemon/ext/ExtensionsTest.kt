/*
 * Tests the certificate extensions against an in-memory Room database and real preferences, under
 * a plain Application. certificatePointThreshHold sums the points of finished, visible assets,
 * plus seminar points when seminars are enabled. hasCertificate treats a list holding only one
 * placeholder as no certificate.
 */
package com.synotia.lemon.ext

import android.app.Application
import android.preference.PreferenceManager
import androidx.room.Room
import com.synotia.lemon.certificate.PlaceholderCertificate
import com.synotia.lemon.config.AdditionalUserConfig
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.LemonDatabase
import com.synotia.lemon.persistence.PointsEarnedForSeminar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExtensionsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, LemonDatabase::class.java).allowMainThreadQueries().build()
    private val repository = ContentRepository(db.assetDao(), db.contentFinishedDao())
    private val userConfig = AdditionalUserConfig(PreferenceManager.getDefaultSharedPreferences(context))

    /**
     * Runs the suspend extension on the receiver course, which may be null.
     */
    private fun threshold(course: Course?) = runBlocking {
        course.certificatePointThreshHold(repository, db.pointsEarnedForSeminarsDao(), userConfig)
    }

    @Test
    fun finishedAssetsAndSeminarPointsCountTowardsTheThreshold() {
        db.assetDao().insertAll(listOf(
            Asset(id = 1, courseId = 1, contentType = ContentType.PDF, points = 5),
            Asset(id = 2, courseId = 1, contentType = ContentType.VIDEO),
            Asset(id = 3, courseId = 1, contentType = ContentType.TEST, points = 3),
            Asset(id = 4, courseId = 1, contentType = ContentType.PDF, points = 7),
            Asset(id = 5, courseId = 1, contentType = ContentType.SEMINAR_REFERENCE, referenceId = 20),
            Asset(id = 6, courseId = 1, contentType = ContentType.PDF, points = 9, visible = false)
        ))
        // Worked: finished assets 1 and 3 give 5 + 3, asset 2 has no points, and hidden asset 6's
        // 9 do not count, so 8. Seminar 20, referenced by asset 5, adds 2 for 10. Seminar 21 has
        // no asset, so its 4 are left out.
        db.contentFinishedDao().insertAll(listOf(1, 2, 3, 6).map { ContentFinished(contentId = it) })
        db.pointsEarnedForSeminarsDao().insertAll(listOf(PointsEarnedForSeminar(20, 2), PointsEarnedForSeminar(21, 4)))
        userConfig.seminarsEnabled = true

        // 10 points reach a threshold of 10 but not 11. The placeholder flag stays false for a
        // course with points.
        assertEquals(CertificatePointThreshHold(true, false), threshold(Course(id = 1, pointsForCertificate = 10)))
        assertEquals(CertificatePointThreshHold(false, false), threshold(Course(id = 1, pointsForCertificate = 11)))

        // Without seminars only the 8 asset points count, which is below 10.
        userConfig.seminarsEnabled = false
        assertEquals(CertificatePointThreshHold(false, false), threshold(Course(id = 1, pointsForCertificate = 10)))
    }

    @Test
    fun aCourseWithoutPointsGetsAPlaceholderAndNoCourseNothing() {
        // A course with 0 points or none given asks for a placeholder instead, while no course
        // yields neither flag.
        assertEquals(CertificatePointThreshHold(false, true), threshold(Course(id = 1, pointsForCertificate = 0)))
        assertEquals(CertificatePointThreshHold(false, true), threshold(Course(id = 1)))
        assertEquals(CertificatePointThreshHold(false, false), threshold(null))
    }

    @Test
    fun hasCertificateCountsALonePlaceholderAsNone() {
        assertFalse(emptyList<Certificate>().hasCertificate())
        // A single placeholder is not a certificate, but two placeholders count as having one.
        assertFalse(listOf<Certificate>(PlaceholderCertificate(1)).hasCertificate())
        assertTrue(listOf(Certificate(courseId = 1)).hasCertificate())
        assertTrue(listOf(PlaceholderCertificate(1), PlaceholderCertificate(2)).hasCertificate())
    }
}
