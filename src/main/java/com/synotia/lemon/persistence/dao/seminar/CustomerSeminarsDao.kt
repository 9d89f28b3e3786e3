package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.CustomerSeminar
import com.synotia.lemon.persistence.dao.BaseDao

@Dao
interface CustomerSeminarsDao : BaseDao<CustomerSeminar> {
    @Query("SELECT * FROM customer_seminar WHERE marked")
    fun getAllMarked(): List<CustomerSeminar>

    @Query("SELECT * FROM customer_seminar WHERE finished")
    fun getAllFinished(): List<CustomerSeminar>

    @Query("SELECT * FROM customer_seminar WHERE booked")
    fun getAllBooked(): List<CustomerSeminar>
}
