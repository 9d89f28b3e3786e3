package com.synotia.lemon.navigation

import android.widget.TextView
import com.synotia.lemon.ext.visible

/**
 * Holds the main screen's toolbar back item; a screen names where back leads, or null for none.
 */
class ToolBarManager {
    var backItem: TextView? = null

    fun updateBackItemText(text: String?) {
        // Does nothing until backItem is set.
        backItem?.run {
            this.text = text
            visible(text != null)
        }
    }
}
