package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.Category

@Dao
interface CategoryDao : BaseDao<Category> {
    @Query("SELECT * FROM category WHERE visible ORDER BY id")
    fun getVisible(): List<Category>
}
