/*
 * Lists the stored news as links, each opening the item's detail screen through LemonNavigator.
 */
package com.synotia.lemon.news.list

import com.synotia.lemon.R
import com.synotia.lemon.generic.ColumnFragment
import com.synotia.lemon.generic.link
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.dao.NewsDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * The stored news, newest first; each opens its page.
 */
class NewsListFragment : ColumnFragment() {
    private val newsDao: NewsDao by inject()
    private val lemonNavigator: LemonNavigator by inject()

    /**
     * Reads the news on the IO dispatcher, then builds the links back on the calling context.
     */
    override suspend fun views() = withContext(Dispatchers.IO) { newsDao.getAll() }.map { news ->
        link(news.title) { lemonNavigator.navigateToNewsDetail(getString(R.string.nav_news), news.id) }
    }
}
