package com.synotia.lemon.view

import android.app.Application
import android.widget.EditText
import androidx.appcompat.view.ContextThemeWrapper
import com.synotia.lemon.R
import com.synotia.lemon.network.model.ContentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewTest {
    @Test
    fun iconResourceByContentTypeGivesZeroWithoutIcon() {
        assertEquals(R.drawable.content_icon_pdf_mini, iconResourceByContentType(ContentType.PDF))
        assertEquals(0, iconResourceByContentType(ContentType.TEXT))
        assertEquals(0, iconResourceByContentType(null))
    }

    @Test
    fun styledEditTextFromALayoutExposesItsEditText() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val styled = StyledEditText(context, null)
        styled.editText.setText("user")
        assertSame(styled.findViewById<EditText>(R.id.editText), styled.editText)
        assertEquals("user", styled.editText.text.toString())
    }
}
