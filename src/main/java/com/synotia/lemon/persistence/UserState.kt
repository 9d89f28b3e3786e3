package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A row's presence marks the content finished; the id lists in ContentFinishedDao read nothing
 * else.
 */
@Entity(tableName = "content_finished")
data class ContentFinished(
    @PrimaryKey val contentId: Int = 0,
    val points: Int? = null,
    val finishedDate: Date? = null
)

/**
 * The user's progress (0 to 1) in a content and whether it is a favourite.
 */
@Entity(tableName = "user_content")
data class UserContent(
    @PrimaryKey val contentId: Int = 0,
    val progress: Double = 0.0,
    val favourite: Boolean = false
)

@Entity(tableName = "news")
data class News(
    @PrimaryKey val id: Int = 0,
    val title: String? = null,
    val date: Date? = null
)
