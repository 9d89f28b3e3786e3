package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.Asset

@Dao
interface AssetDao : BaseDao<Asset> {
    @Query("SELECT * FROM asset WHERE id = :id")
    fun get(id: Int): Asset?

    @Query("SELECT * FROM asset WHERE categoryId = :categoryId AND visible ORDER BY id")
    fun visibleForCategory(categoryId: Int): List<Asset>

    @Query("SELECT * FROM asset WHERE courseId = :courseId AND visible ORDER BY id")
    fun visibleForCourse(courseId: Int): List<Asset>

    /**
     * Records one more try of the asset's test, finished at time (ms).
     */
    @Query("UPDATE asset SET testTriesUsed = testTriesUsed + 1, lastTestFinished = :time WHERE id = :id")
    fun setTestFinished(id: Int, time: Long)
}
