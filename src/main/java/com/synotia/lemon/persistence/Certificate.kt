/*
 * A Room row for a certificate; an id of 0 lets Room generate the key on insert, and every other
 * field may be null.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "certificate")
open class Certificate(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val courseId: Int? = null,
    val assetId: Int? = null,
    val certificatePngUrl: String? = null,
    val status: String? = null
)
