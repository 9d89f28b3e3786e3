/*
 * Base screen that pins each subclass's resources to the normal screen-size class and a font scale
 * of 1; subclasses that set showSlideTransition slide in from the right on start and out to the
 * right on finish.
 */
package com.synotia.lemon

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    abstract val showSlideTransition: Boolean

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        val configuration = newBase?.resources?.configuration
        // Assigning the constant replaces every screenLayout bit, so the other layout flags are
        // zeroed, not only the size.
        configuration?.screenLayout = Configuration.SCREENLAYOUT_SIZE_NORMAL
        configuration?.fontScale = 1f
        applyOverrideConfiguration(configuration)
    }

    override fun onStart() {
        super.onStart()
        if (showSlideTransition) {
            overridePendingTransition(R.anim.slide_in_activity_from_right, R.anim.hold_activity)
        }
    }

    override fun finish() {
        super.finish()
        if (showSlideTransition)
            overridePendingTransition(R.anim.hold_activity, R.anim.slide_out_activity_to_right)
    }
}
