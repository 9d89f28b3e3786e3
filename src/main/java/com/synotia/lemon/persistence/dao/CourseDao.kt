package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.Course

@Dao
interface CourseDao : BaseDao<Course> {
    @Query("SELECT * FROM course WHERE id = :id")
    fun get(id: Int): Course?

    @Query("SELECT * FROM course WHERE visible ORDER BY id")
    fun getAllVisible(): List<Course>

    @Query("SELECT * FROM course WHERE categoryId = :categoryId AND visible ORDER BY id")
    fun visibleForCategory(categoryId: Int): List<Course>
}
