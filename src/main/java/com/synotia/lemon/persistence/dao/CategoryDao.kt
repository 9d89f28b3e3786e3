package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import com.synotia.lemon.persistence.Category

@Dao
interface CategoryDao : BaseDao<Category>
