/*
 * Wraps an EditText in a FrameLayout by inflating the styled_edit_text layout into itself. All
 * four constructors run the same inflate-then-find steps, so the view works whether built in code
 * or from XML.
 */
package com.synotia.lemon.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import com.synotia.lemon.R

class StyledEditText : FrameLayout {
    /**
     * Set after inflation, so the layout must hold an EditText with id editText, or this non-null
     * property fails.
     */
    var editText: EditText

    constructor(context: Context)
            : super(context) {
        // Inflating with this as root attaches the layout first, so the lookup below can find the
        // view.
        FrameLayout.inflate(context, R.layout.styled_edit_text, this)
        editText = findViewById(R.id.editText)
    }

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs) {
        FrameLayout.inflate(context, R.layout.styled_edit_text, this)
        editText = findViewById(R.id.editText)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        FrameLayout.inflate(context, R.layout.styled_edit_text, this)
        editText = findViewById(R.id.editText)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        FrameLayout.inflate(context, R.layout.styled_edit_text, this)
        editText = findViewById(R.id.editText)
    }
}
