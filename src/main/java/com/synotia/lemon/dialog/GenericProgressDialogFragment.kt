/*
 * Shows a dialog with a message and a spinner that the user cannot dismiss; create stores the
 * message's string resource in the arguments.
 */
package com.synotia.lemon.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * A progress spinner with a message that the user cannot close.
 */
class GenericProgressDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Keeps both back and outside taps from closing it, so the code that shows it must dismiss
        // it.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getInt(KEY_TEXT))
            .setView(ProgressBar(requireContext()))
            .create()
    }

    companion object {
        private const val KEY_TEXT = "KEY_TEXT"

        /**
         * Arguments are restored with the fragment, so the text survives recreation.
         */
        fun create(@StringRes text: Int) = GenericProgressDialogFragment().apply { arguments = bundleOf(KEY_TEXT to text) }
    }
}
