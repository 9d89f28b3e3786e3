/*
 * Builds a course screen from one IO load of the course, its visible assets and which question
 * sets exist. Each asset becomes a link that opens it with the course title as back title. Each
 * existing question set becomes a button that opens training and loads that course's questions. A
 * missing course leaves the screen empty.
 */
package com.synotia.lemon.course

import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.synotia.lemon.R
import com.synotia.lemon.generic.ColumnFragment
import com.synotia.lemon.generic.button
import com.synotia.lemon.generic.label
import com.synotia.lemon.generic.link
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * A course: its visible assets, and its training and certification when it has questions for them.
 */
class CourseFragment : ColumnFragment() {
    private val courseDao: CourseDao by inject()
    private val questionDao: QuestionDao by inject()
    private val contentRepository: ContentRepository by inject()
    private val lemonAssetNavigator: LemonAssetNavigator by inject()

    override suspend fun views(): List<View> {
        val id = requireArguments().getInt(KEY_COURSE_ID)
        // return@withContext null leaves the block early when the course is missing, and the elvis
        // below then returns no views.
        val (course, assets, trainings) = withContext(Dispatchers.IO) {
            // true stands for training and false for certification; each is kept only if its
            // questions exist, so with only certification questions there is one button.
            Triple(
                courseDao.get(id) ?: return@withContext null,
                contentRepository.visibleAssetsForCourse(id),
                listOf(true, false).filter {
                    (if (it) questionDao.getTrainingQuestionsForCourse(id) else questionDao.getQuestionsForCourse(id)).isNotEmpty()
                }
            )
        } ?: return emptyList()
        val overlay = requireActivity().findViewById<ViewGroup>(R.id.dialogRoot)
        val assetViews = assets.map { asset ->
            link(asset.title) {
                lemonAssetNavigator.navigateToAsset(overlay, course.title, asset.id, isCourse = false, referenceId = asset.referenceId, resources = resources)
            }
        }
        val trainingButtons = trainings.map { isTraining ->
            button(if (isTraining) R.string.course_training else R.string.course_certification) {
                lemonAssetNavigator.lemonNavigator.navigateToTraining {
                    // Missing points and minRightAnswers become 0, and a missing title becomes an
                    // empty string.
                    loadQuestionsForCourse(course.title.orEmpty(), course.description, course.points ?: 0, id, isTraining, course.minRightAnswers ?: 0)
                }
            }
        }
        // Order: title, description, asset links, then training before certification.
        return listOf(label(course.title, 22f), label(course.description)) + assetViews + trainingButtons
    }

    companion object {
        private const val KEY_COURSE_ID = "KEY_COURSE_ID"

        fun args(parentName: String?, courseId: Int) = bundleOf("KEY_FRAGMENT_BACK_TITLE" to parentName, KEY_COURSE_ID to courseId)
    }
}
