package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A certificate of a passed content test or course; status is the server's word for it, or
 * "SAVED_TO_OFFLINE_STORE" while the server could not be reached.
 */
@Entity(tableName = "certificate")
open class Certificate(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val courseId: Int? = null,
    val assetId: Int? = null,
    val certificatePngUrl: String? = null,
    val status: String? = null
)
