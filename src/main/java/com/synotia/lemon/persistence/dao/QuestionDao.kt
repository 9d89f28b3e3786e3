package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.Question

@Dao
interface QuestionDao : BaseDao<Question> {
    @Query("SELECT * FROM question WHERE contentId = :contentId ORDER BY id")
    fun getQuestionsForContent(contentId: Int): List<Question>

    @Query("SELECT * FROM question WHERE courseId = :courseId AND NOT training ORDER BY id")
    fun getQuestionsForCourse(courseId: Int): List<Question>

    @Query("SELECT * FROM question WHERE courseId = :courseId AND training ORDER BY id")
    fun getTrainingQuestionsForCourse(courseId: Int): List<Question>
}
