/*
 * Read queries for the seminar tables, each DAO also taking BaseDao's replacing insert.
 * CustomerSeminarsDao splits the user's per-run state into marked, booked and finished lists. A
 * run can appear in more than one list, since the three flags are independent columns. Lookups by
 * id return null when no row matches.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.CustomerSeminar
import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.SeminarFolder
import com.synotia.lemon.persistence.SeminarMaterial
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.Venue
import com.synotia.lemon.persistence.dao.BaseDao

@Dao
interface CustomerSeminarsDao : BaseDao<CustomerSeminar> {
    /**
     * These lists hold runs, not seminars; SeminarViewAdapter maps them to seminar ids through
     * SeminarVenuesDao.
     */
    @Query("SELECT * FROM customer_seminar WHERE marked")
    fun getAllMarked(): List<CustomerSeminar>

    @Query("SELECT * FROM customer_seminar WHERE finished")
    fun getAllFinished(): List<CustomerSeminar>

    @Query("SELECT * FROM customer_seminar WHERE booked")
    fun getAllBooked(): List<CustomerSeminar>
}

@Dao
interface SeminarFolderDao : BaseDao<SeminarFolder> {
    @Query("SELECT * FROM seminar_folder WHERE id = :id")
    fun get(id: Int): SeminarFolder?

    @Query("SELECT * FROM seminar_folder ORDER BY id")
    fun getAll(): List<SeminarFolder>
}

@Dao
interface SeminarMaterialDao : BaseDao<SeminarMaterial> {
    /**
     * Materials with visible 0 are left out, even when they belong to the seminar.
     */
    @Query("SELECT * FROM seminar_material WHERE seminarId = :seminarId AND visible ORDER BY id")
    fun getForSeminar(seminarId: Int): List<SeminarMaterial>
}

@Dao
interface SeminarVenuesDao : BaseDao<SeminarVenue> {
    @Query("SELECT * FROM seminar_venue WHERE id = :id")
    fun get(id: Int): SeminarVenue?

    @Query("SELECT * FROM seminar_venue WHERE seminarId = :seminarId ORDER BY startDate")
    fun getAllWithSeminarId(seminarId: Int): List<SeminarVenue>
}

@Dao
interface SeminarsDao : BaseDao<Seminar> {
    @Query("SELECT * FROM seminar WHERE id = :id")
    fun get(id: Int): Seminar?

    @Query("SELECT * FROM seminar ORDER BY id")
    fun getAll(): List<Seminar>

    /**
     * Seminars with a null folderId never match, because = against NULL is not true in SQL.
     */
    @Query("SELECT * FROM seminar WHERE folderId = :folderId ORDER BY id")
    fun getAllWithFolderId(folderId: Int): List<Seminar>
}

@Dao
interface VenueDao : BaseDao<Venue> {
    @Query("SELECT * FROM venue WHERE id = :id")
    fun get(id: Int): Venue?
}
