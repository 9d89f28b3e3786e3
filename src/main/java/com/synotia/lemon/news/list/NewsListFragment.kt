package com.synotia.lemon.news.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.generic.column
import com.synotia.lemon.generic.label
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.dao.NewsDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * The stored news, newest first; each opens its page.
 */
class NewsListFragment : BaseFragment() {
    private val newsDao: NewsDao by inject()
    private val lemonNavigator: LemonNavigator by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) { newsDao.getAll() }.map { news ->
                label(news.title, 18f).apply {
                    setPadding(0, 24, 0, 24)
                    setOnClickListener { lemonNavigator.navigateToNewsDetail(getString(R.string.nav_news), news.id) }
                }
            }
            (view as ViewGroup).addView(column(*items.toTypedArray()))
        }
    }
}
