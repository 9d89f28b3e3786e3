package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import com.synotia.lemon.persistence.News

@Dao
interface NewsDao : BaseDao<News>
