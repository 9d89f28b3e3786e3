/*
 * Room entities for the learning content: assets, courses and the categories that group them.
 * Asset and Course share the Content interface, so lists such as ContentAdapter's can hold both
 * and tell them apart with is Asset.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.synotia.lemon.network.model.ContentType
import java.util.Date

/**
 * Assets and courses are stored in separate tables, so an id alone does not say which table it
 * belongs to.
 */
interface Content {
    val id: Int
    val title: String?
}

/**
 * The key is the server's id, not a generated one; categoryId or courseId place the asset in a
 * category or a course.
 */
@Entity(tableName = "asset")
data class Asset(
    @PrimaryKey override val id: Int = 0,
    override val title: String? = null,
    val categoryId: Int? = null,
    val courseId: Int? = null,
    val visible: Boolean = true,
    val contentType: ContentType? = null,
    val contentTypeId: Int = 0,
    // the seminar a SEMINAR_REFERENCE points to
    val referenceId: Int? = null,
    val points: Int? = null,
    val testTriesCount: Int? = null,
    // days to wait between two tries of a test
    val testTriesInterval: Int? = null,
    // minutes, 0 for no limit
    val testTime: Int? = null,
    val minRightAnswers: Int? = null,
    val testTriesUsed: Int = 0,
    val lastTestFinished: Long? = null,
    val contentTitle: String? = null,
    val contentFileName: String? = null,
    val comment: String? = null,
    val contentUrl: String? = null,
    val streamingUrl: String? = null,
    val fileSize: Long? = null,
    val fileDuration: String? = null,
    val createdDate: Date? = null,
    val modifiedDate: Date? = null
) : Content

/**
 * A course in a category, with its own points and test limits.
 */
@Entity(tableName = "course")
data class Course(
    @PrimaryKey override val id: Int = 0,
    override val title: String? = null,
    val description: String? = null,
    val categoryId: Int? = null,
    val visible: Boolean = true,
    val points: Int? = null,
    val pointsForCertificate: Int? = null,
    val testTime: Int? = null,
    val testTriesInterval: Int? = null,
    val minRightAnswers: Int? = null
) : Content

/**
 * Assets and courses point to a category through their categoryId.
 */
@Entity(tableName = "category")
data class Category(
    @PrimaryKey val id: Int = 0,
    val name: String? = null,
    val visible: Boolean = true
)
