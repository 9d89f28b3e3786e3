/*
 * Declares the app's single Room database, with fifteen entity tables and one abstract accessor
 * per DAO, which Room's generated subclass implements. Converters is registered for the whole
 * database, so Date, ContentType and list fields are stored as converted columns. The version
 * stays 1 and no schema is exported, so any change to an entity needs a version bump and a
 * migration or fallback in the builder. Otherwise Room refuses to open an existing database file
 * whose schema no longer matches.
 */
package com.synotia.lemon.persistence

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CategoryDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.persistence.dao.PointsEarnedForSeminarsDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao
import com.synotia.lemon.persistence.dao.seminar.SeminarMaterialDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import com.synotia.lemon.persistence.dao.seminar.VenueDao

@Database(
    entities = [
        Asset::class, Course::class, Category::class, Certificate::class, Question::class,
        ContentFinished::class, UserContent::class, News::class, Seminar::class, SeminarVenue::class,
        SeminarFolder::class, Venue::class, CustomerSeminar::class, SeminarMaterial::class,
        PointsEarnedForSeminar::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * At database scope the converters apply to every entity field and to every DAO query parameter.
 */
@TypeConverters(Converters::class)
abstract class LemonDatabase : RoomDatabase() {
    /**
     * Each accessor is called once by PersistenceDI, which keeps the returned DAO as a singleton.
     */
    abstract fun assetDao(): AssetDao
    abstract fun courseDao(): CourseDao
    abstract fun categoryDao(): CategoryDao
    abstract fun certificateDao(): CertificateDao
    abstract fun questionDao(): QuestionDao
    abstract fun contentFinishedDao(): ContentFinishedDao
    abstract fun userContentDao(): UserContentDao
    abstract fun newsDao(): NewsDao
    abstract fun seminarsDao(): SeminarsDao
    abstract fun seminarVenuesDao(): SeminarVenuesDao
    abstract fun seminarFolderDao(): SeminarFolderDao
    abstract fun venueDao(): VenueDao
    abstract fun customerSeminarsDao(): CustomerSeminarsDao
    abstract fun seminarMaterialDao(): SeminarMaterialDao
    abstract fun pointsEarnedForSeminarsDao(): PointsEarnedForSeminarsDao
}
