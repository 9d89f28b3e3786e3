/*
 * Converts ContentType to and from the integer codes used in JSON, as one Gson adapter for both
 * directions. serialize and deserialize keep the same table: codes 0 through 11 in declaration
 * order, then 99 for NO_CONTENT. Because of this, any code that serialize writes reads back as the
 * same constant. An edit to one table has to be made in the other as well. Because it is an
 * object, the same single instance can be passed to GsonBuilder.registerTypeAdapter.
 */
package com.synotia.lemon.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.synotia.lemon.network.model.ContentType
import java.lang.reflect.Type

object ContentTypeDeserializer : JsonDeserializer<ContentType>, JsonSerializer<ContentType> {
    override fun serialize(
        src: ContentType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // This when has no else branch, so a new ContentType constant will not compile here until
        // it is given a code. A null source is written as JSON null.
        return when (src) {
            null -> {
                JsonNull.INSTANCE
            }
            ContentType.UNKNOWN -> JsonPrimitive(0)
            ContentType.PDF -> JsonPrimitive(1)
            ContentType.VIDEO -> JsonPrimitive(2)
            ContentType.AUDIO -> JsonPrimitive(3)
            ContentType.WBT -> JsonPrimitive(4)
            ContentType.TEXT -> JsonPrimitive(5)
            ContentType.LINK -> JsonPrimitive(6)
            ContentType.MODEL_3D -> JsonPrimitive(7)
            ContentType.TEST -> JsonPrimitive(8)
            ContentType.FEEDBACK -> JsonPrimitive(9)
            ContentType.DOWNLOAD -> JsonPrimitive(10)
            ContentType.SEMINAR_REFERENCE -> JsonPrimitive(11)
            ContentType.NO_CONTENT -> JsonPrimitive(99)
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ContentType {
        // asInt also parses a string primitive, so "4" maps to WBT in the same way as 4 does.
        return when (json.asInt) {
            0 -> ContentType.UNKNOWN
            1 -> ContentType.PDF
            2 -> ContentType.VIDEO
            3 -> ContentType.AUDIO
            4 -> ContentType.WBT
            5 -> ContentType.TEXT
            6 -> ContentType.LINK
            7 -> ContentType.MODEL_3D
            8 -> ContentType.TEST
            9 -> ContentType.FEEDBACK
            10 -> ContentType.DOWNLOAD
            11 -> ContentType.SEMINAR_REFERENCE
            99 -> ContentType.NO_CONTENT
            else -> throw IllegalStateException("Unknown content type!")
        }
    }
}
