package com.synotia.lemon.persistence.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy

/**
 * The insert every table needs when content data is stored: a newer row replaces the stored one.
 */
interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<T>)
}
