/*
 * Converts the field types Room cannot store as they are into column values and back. ContentType
 * becomes an Int code through ContentTypeDeserializer, Date becomes epoch milliseconds, and string
 * or int lists become JSON text through one shared Gson instance. Each from/to pair must
 * round-trip, because Room writes with one and reads with the other.
 */
package com.synotia.lemon.persistence

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.synotia.lemon.json.ContentTypeDeserializer
import com.synotia.lemon.network.model.ContentType
import java.util.Date

class Converters {
    private val gson = Gson()

    @TypeConverter
    fun fromContentType(type: ContentType?): Int? = type?.let { ContentTypeDeserializer.serialize(it, null, null).asInt }

    @TypeConverter
    fun toContentType(code: Int?): ContentType? = code?.let { ContentTypeDeserializer.deserialize(JsonPrimitive(it), null, null) }

    /**
     * Null maps to null in both directions, while Date(0) maps to 0 and back, so the epoch itself
     * stays distinct from a missing date.
     */
    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(time: Long?): Date? = time?.let { Date(it) }

    @TypeConverter
    fun fromStrings(list: List<String>): String = gson.toJson(list)

    @TypeConverter
    fun toStrings(json: String): List<String> = gson.fromJson(json, object : TypeToken<List<String>>() {}.type)

    @TypeConverter
    fun fromInts(list: List<Int>): String = gson.toJson(list)

    @TypeConverter
    fun toInts(json: String): List<Int> = gson.fromJson(json, object : TypeToken<List<Int>>() {}.type)
}
