package com.synotia.lemon.persistence

import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao

class ContentRepository(
    private val assetDao: AssetDao,
    private val contentFinishedDao: ContentFinishedDao
) {
    /**
     * Only rows with visible set are returned, ordered by id, so hidden assets never reach the
     * caller.
     */
    fun visibleAssetsForCourse(courseId: Int): List<Asset> = assetDao.visibleForCourse(courseId)

    /**
     * The ids of the given assets that the user has finished.
     */
    fun getFinishedIds(assets: List<Asset>): List<Int> = contentFinishedDao.finishedIds(assets.map { it.id })
}
