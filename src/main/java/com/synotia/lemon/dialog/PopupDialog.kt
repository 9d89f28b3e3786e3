/*
 * Builds a popup into a given overlay. The builder collects a title, a body, one button and
 * whether a tap closes the popup; show inflates the view, fills it and adds it.
 */
package com.synotia.lemon.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import com.synotia.lemon.R

/**
 * A popup drawn into an overlay view (R.id.dialogRoot) above the screen.
 */
object PopupDialog {
    class Builder(private val context: Context, private val overlayView: ViewGroup) {
        private var title: String? = null
        private var body: String? = null
        private var primaryButton: String? = null
        private var onPrimary: () -> Unit = {}
        /**
         * When true, a tap on the popup away from its button removes it without calling onPrimary.
         */
        private var cancelable = true

        fun title(@StringRes res: Int) = apply { title = context.getString(res) }

        fun body(@StringRes res: Int) = apply { body = context.getString(res) }

        fun body(text: String) = apply { body = text }

        fun primaryButton(@StringRes res: Int, onClick: () -> Unit) = apply {
            primaryButton = context.getString(res)
            onPrimary = onClick
        }

        fun isCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        /**
         * Inflated without attaching so the fields can be filled first; fields never set show as
         * empty text. The view is returned so the caller can remove it.
         */
        fun show(): View = LayoutInflater.from(context).inflate(R.layout.popup_dialog, overlayView, false).apply popup@{
            findViewById<TextView>(R.id.popupTitle).text = title
            findViewById<TextView>(R.id.popupBody).text = body
            findViewById<Button>(R.id.popupPrimaryButton).apply {
                text = primaryButton
                setOnClickListener {
                    // The popup is gone before onPrimary runs, so the callback may show another
                    // popup.
                    overlayView.removeView(this@popup)
                    onPrimary()
                }
            }
            // Here this is the popup root, since the listener lambda has no receiver of its own.
            if (cancelable) setOnClickListener { overlayView.removeView(this) }
            overlayView.addView(this)
        }
    }
}
