package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.dao.BaseDao

@Dao
interface SeminarsDao : BaseDao<Seminar> {
    @Query("SELECT * FROM seminar WHERE id = :id")
    fun get(id: Int): Seminar?

    @Query("SELECT * FROM seminar ORDER BY id")
    fun getAll(): List<Seminar>

    @Query("SELECT * FROM seminar WHERE folderId = :folderId ORDER BY id")
    fun getAllWithFolderId(folderId: Int): List<Seminar>
}
