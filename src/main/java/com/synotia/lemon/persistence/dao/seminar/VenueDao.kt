package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.Venue
import com.synotia.lemon.persistence.dao.BaseDao

@Dao
interface VenueDao : BaseDao<Venue> {
    @Query("SELECT * FROM venue WHERE id = :id")
    fun get(id: Int): Venue?
}
