package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.dao.BaseDao

@Dao
interface SeminarVenuesDao : BaseDao<SeminarVenue> {
    @Query("SELECT * FROM seminar_venue WHERE id = :id")
    fun get(id: Int): SeminarVenue?

    @Query("SELECT * FROM seminar_venue WHERE seminarId = :seminarId ORDER BY startDate")
    fun getAllWithSeminarId(seminarId: Int): List<SeminarVenue>
}
