/*
 * Checks the certificates screen after signing in with the server's content. A course whose points
 * reach its threshold gets one certificate created on the server, and its row opens the course. A
 * course below its points leaves the empty-state text and no server certificate.
 */
package com.synotia.lemon.certificate

import com.google.gson.JsonParser
import com.synotia.lemon.AppTest
import com.synotia.lemon.config.AdditionalUserConfig
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class CertificatesTest : AppTest() {
    @Before
    fun signIn() = signInWithContent()

    @Test
    fun aCourseReachingItsPointsGetsItsCertificateAndItsRowOpensTheCourse() {
        // This server entry carries an assetId but no courseId, so the count below sees only a
        // certificate that the app creates for course 1.
        server.certificates += "anna" to JsonParser.parseString("""{"id": 7, "assetId": 4, "status": "CREATED"}""").asJsonObject
        // 5 and 3 points of finished assets and 2 of the seminar reach the course's 10
        io { get<ContentFinishedDao>().insertAll(listOf(ContentFinished(7))) }
        get<AdditionalUserConfig>().seminarsEnabled = true
        val main = mainScreen()
        main.click("Certificates")
        waitFor { "Certified sales course" in main.shownTexts() }
        assertTrue("Basics test" in main.shownTexts())
        // Exactly one entry with courseId 1 shows that the app created the course's certificate
        // once.
        assertEquals(1, server.certificates.count { it.second["courseId"]?.asInt == 1 })
        main.click("Open the course")
        waitFor { "Certification" in main.shownTexts() }
    }

    @Test
    fun aCourseBelowItsPointsAndAPlaceholderLeaveNoCertificate() {
        io { get<CourseDao>().insertAll(listOf(Course(2, "Free course"))) }
        val main = mainScreen()
        main.click("Certificates")
        waitFor { "You have no certificates yet." in main.shownTexts() }
        assertTrue(server.certificates.isEmpty())
    }
}
