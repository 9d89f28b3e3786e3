/*
 * Gson targets for the server's JSON. Apart from TestAnswer, which NetworkManager sends rather
 * than reads, every field has a default. Each of those classes therefore has a no-argument
 * constructor, and a key missing from the answer keeps its default instead of becoming null.
 */
package com.synotia.lemon.network.model

import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.CustomerSeminar
import com.synotia.lemon.persistence.News
import com.synotia.lemon.persistence.PointsEarnedForSeminar
import com.synotia.lemon.persistence.Question
import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.SeminarFolder
import com.synotia.lemon.persistence.SeminarMaterial
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.Venue

/**
 * A refusal comes back with a null token, and its message, when present, is shown to the user as
 * it stands.
 */
data class LoginAnswer(val token: String? = null, val message: String? = null)

// minVersion: the lowest version code served
data class Bootstrap(val minVersion: Int = 0, val contentVersion: Int = 0, val seminarsEnabled: Boolean = false)

/**
 * One answered question and its selection, sent inside test results and certificate requests.
 */
data class TestAnswer(val questionId: Int, val selected: List<Int>)

/**
 * The whole content set, written table by table in one transaction by
 * LoginPresenter.downloadContent.
 */
data class ContentData(
    val categories: List<Category> = emptyList(),
    val assets: List<Asset> = emptyList(),
    val courses: List<Course> = emptyList(),
    val questions: List<Question> = emptyList(),
    val news: List<News> = emptyList(),
    val seminarFolders: List<SeminarFolder> = emptyList(),
    val seminars: List<Seminar> = emptyList(),
    val seminarVenues: List<SeminarVenue> = emptyList(),
    val venues: List<Venue> = emptyList(),
    val customerSeminars: List<CustomerSeminar> = emptyList(),
    val seminarMaterials: List<SeminarMaterial> = emptyList(),
    val pointsEarnedForSeminars: List<PointsEarnedForSeminar> = emptyList(),
    val contentFinished: List<ContentFinished> = emptyList(),
    val userContents: List<UserContent> = emptyList()
)
