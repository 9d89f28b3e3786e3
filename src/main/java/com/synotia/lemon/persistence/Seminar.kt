/*
 * Room entities for seminars. A Seminar may belong to a folder, and each SeminarVenue is one dated
 * run of a seminar at a Venue. CustomerSeminar holds the user's state keyed by a run's id, while
 * materials and earned points hang off the seminar id. Flags such as mandatory, isWebinar,
 * canceled and visible are stored as Ints rather than Booleans.
 */
package com.synotia.lemon.persistence

import android.content.Context
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar
import java.util.Date

@Entity(tableName = "seminar")
data class Seminar(
    @PrimaryKey val id: Int = 0,
    val folderId: Int? = null,
    val title1: String? = null,
    val title2: String? = null,
    val detailImageUrl: String? = null,
    val mandatory: Int = 0,
    val isWebinar: Int = 0
)

// venueId 0 is online
@Entity(tableName = "seminar_venue")
data class SeminarVenue(
    @PrimaryKey val id: Int = 0,
    val seminarId: Int = 0,
    val venueId: Int = 0,
    val startDate: Date = Date(0),
    val startTime: String? = null,
    val canceled: Int = 0
) {
    // The caller's context is not needed: startTime is stored as "HH:mm".
    @Suppress("UNUSED_PARAMETER")
    fun getStartDateWithTime(context: Context): Date {
        // Example: startTime "09:30" gives hour 9 and minute 30, and a null startTime returns
        // startDate unchanged. A value with no colon fails in the destructuring, and non-digit
        // parts fail in toInt; both throw.
        val (hour, minute) = startTime?.split(":")?.map { it.toInt() } ?: return startDate
        // Calendar.getInstance uses the device's default time zone, so the hour and minute are set
        // on startDate's local day. The seconds and milliseconds of startDate are kept as they
        // are.
        return Calendar.getInstance().apply {
            time = startDate
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }.time
    }
}

@Entity(tableName = "seminar_folder")
data class SeminarFolder(
    @PrimaryKey val id: Int = 0,
    val title1: String? = null,
    val title2: String? = null,
    val description: String? = null
)

@Entity(tableName = "venue")
data class Venue(
    @PrimaryKey val id: Int = 0,
    val name: String? = null,
    val city: String? = null
)

/**
 * Keyed by the run's id, so there is one row per run, and the REPLACE insert overwrites all three
 * flags together.
 */
@Entity(tableName = "customer_seminar")
data class CustomerSeminar(
    @PrimaryKey val seminarVenueId: Int = 0,
    val marked: Boolean = false,
    val booked: Boolean = false,
    val finished: Boolean = false
)

@Entity(tableName = "seminar_material")
data class SeminarMaterial(
    @PrimaryKey val id: Int = 0,
    val seminarId: Int = 0,
    val title1: String? = null,
    val title2: String? = null,
    val courseId: Int? = null,
    val contentId: Int? = null,
    val contentFilename: String? = null,
    val contentUrl: String? = null,
    val contentType: Int = 0,
    val fileSize: Long? = null,
    val fileDuration: Int? = null,
    val createdDate: Date? = null,
    val modifiedDate: Date? = null,
    val visible: Int = 1
)

@Entity(tableName = "points_earned_for_seminar")
data class PointsEarnedForSeminar(
    @PrimaryKey val seminarId: Int = 0,
    val points: Int? = null
)
