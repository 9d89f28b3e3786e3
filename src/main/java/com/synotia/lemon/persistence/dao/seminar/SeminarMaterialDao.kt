package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import com.synotia.lemon.persistence.SeminarMaterial
import com.synotia.lemon.persistence.dao.BaseDao

@Dao
interface SeminarMaterialDao : BaseDao<SeminarMaterial>
