/*
 * Renders one question from LemonTrainingManager's list, picked by the index in the arguments,
 * with one checkbox per answer and earlier selections restored. Pressing the button stores the
 * checked answer indices. It then either moves TrainingManager to the next question or, on the
 * last one, finishes the training. For a timed test, each question screen also schedules the
 * time-up dialog for the moment the test's minutes run out.
 */
package com.synotia.lemon.training.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.synotia.lemon.generic.button
import com.synotia.lemon.generic.column
import com.synotia.lemon.generic.label
import androidx.lifecycle.lifecycleScope
import com.synotia.lemon.R
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * One question with its answers; next goes on to the following question, finish ends the test
 * after the last.
 */
class QuestionFragment : Fragment() {
    private val trainingManager: TrainingManager by inject()
    private val lemonTrainingManager: LemonTrainingManager by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val index = requireArguments().getInt(KEY_INDEX)
        val question = lemonTrainingManager.allQuestions[index]
        val choices = question.answers.mapIndexed { i, answer ->
            CheckBox(requireContext()).apply {
                text = answer
                isChecked = i in lemonTrainingManager.selectedAnswers(index)
            }
        }
        // The last question has index count − 1; with 5 questions, index 4 shows finish instead of
        // next.
        val last = index == lemonTrainingManager.countOfQuestions() - 1
        val next = button(if (last) R.string.training_finish else R.string.training_next) {
            // The answer is recorded as indices into question.answers before any navigation runs.
            lemonTrainingManager.answer(index, choices.indices.filter { choices[it].isChecked })
            if (last) trainingManager.trainingFinished() else trainingManager.goToQuestion(index + 1)
        }
        val counter = getString(R.string.training_question_of, index + 1, lemonTrainingManager.countOfQuestions())
        return column(label(counter), label(question.text, 20f), *choices.toTypedArray(), next)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A timed test ends when its minutes have run out; time the app spent paused does not count.
        val start = trainingManager.testStartedTimeStamp ?: return
        val minutes = trainingManager.testTime?.takeIf { it > 0 } ?: return
        // Only pauses that began after the test started count. A pause still open has its end
        // taken as now.
        val paused = trainingManager.activityPausedTimes.filter { it.start >= start }
            .sumOf { (it.end ?: System.currentTimeMillis()) - it.start }
        viewLifecycleOwner.lifecycleScope.launch {
            // Worked example: a test started at t, lasting 30 minutes, with 2 minutes paused,
            // waits until t + 32 minutes. A negative delay, for time already over, fires at once.
            // The coroutine ends with the view, so each question screen schedules it anew.
            delay(start + minutes * 60_000L + paused - System.currentTimeMillis())
            trainingManager.showTimeUpDialog.value = true
        }
    }

    companion object {
        private const val KEY_INDEX = "KEY_INDEX"

        fun argsForQuestionFragment(index: Int) = bundleOf(KEY_INDEX to index)
    }
}
