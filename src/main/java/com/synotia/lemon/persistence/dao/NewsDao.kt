package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.News

@Dao
interface NewsDao : BaseDao<News> {
    @Query("SELECT * FROM news ORDER BY date DESC")
    fun getAll(): List<News>
}
