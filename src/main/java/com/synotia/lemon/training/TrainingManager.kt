/*
 * Runs one quiz session, either the test for a single content item or a course training or
 * certification, and drives the UI through the LiveData fields it exposes. A load call stores the
 * session fields and reads the questions from a DAO on the IO dispatcher. It hands them to
 * LemonTrainingManager and, once the time-limit and retry-interval lookup has finished, opens the
 * start screen. startTraining, goToQuestion and onBackPressed move between screens.
 * trainingFinished or cancel report the answers through NetworkManager, may generate a
 * certificate, and end on the result screen or close it. reset clears the shared fields and
 * cancels pending jobs so the instance can serve the next session.
 */
package com.synotia.lemon.training

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.synotia.lemon.R
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.training.data.ScreenStrings
import com.synotia.lemon.training.data.certificationFailedStrings
import com.synotia.lemon.training.data.certificationStrings
import com.synotia.lemon.training.data.testFailedStrings
import com.synotia.lemon.training.data.testStrings
import com.synotia.lemon.training.data.trainingStrings
import com.synotia.lemon.training.data.TrainingState
import com.synotia.lemon.training.fragment.FragmentLoading
import com.synotia.lemon.training.fragment.FragmentResult
import com.synotia.lemon.training.fragment.QuestionFragment
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Holds one session at a time: a load method must run first, because trainingFinished
 * force-unwraps the fields it sets and getScreenStrings returns null without them.
 */
class TrainingManager(
        private val questionDao: QuestionDao,
        private val courseDao: CourseDao,
        private val assetDao: AssetDao,
        private val certificateDao: CertificateDao,
        private val contentFinishedDao: ContentFinishedDao,
        private val trainingManager: LemonTrainingManager,
        private val networkManager: NetworkManager,
        private val contentManager: ContentManager,
        private val clientConfig: ClientConfig,
        private val defaultLogin: DefaultLogin,
        private val userDataProvider: UserDataProvider,
        private val certificateManager: LemonCertificateManager
) {

    /**
     * Pairs a navigation destination id with optional fragment arguments; navigateTo and reset set
     * it with setValue, so they must run on the main thread.
     */
    val navigation = MutableLiveData<Pair<Int, Bundle?>>()
    val closeTraining = MutableLiveData<Boolean>()
    val showCertificate = MutableLiveData<Certificate?>()
    val showCertificatePopup = MutableLiveData<Boolean>()
    val showError = MutableLiveData<Boolean>()
    /**
     * Holds the title resource, the message resource and whether that message came from the screen
     * strings; -1 is used when getScreenStrings returns null.
     */
    val showAbortDialog = MutableLiveData<Triple<Int, Int, Boolean>?>()
    val showTimeUpDialog = MutableLiveData<Boolean>()
    /**
     * Carries the points to announce after a content test passes for the first time;
     * showCertPointsDialog is only cleared in this class, by reset.
     */
    val showTestPointsDialog = MutableLiveData<Int?>()
    val showCertPointsDialog = MutableLiveData<Int?>()

    // start and end timestamps of activity pauses
    var activityPausedTimes = mutableListOf<PausedTime>()
    /**
     * Starts at LOADING and is always updated with postValue, so its value can trail behind
     * navigation, which is set synchronously.
     */
    val trainingState = MutableLiveData(TrainingState.LOADING)

    // private
    private var mmContentQuestionsLoadingJob: Job? = null
    private var mmCourseQuestionsLoadingJob: Job? = null
    private var mmTrainingFinishedJob: Job? = null
    /**
     * reset does not cancel this job, so a running cancel upload still finishes and closes the
     * training afterwards.
     */
    private var mmCancelJob: Job? = null
    private var mmActionHandleJob: Job? = null
    /**
     * Both load coroutines join this job before opening START, so testTime and testInterval are
     * already set when the start screen reads the strings.
     */
    private var mmConstraintsJob: Job? = null

    /**
     * After a load call exactly one of idOfContent and idOfCourse is non-null; isTrainingMode
     * stays null for content tests.
     */
    var nameOfContentOrCourse: String? = null
    var descriptionOfContentOrCourse: String? = null
    var idOfContent: Int? = null
    var idOfCourse: Int? = null
    var isTrainingMode: Boolean? = null
    var numberOfMinRightQuestions: Int? = null
    var totalNumbersOfQuestions: Int? = null
    var pointsOfTraining: Int? = null
    /**
     * Set to true only when the finish coroutines count enough correct answers; only reset sets it
     * back to false.
     */
    var trainingWasSuccessful: Boolean = false
    var loadingTextResource: Int? = null

    // a test time of 0 means no time limit
    var testTime: Int? = null
    /**
     * False only for a test time of exactly 0. For example, 30 gives true, and null gives true as
     * well, which covers the time before loadConstraintsInfo finishes and after cancel or reset.
     */
    private val hasTestTimeConstraint: Boolean
        get() {
            return testTime == null || testTime != 0
        }
    /**
     * Milliseconds since the epoch, set by startTraining only when a time constraint applies;
     * cancel and reset clear it.
     */
    var testStartedTimeStamp: Long? = null
    /**
     * Loaded from testTriesInterval and passed to the failed-screen strings, with 0 used when it
     * is null.
     */
    var testInterval: Int? = null


    /**
     * Content ids win over course ids. A course in training mode always gets trainingStrings,
     * whatever the result. For example, a certification with trainingWasSuccessful false and
     * testInterval null yields certificationFailedStrings(hasTestTimeConstraint, 0). The method
     * returns null when no session is loaded.
     */
    fun getScreenStrings(): ScreenStrings? {
        return when {
            idOfContent != null -> {
                if (trainingWasSuccessful) {
                    testStrings(hasTestTimeConstraint)
                } else {
                    testFailedStrings(hasTestTimeConstraint, testInterval ?: 0)
                }
            }
            idOfCourse != null -> {
                when {
                    isTrainingMode == true -> trainingStrings(hasTestTimeConstraint)
                    trainingWasSuccessful -> certificationStrings(hasTestTimeConstraint)
                    else -> certificationFailedStrings(hasTestTimeConstraint, testInterval ?: 0)
                }
            }
            else -> null
        }
    }

    fun onBackPressed() {
        when (trainingState.value) {
            null -> {
                Timber.w("training state is null")
            }
            TrainingState.START -> {
                closeTraining.value = true
            }
            TrainingState.QUESTIONS -> {
                when {
                    // Once every question is answered, back goes to the results instead of asking
                    // whether to abort.
                    trainingManager.isFinished -> {
                        navigateTo(TrainingState.RESULT)
                    }
                    else -> {
                        // Training mode, the client config flag or a content test use the
                        // screen-specific abort message; a certification otherwise uses the fixed
                        // certificate abort message. The third element tells the observer which
                        // one it got.
                        val useScreenMessage: Boolean = isTrainingMode == true || clientConfig.hasCertificateNoInfoOnCancel || idOfContent != null
                        showAbortDialog.value = Triple(getScreenStrings()?.abortDialogTitle
                                ?: -1, if (useScreenMessage) getScreenStrings()?.abortDialogMessage
                                ?: -1 else R.string.results_cert_abort_message, useScreenMessage)
                    }
                }
            }
            // Leaving the certificate view returns to the result screen.
            TrainingState.DISPLAY_CERTIFICATE -> {
                navigateTo(TrainingState.RESULT)
            }
            else -> {
                //no-op
            }
        }
    }

    fun certificatePopupSeen() {
        showCertificatePopup.postValue(false)
    }

    /**
     * Sets navigation synchronously and then posts the state, so observers receive the new
     * destination before trainingState changes. DISPLAY_CERTIFICATE throws, which is why
     * handleResultActionClicked posts that state itself.
     */
    internal fun navigateTo(newState: TrainingState, showCertUploadFailPopup: Boolean = false) {
        val navigationPair = when (newState) {
            TrainingState.START -> {
                Pair(R.id.trainingStartFragment, null)
            }
            TrainingState.QUESTIONS -> {
                // The arguments carry trainingManager's current index, so the question screen
                // opens at that question; goToQuestion sets the index before calling this.
                val args: Bundle = QuestionFragment.argsForQuestionFragment(trainingManager.currentQuestionIndex())
                Pair(R.id.trainingQuestionsFragment, args)
            }
            TrainingState.RESULT -> {
                val args: Bundle = FragmentResult.argsForResultFragment(showCertUploadFailPopup)
                Pair(R.id.trainingResultFragment, args)
            }
            TrainingState.DISPLAY_CERTIFICATE -> {
                throw IllegalStateException("Do not use navigateTo to open a certificate. Use showCertificate LiveData instead.")
            }
            TrainingState.LOADING -> {
                // Reads loadingTextResource at call time; trainingFinished sets it just before
                // navigating and clears it right after.
                val args: Bundle = FragmentLoading.argsForLoadingFragment(loadingTextResource)
                Pair(R.id.trainingLoadingFragment, args)
            }
        }
        navigation.value = navigationPair
        trainingState.postValue(newState)
    }

    /**
     * Clears the course fields so that getScreenStrings, cancel and trainingFinished all take the
     * content branch.
     */
    fun loadQuestionsForContent(
            contentName: String,
            contentDescription: String?,
            points: Int,
            contentId: Int,
            minNumberOfRightQuestions: Int
    ) {
        nameOfContentOrCourse = contentName
        descriptionOfContentOrCourse = contentDescription
        idOfContent = contentId
        idOfCourse = null
        isTrainingMode = null
        numberOfMinRightQuestions = minNumberOfRightQuestions
        pointsOfTraining = points
        // Cancelling the previous content load means that only the latest content load navigates
        // to START.
        mmContentQuestionsLoadingJob?.cancel()
        mmContentQuestionsLoadingJob = GlobalScope.launch(Dispatchers.Main) {
            val questions = withContext(Dispatchers.IO) {
                questionDao.getQuestionsForContent(contentId)
            }
            trainingManager.init(questions)
            totalNumbersOfQuestions = questions.size
            // loadConstraintsInfo assigns mmConstraintsJob in the same call, before the question
            // query returns, so this join waits for the lookup started by this load.
            mmConstraintsJob?.join()
            navigateTo(TrainingState.START)
        }
        // This starts in parallel with the question load; the start screen waits for it.
        loadConstraintsInfo()
    }

    /**
     * isTraining selects the training question set instead of the certification question set and
     * is kept in isTrainingMode for the screens and the finish logic.
     */
    fun loadQuestionsForCourse(
            courseName: String,
            courseDescription: String?,
            points: Int,
            courseId: Int,
            isTraining: Boolean,
            minNumberOfRightQuestions: Int
    ) {
        nameOfContentOrCourse = courseName
        descriptionOfContentOrCourse = courseDescription
        idOfContent = null
        idOfCourse = courseId
        isTrainingMode = isTraining
        numberOfMinRightQuestions = minNumberOfRightQuestions
        pointsOfTraining = points
        mmCourseQuestionsLoadingJob?.cancel()
        mmCourseQuestionsLoadingJob = GlobalScope.launch(Dispatchers.Main) {
            val questions = withContext(Dispatchers.IO) {
                if (isTraining) {
                    questionDao.getTrainingQuestionsForCourse(courseId)
                } else {
                    questionDao.getQuestionsForCourse(courseId)
                }
            }
            trainingManager.init(questions)
            totalNumbersOfQuestions = questions.size
            mmConstraintsJob?.join()
            navigateTo(TrainingState.START)
        }
        loadConstraintsInfo()
    }

    /**
     * Copies the ids into locals when it starts, so both lookups use the same ids even if the
     * fields change later. Each value needs its own DAO read and becomes null when no row is
     * found.
     */
    private fun loadConstraintsInfo() {
        mmConstraintsJob = GlobalScope.launch(Dispatchers.Main) {
            val idOfContent = this@TrainingManager.idOfContent
            val idOfCourse = this@TrainingManager.idOfCourse
            testTime = withContext(Dispatchers.IO) { when {
                idOfContent != null -> assetDao.get(idOfContent)?.testTime
                idOfCourse != null -> courseDao.get(idOfCourse)?.testTime
                else -> null
            } }
            testInterval = withContext(Dispatchers.IO) { when {
                idOfContent != null -> assetDao.get(idOfContent)?.testTriesInterval
                idOfCourse != null -> courseDao.get(idOfCourse)?.testTriesInterval
                else -> null
            } }
        }
    }

    /**
     * Clears the timing, shows the loading screen, reports the run as not finished (the false
     * flag) and then closes. Branch order matters: a certification course (isTrainingMode false)
     * is reported even for the default user, because that branch comes before the default-user
     * check. Content tests and training-mode courses skip the report for the default user.
     */
    fun cancel() {
        testStartedTimeStamp = null
        testTime = null
        navigateTo(TrainingState.LOADING)
        mmCancelJob?.cancel()
        mmCancelJob = GlobalScope.launch(Dispatchers.Main) {

            when {
                isTrainingMode == false -> {
                    withContext(Dispatchers.IO) {
                        idOfCourse?.let {
                            networkManager.courseTestFinish(
                                    it,
                                    trainingManager.numberOfCorrectAnsweredQuestions,
                                    trainingManager.listOfAnswers(),
                                    false
                            )
                        }
                    }
                }
                defaultLogin.currentUserIsDefaultUser -> {
                    // nothing to cancel for the default user
                }
                idOfContent != null -> {
                    withContext(Dispatchers.IO) {
                        idOfContent?.let {
                            networkManager.contentTestFinish(
                                    it,
                                    trainingManager.numberOfCorrectAnsweredQuestions,
                                    trainingManager.listOfAnswers(),
                                    false
                            )
                        }
                    }
                }
                idOfCourse != null -> {
                    withContext(Dispatchers.IO) {
                        idOfCourse?.let {
                            networkManager.courseTestFinish(
                                    it,
                                    trainingManager.numberOfCorrectAnsweredQuestions,
                                    trainingManager.listOfAnswers(),
                                    false
                            )
                        }
                    }
                }
            }
            // Set only after the report has returned, so the screen stays on loading while the
            // upload runs.
            closeTraining.value = true
        }
    }

    /**
     * Looks up the content's certificate first and falls back to the course's certificate when
     * there is no content id or no asset certificate. The certificate is shown only when it has a
     * PNG URL; otherwise the error flag is raised.
     */
    fun handleResultActionClicked() {
        mmActionHandleJob?.cancel()
        mmActionHandleJob = GlobalScope.launch(Dispatchers.Main) {
            val certToShow: Certificate? = withContext(Dispatchers.IO) {
                idOfContent?.let { certificateDao.getForAsset(it) }
                        ?: idOfCourse?.let { certificateDao.getForCourse(it) }
            }
            if (certToShow?.certificatePngUrl != null) {
                // Posted directly because navigateTo rejects DISPLAY_CERTIFICATE.
                trainingState.postValue(TrainingState.DISPLAY_CERTIFICATE)
                showCertificate.value = certToShow
            } else {
                showError.value = true
            }
        }
    }

    fun toResults() {
        navigateTo(TrainingState.RESULT)
    }

    /**
     * Only certifications (isTrainingMode false) get the completion-in-progress text on the
     * loading screen; every other mode gets the fragment's default.
     */
    fun trainingFinished() {
        loadingTextResource = if (isTrainingMode == false) {
            R.string.certificate_completion_in_progress
        } else {
            null
        }
        navigateTo(TrainingState.LOADING)
        loadingTextResource = null
        this@TrainingManager.idOfContent?.let { id ->
            onContentTrainingFinished(id, numberOfMinRightQuestions!!, pointsOfTraining!!)
        } ?: run {
            this@TrainingManager.idOfCourse?.let { id ->
                onCourseTrainingFinished(id, isTrainingMode!!, numberOfMinRightQuestions!!)
            } ?: throw IllegalStateException("Either idOfContent or idOfCourse must not be null to finish a training!")
        }
    }

    /**
     * First stores the finish time locally, then reports the answers to the server unless the user
     * is the default user, and then checks for a pass. Certificate generation, progress logging
     * and the points dialog happen only when the run passed and the user is not the default user.
     */
    private fun onContentTrainingFinished(idOfContent: Int, minRightAnswersForTestFinished: Int, points: Int) {
        mmTrainingFinishedJob?.cancel()
        mmTrainingFinishedJob = GlobalScope.launch(Dispatchers.Main) {
            var showUploadPopup = false

            withContext(Dispatchers.IO) {
                assetDao.setTestFinished(idOfContent, System.currentTimeMillis())
            }

            if (!defaultLogin.currentUserIsDefaultUser) {
                withContext(Dispatchers.IO) {
                    networkManager.contentTestFinish(
                            idOfContent,
                            trainingManager.numberOfCorrectAnsweredQuestions,
                            trainingManager.listOfAnswers(),
                            true
                    )
                }
            }

            // For example, 7 correct answers against a minimum of 7 counts as a pass.
            if (trainingManager.numberOfCorrectAnsweredQuestions >= minRightAnswersForTestFinished) {
                trainingWasSuccessful = true
                if (!defaultLogin.currentUserIsDefaultUser) {
                    val asset = withContext(Dispatchers.IO) {
                        assetDao.get(idOfContent)
                    }
                    // generate certificate
                    if (asset != null && certificateManager.shouldGenerateCertificate(asset)) {
                        val numberOfQuestions = trainingManager.countOfQuestions()
                        // Answers are reordered to match allQuestions before being handed to the
                        // certificate generator.
                        val answers = inQuestionOrder(trainingManager.listOfAnswers(), trainingManager.allQuestions)
                        val generatedCertificate = certificateManager.generateCertificate(
                                asset = asset,
                                questionCount = numberOfQuestions,
                                selection = answers)
                        certificateManager.loadAllCertificates()
                        showCertificatePopup.postValue(true)
                        // The result screen shows its upload-failed popup only when the
                        // certificate was stored offline with this status.
                        showUploadPopup = generatedCertificate?.status == "SAVED_TO_OFFLINE_STORE"
                    }

                    // Read before logContentProgress, so null means there was no earlier finish
                    // record; the points dialog below depends on that.
                    val contentFinished = withContext(Dispatchers.IO) {
                        this@TrainingManager.idOfContent?.let { contentFinishedDao.get(it) }
                    }
                    withContext(Dispatchers.IO) {
                        contentManager.logContentProgress(idOfContent, 1.0, true, points)
                    }
                    // For example, 10 points and no earlier record shows the dialog with 10; a
                    // repeated pass or 0 points shows nothing.
                    if (pointsOfTraining != null && pointsOfTraining!! > 0 && contentFinished == null) {
                        showTestPointsDialog.value = pointsOfTraining
                    }
                    navigateTo(TrainingState.RESULT, showUploadPopup)
                    return@launch
                }
            }
            // Reached on a failed run, or on a pass by the default user; the result screen opens
            // without the upload popup.
            navigateTo(TrainingState.RESULT)
        }
    }

    /**
     * The pass flag is computed in training mode too, for the result strings, but only
     * certification runs by non-default users are reported to the server.
     */
    private fun onCourseTrainingFinished(idOfCourse: Int, isTrainingMode: Boolean, minRightAnswersForTestFinished: Int) {
        mmTrainingFinishedJob?.cancel()
        mmTrainingFinishedJob = GlobalScope.launch(Dispatchers.Main) {
            if (trainingManager.numberOfCorrectAnsweredQuestions >= minRightAnswersForTestFinished) {
                trainingWasSuccessful = true
            }
            if (!isTrainingMode && !defaultLogin.currentUserIsDefaultUser) {
                withContext(Dispatchers.IO) {
                    networkManager.courseTestFinish(
                            idOfCourse,
                            trainingManager.numberOfCorrectAnsweredQuestions,
                            trainingManager.listOfAnswers(),
                            true
                    )
                }
            }
            navigateTo(TrainingState.RESULT)
        }
    }

    /**
     * With no time constraint (a test time of 0) no timestamp is kept.
     */
    fun startTraining() {
        testStartedTimeStamp = if (hasTestTimeConstraint) System.currentTimeMillis() else null
        navigateTo(TrainingState.QUESTIONS)
    }

    fun close() {
        reset()
        closeTraining.value = true
    }

    /**
     * The index must be set first because navigateTo reads it into the question screen's
     * arguments.
     */
    fun goToQuestion(questionIndex: Int) {
        trainingManager.setCurrentQuestionIndex(questionIndex)
        navigateTo(TrainingState.QUESTIONS)
    }

    /**
     * Cancels every job except mmCancelJob and clears the session fields. testInterval and
     * activityPausedTimes keep their values. It mixes setValue and postValue, so it must be called
     * on the main thread.
     */
    fun reset() {
        testStartedTimeStamp = null
        testTime = null
        mmConstraintsJob?.cancel()
        mmContentQuestionsLoadingJob?.cancel()
        mmCourseQuestionsLoadingJob?.cancel()
        mmTrainingFinishedJob?.cancel()
        mmActionHandleJob?.cancel()
        nameOfContentOrCourse = null
        descriptionOfContentOrCourse = null
        idOfContent = null
        idOfCourse = null
        isTrainingMode = null
        numberOfMinRightQuestions = null
        totalNumbersOfQuestions = null
        pointsOfTraining = null
        trainingWasSuccessful = false
        loadingTextResource = null
        trainingState.postValue(TrainingState.LOADING)
        navigation.value = Pair(R.id.trainingLoadingFragment, null)
        closeTraining.value = false
        showCertificate.value = null
        showError.value = false
        showAbortDialog.value = null
        showTestPointsDialog.value = null
        showCertPointsDialog.value = null
        showCertificatePopup.postValue(false)
    }

    /**
     * end stays null while a pause is still in progress.
     */
    data class PausedTime(val start: Long, var end: Long? = null)
}
