/*
 * Checks how `ContentType` maps server codes to types and types to label resources.
 */
package com.synotia.lemon.network.model

import com.synotia.lemon.R
import org.junit.Assert.assertEquals
import org.junit.Test

class ContentTypeTest {
    @Test
    fun fromIntMapsServerCodesAndFallsBackToUnknown() {
        assertEquals(ContentType.SEMINAR_REFERENCE, ContentType.fromInt(11))
        assertEquals(ContentType.NO_CONTENT, ContentType.fromInt(99))
        // Codes 12 and -1 have no type and fall back to `UNKNOWN`, where the deserializer throws
        // for 12.
        assertEquals(ContentType.UNKNOWN, ContentType.fromInt(12))
        assertEquals(ContentType.UNKNOWN, ContentType.fromInt(-1))
    }

    @Test
    fun toStringResourceLabelsTypesAndGivesNoContentNone() {
        assertEquals(R.string.detail_specs_type_zip, ContentType.WBT.toStringResource())
        // `TEST` shares the label for unknown types.
        assertEquals(R.string.detail_specs_type_unknown, ContentType.TEST.toStringResource())
        // -1 stands for no label.
        assertEquals(-1, ContentType.NO_CONTENT.toStringResource())
    }
}
