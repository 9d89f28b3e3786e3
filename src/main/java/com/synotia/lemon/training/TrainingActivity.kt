/*
 * Hosts the screens of a training run and turns TrainingManager's LiveData events into fragment
 * swaps and popups. A navigation event carries a screen id and its arguments; the id selects a
 * fragment constructor from screens, and the new fragment replaces the container's content. Dialog
 * events open PopupDialogs on the root layout, and their buttons call back into the manager.
 * onPause and onResume record spans of paused time in the manager, and back presses go to the
 * manager too.
 */
package com.synotia.lemon.training

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.training.fragment.CertificateFragment
import com.synotia.lemon.training.fragment.FragmentLoading
import com.synotia.lemon.training.fragment.FragmentResult
import com.synotia.lemon.training.fragment.QuestionFragment
import com.synotia.lemon.training.fragment.TrainingStartFragment
import com.synotia.lemon.util.setMmFunctionActivity
import org.koin.android.ext.android.inject

/**
 * Hosts the running test, training or certification of TrainingManager.
 */
class TrainingActivity : BaseActivity() {
    private val trainingManager: TrainingManager by inject()

    override val showSlideTransition = true

    /**
     * Every id the manager navigates to must be a key here, because getValue throws
     * NoSuchElementException for any other id.
     */
    private val screens = mapOf(
        R.id.trainingStartFragment to ::TrainingStartFragment,
        R.id.trainingQuestionsFragment to ::QuestionFragment,
        R.id.trainingResultFragment to ::FragmentResult,
        R.id.trainingLoadingFragment to ::FragmentLoading
    )

    private lateinit var dialogRoot: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMmFunctionActivity()
        // The root carries R.id.dialogRoot so PopupDialog and findViewById can reach it, and the
        // inner container receives the fragments.
        dialogRoot = FrameLayout(this).apply {
            id = R.id.dialogRoot
            addView(FrameLayout(context).apply { id = R.id.fragmentContainer })
        }
        setContentView(dialogRoot)
        with(trainingManager) {
            // LiveData replays its latest value to a new observer, so a recreated activity shows
            // the current screen and any pending popup again.
            navigation.observe(this@TrainingActivity) { (id, args) ->
                show(screens.getValue(id)().apply { arguments = args })
            }
            // Any non-null value opens the certificate screen.
            showCertificate.observe(this@TrainingActivity) { if (it != null) show(CertificateFragment()) }
            closeTraining.observe(this@TrainingActivity) { if (it) finish() }
            showError.observe(this@TrainingActivity) {
                if (it) popup(R.string.certificate_error_title, getString(R.string.certificate_error_text)) {}
            }
            showAbortDialog.observe(this@TrainingActivity) { dialog ->
                dialog?.let { (title, message) -> popup(title, getString(message), R.string.training_abort) { cancel() } }
            }
            showTimeUpDialog.observe(this@TrainingActivity) {
                // The time-up popup can only be left through its button. Clearing the flag before
                // trainingFinished keeps it from reopening when the value is replayed.
                if (it) popup(R.string.training_time_up_title, getString(R.string.training_time_up_text), cancelable = false) {
                    showTimeUpDialog.value = false
                    trainingFinished()
                }
            }
            showTestPointsDialog.observe(this@TrainingActivity) { it?.let(::showPoints) }
            showCertPointsDialog.observe(this@TrainingActivity) { it?.let(::showPoints) }
            showCertificatePopup.observe(this@TrainingActivity) {
                // certificatePopupSeen runs only when the button is pressed, not when the popup is
                // dismissed.
                if (it) popup(R.string.training_certificate, getString(R.string.certificate_created_text)) { certificatePopupSeen() }
            }
        }
    }

    /**
     * replace adds nothing to the back stack, so leaving a screen always goes through
     * trainingManager's onBackPressed.
     */
    private fun show(fragment: androidx.fragment.app.Fragment) =
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()

    private fun showPoints(points: Int) = popup(R.string.training_points_title, getString(R.string.training_points_text, points)) {}

    private fun popup(@StringRes title: Int, body: String, @StringRes button: Int = R.string.button_ok, cancelable: Boolean = true, onClick: () -> Unit) =
        PopupDialog.Builder(this, dialogRoot).title(title).body(body).primaryButton(button, onClick).isCancelable(cancelable).show()

    override fun onPause() {
        super.onPause()
        // Each pause appends an open span holding only its start time, which onResume closes.
        trainingManager.activityPausedTimes.add(TrainingManager.PausedTime(System.currentTimeMillis()))
    }

    override fun onResume() {
        super.onResume()
        setMmFunctionActivity()
        // Only the last span is closed, and only if it is still open. Example: a pause at 1000 ms
        // and a resume at 4000 ms record a span of 3000 ms.
        trainingManager.activityPausedTimes.lastOrNull()?.run { if (end == null) end = System.currentTimeMillis() }
    }

    @Deprecated("Back goes through TrainingManager, which asks before a running test is left.")
    override fun onBackPressed() = trainingManager.onBackPressed()
}
