/*
 * Room DAOs for content, user progress, certificates, news, questions and seminar points. Each
 * extends BaseDao for its replacing insert and adds blocking read queries, so callers run them off
 * the main thread. Boolean columns such as visible and training are tested bare in SQL, where
 * SQLite treats any non-zero value as true.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.News
import com.synotia.lemon.persistence.PointsEarnedForSeminar
import com.synotia.lemon.persistence.Question
import com.synotia.lemon.persistence.UserContent

/**
 * The insert every table needs when content data is stored: a newer row replaces the stored one.
 */
interface BaseDao<T> {
    /**
     * REPLACE deletes the conflicting row and inserts the whole new object. A column updated
     * locally, such as Asset's testTriesUsed through setTestFinished, therefore takes whatever
     * value the incoming object carries.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<T>)
}

@Dao
interface AssetDao : BaseDao<Asset> {
    @Query("SELECT * FROM asset WHERE id = :id")
    fun get(id: Int): Asset?

    @Query("SELECT * FROM asset WHERE categoryId = :categoryId AND visible ORDER BY id")
    fun visibleForCategory(categoryId: Int): List<Asset>

    /**
     * ORDER BY id keeps list order stable between calls, and invisible assets are left out.
     */
    @Query("SELECT * FROM asset WHERE courseId = :courseId AND visible ORDER BY id")
    fun visibleForCourse(courseId: Int): List<Asset>

    /**
     * Records one more try of the asset's test, finished at time (ms).
     */
    @Query("UPDATE asset SET testTriesUsed = testTriesUsed + 1, lastTestFinished = :time WHERE id = :id")
    fun setTestFinished(id: Int, time: Long)
}

@Dao
interface CategoryDao : BaseDao<Category> {
    @Query("SELECT * FROM category WHERE visible ORDER BY id")
    fun getVisible(): List<Category>
}

@Dao
interface CertificateDao : BaseDao<Certificate> {
    @Query("SELECT * FROM certificate ORDER BY id")
    fun getAll(): List<Certificate>

    /**
     * An asset or course can have several certificates; only the one with the highest id is
     * returned, and null when there is none.
     */
    @Query("SELECT * FROM certificate WHERE assetId = :assetId ORDER BY id DESC LIMIT 1")
    fun getForAsset(assetId: Int): Certificate?

    @Query("SELECT * FROM certificate WHERE courseId = :courseId ORDER BY id DESC LIMIT 1")
    fun getForCourse(courseId: Int): Certificate?
}

@Dao
interface ContentFinishedDao : BaseDao<ContentFinished> {
    @Query("SELECT * FROM content_finished WHERE contentId = :contentId")
    fun get(contentId: Int): ContentFinished?

    @Query("SELECT contentId FROM content_finished")
    fun allIds(): List<Int>

    /**
     * Returns just those given ids that have a finished row, so ids without one are dropped. The
     * result follows table order, not input order.
     */
    @Query("SELECT contentId FROM content_finished WHERE contentId IN (:contentIds)")
    fun finishedIds(contentIds: List<Int>): List<Int>
}

@Dao
interface CourseDao : BaseDao<Course> {
    @Query("SELECT * FROM course WHERE id = :id")
    fun get(id: Int): Course?

    @Query("SELECT * FROM course WHERE visible ORDER BY id")
    fun getAllVisible(): List<Course>

    @Query("SELECT * FROM course WHERE categoryId = :categoryId AND visible ORDER BY id")
    fun visibleForCategory(categoryId: Int): List<Course>
}

@Dao
interface NewsDao : BaseDao<News> {
    /**
     * SQLite sorts NULL below every value, so news with no date come last in this descending
     * order.
     */
    @Query("SELECT * FROM news ORDER BY date DESC")
    fun getAll(): List<News>
}

@Dao
interface PointsEarnedForSeminarsDao : BaseDao<PointsEarnedForSeminar> {
    /**
     * A property backed by a query, so every read of all runs the query again.
     */
    @get:Query("SELECT * FROM points_earned_for_seminar")
    val all: List<PointsEarnedForSeminar>
}

@Dao
interface QuestionDao : BaseDao<Question> {
    @Query("SELECT * FROM question WHERE contentId = :contentId ORDER BY id")
    fun getQuestionsForContent(contentId: Int): List<Question>

    /**
     * Because training is a stored flag, NOT training selects certification questions and the bare
     * flag selects training ones. Content-test questions with a null courseId match neither query.
     */
    @Query("SELECT * FROM question WHERE courseId = :courseId AND NOT training ORDER BY id")
    fun getQuestionsForCourse(courseId: Int): List<Question>

    @Query("SELECT * FROM question WHERE courseId = :courseId AND training ORDER BY id")
    fun getTrainingQuestionsForCourse(courseId: Int): List<Question>
}

@Dao
interface UserContentDao : BaseDao<UserContent> {
    @Query("SELECT * FROM user_content")
    fun getAll(): List<UserContent>
}
