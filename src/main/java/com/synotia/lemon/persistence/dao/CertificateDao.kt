package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.Certificate

@Dao
interface CertificateDao : BaseDao<Certificate> {
    @Query("SELECT * FROM certificate ORDER BY id")
    fun getAll(): List<Certificate>

    @Query("SELECT * FROM certificate WHERE assetId = :assetId ORDER BY id DESC LIMIT 1")
    fun getForAsset(assetId: Int): Certificate?

    @Query("SELECT * FROM certificate WHERE courseId = :courseId ORDER BY id DESC LIMIT 1")
    fun getForCourse(courseId: Int): Certificate?
}
