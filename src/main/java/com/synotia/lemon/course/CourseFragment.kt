package com.synotia.lemon.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.generic.button
import com.synotia.lemon.generic.column
import com.synotia.lemon.generic.label
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * A course: its visible assets, and its training and certification when it has questions for them.
 */
class CourseFragment : BaseFragment() {
    private val courseDao: CourseDao by inject()
    private val questionDao: QuestionDao by inject()
    private val contentRepository: ContentRepository by inject()
    private val lemonAssetNavigator: LemonAssetNavigator by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val id = requireArguments().getInt(KEY_COURSE_ID)
        viewLifecycleOwner.lifecycleScope.launch {
            val (course, assets, trainings) = withContext(Dispatchers.IO) {
                Triple(
                    courseDao.get(id) ?: return@withContext null,
                    contentRepository.visibleAssetsForCourse(id),
                    listOf(true, false).filter {
                        (if (it) questionDao.getTrainingQuestionsForCourse(id) else questionDao.getQuestionsForCourse(id)).isNotEmpty()
                    }
                )
            } ?: return@launch
            val overlay = requireActivity().findViewById<ViewGroup>(R.id.dialogRoot)
            val assetViews = assets.map { asset ->
                label(asset.title, 18f).apply {
                    setPadding(0, 24, 0, 24)
                    setOnClickListener {
                        lemonAssetNavigator.navigateToAsset(
                            overlay, course.title, asset.id, isCourse = false, referenceId = asset.referenceId, resources = resources
                        )
                    }
                }
            }
            val trainingButtons = trainings.map { isTraining ->
                button(if (isTraining) R.string.course_training else R.string.course_certification) {
                    lemonAssetNavigator.lemonNavigator.navigateToTraining {
                        loadQuestionsForCourse(
                            course.title.orEmpty(), course.description, course.points ?: 0, id, isTraining, course.minRightAnswers ?: 0
                        )
                    }
                }
            }
            (view as ViewGroup).addView(column(label(course.title, 22f), label(course.description), *(assetViews + trainingButtons).toTypedArray()))
        }
    }

    companion object {
        private const val KEY_COURSE_ID = "KEY_COURSE_ID"

        fun args(parentName: String?, courseId: Int) = bundleOf("KEY_FRAGMENT_BACK_TITLE" to parentName, KEY_COURSE_ID to courseId)
    }
}
