/*
 * Checks that `iconResourceByContentType` gives a drawable for PDF and 0 both for a type without
 * an icon and for null.
 */
package com.synotia.lemon.view

import android.app.Application
import com.synotia.lemon.R
import com.synotia.lemon.network.model.ContentType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewTest {
    @Test
    fun iconResourceByContentTypeGivesZeroWithoutIcon() {
        assertEquals(R.drawable.content_icon_pdf_mini, iconResourceByContentType(ContentType.PDF))
        // 0 is no resource id, so callers can tell that there is no icon to show.
        assertEquals(0, iconResourceByContentType(ContentType.TEXT))
        assertEquals(0, iconResourceByContentType(null))
    }
}
