package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.SeminarMaterial
import com.synotia.lemon.persistence.dao.BaseDao

@Dao
interface SeminarMaterialDao : BaseDao<SeminarMaterial> {
    @Query("SELECT * FROM seminar_material WHERE seminarId = :seminarId AND visible ORDER BY id")
    fun getForSeminar(seminarId: Int): List<SeminarMaterial>
}
