package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.UserContent

@Dao
interface UserContentDao : BaseDao<UserContent> {
    @Query("SELECT * FROM user_content")
    fun getAll(): List<UserContent>
}
