package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import com.synotia.lemon.persistence.UserContent

@Dao
interface UserContentDao : BaseDao<UserContent>
