/*
 * Checks that `ContentTypeDeserializer`, registered with Gson for `ContentType`, writes each type
 * as its numeric server code and reads that code back as the same type. It also checks that a code
 * no type has makes it throw.
 */
package com.synotia.lemon.json

import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.synotia.lemon.network.model.ContentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ContentTypeDeserializerTest {
    private val gson = GsonBuilder()
        .registerTypeAdapter(ContentType::class.java, ContentTypeDeserializer)
        .create()

    @Test
    fun everyTypeWritesItsCodeAndReadsBack() {
        assertEquals("8", gson.toJson(ContentType.TEST))
        assertEquals("99", gson.toJson(ContentType.NO_CONTENT))
        ContentType.values().forEach {
            assertEquals(it, gson.fromJson(gson.toJson(it), ContentType::class.java))
        }
    }

    @Test
    fun anUnknownCodeIsRefused() {
        val error = assertThrows(IllegalStateException::class.java) {
            // Called directly with null type and context, which the code lookup does not need.
            ContentTypeDeserializer.deserialize(JsonPrimitive(12), null, null)
        }
        assertEquals("Unknown content type!", error.message)
    }
}
