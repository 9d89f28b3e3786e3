package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.SeminarFolder
import com.synotia.lemon.persistence.dao.BaseDao

@Dao
interface SeminarFolderDao : BaseDao<SeminarFolder> {
    @Query("SELECT * FROM seminar_folder WHERE id = :id")
    fun get(id: Int): SeminarFolder?
}
