package com.synotia.lemon.training

import com.synotia.lemon.network.model.TestAnswer
import com.synotia.lemon.persistence.Question

/**
 * The questions of the running test and the answers given, in the order they were given.
 */
class LemonTrainingManager {
    var allQuestions: List<Question> = emptyList()
        private set
    // question index -> the indices of the chosen answers
    private val answers = linkedMapOf<Int, List<Int>>()
    private var currentIndex = 0

    /**
     * A new set of questions drops all earlier answers and starts at the first question.
     */
    fun init(questions: List<Question>) {
        allQuestions = questions
        answers.clear()
        currentIndex = 0
    }

    fun currentQuestionIndex() = currentIndex

    fun setCurrentQuestionIndex(index: Int) {
        currentIndex = index
    }

    fun countOfQuestions() = allQuestions.size

    fun answer(questionIndex: Int, selected: List<Int>) {
        // Removing first moves a changed answer to the end of the linked map, so the order is the
        // order answers were last given.
        answers.remove(questionIndex)
        // Sorted so the check against rightAnswers ignores pick order: [2, 0] and [0, 2] match.
        answers[questionIndex] = selected.sorted()
    }

    fun selectedAnswers(questionIndex: Int) = answers[questionIndex].orEmpty()

    /**
     * Finished once every question index has an answer, in any order.
     */
    val isFinished: Boolean
        get() = answers.size == allQuestions.size

    /** A question counts when exactly its right answers were chosen. */
    val numberOfCorrectAnsweredQuestions: Int
        get() = answers.count { (index, selected) -> allQuestions[index].rightAnswers.sorted() == selected }

    fun listOfAnswers() = answers.map { (index, selected) -> TestAnswer(allQuestions[index].id, selected) }
}

/**
 * Sorts by the question's position; an answer whose question is absent gets -1 and comes first.
 * Equal positions keep their order.
 */
fun inQuestionOrder(answers: List<TestAnswer>, questions: List<Question>) =
    answers.sortedBy { answer -> questions.indexOfFirst { it.id == answer.questionId } }
