/*
 * Robolectric tests of training. `takeBasicsTest` opens test asset 4 through `LemonNavigator` from
 * the main screen, then starts it in the `TrainingActivity` that follows. It clicks one string per
 * question, splitting choices at commas, and clicks Finish on the third. The tests then check the
 * shown result, the certificate stored for the asset and the finish reports the server kept. The
 * last test instead loads a course's questions straight into `TrainingManager`.
 */
package com.synotia.lemon.training

import com.synotia.lemon.AppTest
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CertificateDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric

class TrainingTest : AppTest() {
    @Before
    fun signIn() = signInWithContent()

    /** Starts the basics test (3 questions, 2 right answers needed) and answers them. */
    private fun takeBasicsTest(vararg answers: String): TrainingActivity {
        mainScreen()
        // The asset is read inside `io`, then handed to `navigateToTest`.
        get<LemonNavigator>().navigateToTest(io { get<AssetDao>().get(4)!! })
        return next(TrainingActivity::class.java).apply {
            click("Start")
            answers.forEachIndexed { i, answer ->
                answer.split(",").forEach { click(it) }
                // Index 2 is the last of the three questions, so Finish comes there. With no
                // answers, the activity stays on the first question.
                click(if (i == 2) "Finish" else "Next")
            }
        }
    }

    @Test
    fun aTestPassedWithTheMinimumGivesPointsAndACertificate() {
        // "Lemon,Lime" clicks both choices of the third question.
        val training = takeBasicsTest("Yellow", "Under ground", "Lemon,Lime")
        waitFor { "Test passed" in training.shownTexts() }
        assertTrue("You earned 5 points." in training.shownTexts())
        // The certificate is stored with the status the server gives to new certificates.
        assertEquals("CREATED", io { get<CertificateDao>().getForAsset(4) }?.status)
        // The last report for `content/4/finish` marks the test as finished.
        assertEquals("true", server.reports.last { it.first == "content/4/finish" }.second["finished"].asString)
    }

    @Test
    fun aTestFailedWithOneRightAnswerLessGivesNothing() {
        val training = takeBasicsTest("Yellow", "Under ground", "Lemon")
        waitFor { "Test failed" in training.shownTexts() }
        // One right answer is below the two needed, so no points are given, and the retry wait is
        // given in days.
        assertTrue("You answered 1 of 3 questions correctly. You can try again in 1 days." in training.shownTexts())
        assertNull(io { get<CertificateDao>().getForAsset(4) })
    }

    @Test
    fun leavingTheQuestionsAsksFirstAndReportsTheCancel() {
        val training = takeBasicsTest()
        waitFor { "Question 1 of 3" in training.shownTexts() }
        @Suppress("DEPRECATION")
        training.onBackPressed()
        // Back asks first, and Stop confirms leaving.
        training.click("Stop")
        waitFor { training.isFinishing }
        // Leaving sends a finish report whose `finished` is false.
        assertEquals("false", server.reports.last().second["finished"].asString)
        assertEquals("content/4/finish", server.reports.last().first)
    }

    @Test
    fun aCourseTrainingUsesTheTrainingTextsAndHasNoCertificate() {
        // `LemonActivity` is only set up here, and the training activity is built directly
        // afterwards.
        Robolectric.buildActivity(LemonActivity::class.java).setup()
        get<TrainingManager>().apply {
            // `reset` clears earlier training state before the course's questions are loaded.
            reset()
            loadQuestionsForCourse("Certified sales course", null, 10, 1, true, 1)
        }
        val training = Robolectric.buildActivity(TrainingActivity::class.java).setup().get()
        training.click("Start")
        training.click("The handbook")
        training.click("Finish")
        waitFor { "Training finished" in training.shownTexts() }
        assertTrue("You answered 1 of 1 questions correctly." in training.shownTexts())
        // Calls the result action directly, which for a course shows that there is no certificate.
        get<TrainingManager>().handleResultActionClicked()
        waitFor { "No certificate" in training.shownTexts() }
    }
}
