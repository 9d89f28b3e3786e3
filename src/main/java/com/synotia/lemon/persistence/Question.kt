package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

// A question of a content test or of a course's certification (or training); rightAnswers index answers.
@Entity(tableName = "question")
data class Question(
    @PrimaryKey val id: Int = 0,
    val contentId: Int? = null,
    val courseId: Int? = null,
    val training: Boolean = false,
    val text: String = "",
    val answers: List<String> = emptyList(),
    val rightAnswers: List<Int> = emptyList()
)
