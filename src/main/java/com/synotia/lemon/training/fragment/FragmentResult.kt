/*
 * Shows a training's result from the ScreenStrings that TrainingManager supplies and the score
 * that LemonTrainingManager keeps, with buttons to show the certificate and to close. The
 * certificate button is visible only when the strings allow a certificate and the training was
 * successful. If the arguments say the certificate upload failed, a popup reports it once the view
 * exists.
 */
package com.synotia.lemon.training.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.synotia.lemon.generic.button
import com.synotia.lemon.generic.column
import com.synotia.lemon.generic.label
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.visible
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import org.koin.android.ext.android.inject

class FragmentResult : Fragment() {
    private val trainingManager: TrainingManager by inject()
    private val lemonTrainingManager: LemonTrainingManager by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // getScreenStrings must already be set when this screen is built, or the !! throws.
        val strings = trainingManager.getScreenStrings()!!
        val correct = lemonTrainingManager.numberOfCorrectAnsweredQuestions
        return column(
            label(getString(strings.resultTitle), 22f),
            label(getString(strings.resultText, correct, lemonTrainingManager.countOfQuestions(), strings.retryDays)),
            button(R.string.training_show_certificate) { trainingManager.handleResultActionClicked() }.apply {
                visible(strings.hasCertificate && trainingManager.trainingWasSuccessful)
            },
            button(R.string.training_close) { trainingManager.close() }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was created without the bundle from
        // argsForResultFragment.
        if (requireArguments().getBoolean(KEY_UPLOAD_FAILED)) {
            PopupDialog.Builder(requireContext(), requireActivity().findViewById(R.id.dialogRoot))
                .title(R.string.certificate_upload_failed_title)
                .body(R.string.certificate_upload_failed_text)
                .primaryButton(R.string.button_ok) {}
                .show()
        }
    }

    companion object {
        private const val KEY_UPLOAD_FAILED = "KEY_UPLOAD_FAILED"

        fun argsForResultFragment(showCertUploadFailPopup: Boolean) = bundleOf(KEY_UPLOAD_FAILED to showCertUploadFailPopup)
    }
}
