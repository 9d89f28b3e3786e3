package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.ContentFinished

@Dao
interface ContentFinishedDao : BaseDao<ContentFinished> {
    @Query("SELECT * FROM content_finished WHERE contentId = :contentId")
    fun get(contentId: Int): ContentFinished?

    @Query("SELECT contentId FROM content_finished")
    fun allIds(): List<Int>

    @Query("SELECT contentId FROM content_finished WHERE contentId IN (:contentIds)")
    fun finishedIds(contentIds: List<Int>): List<Int>
}
