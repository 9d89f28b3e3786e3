/*
 * Shows a training's start screen: the course or content name, its description, the number of
 * questions (0 when unknown), the optional start hint, and a button that asks TrainingManager to
 * start.
 */
package com.synotia.lemon.training.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.synotia.lemon.generic.button
import com.synotia.lemon.generic.column
import com.synotia.lemon.generic.label
import com.synotia.lemon.R
import com.synotia.lemon.training.TrainingManager
import org.koin.android.ext.android.inject

class TrainingStartFragment : Fragment() {
    private val trainingManager: TrainingManager by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = column(
        label(trainingManager.nameOfContentOrCourse, 22f),
        label(trainingManager.descriptionOfContentOrCourse),
        label(getString(R.string.training_question_count, trainingManager.totalNumbersOfQuestions ?: 0)),
        label(trainingManager.getScreenStrings()?.startHint?.let { getString(it) }),
        button(R.string.training_start) { trainingManager.startTraining() }
    )
}
