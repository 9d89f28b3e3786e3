package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.PointsEarnedForSeminar

@Dao
interface PointsEarnedForSeminarsDao : BaseDao<PointsEarnedForSeminar> {
    @get:Query("SELECT * FROM points_earned_for_seminar")
    val all: List<PointsEarnedForSeminar>
}
