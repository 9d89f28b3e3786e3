/*
 * Shows the home screen as a vertical list of category sections, built once the repository's
 * visible categories have loaded after the view exists. The adapter gets each content cell's
 * width, a category click that opens that category, and a ContentClickHandler for contents. The
 * adapter field is the shared state: it is null until the first load finishes and again after the
 * view is destroyed, so onResume only refreshes a list that is already shown.
 */
package com.synotia.lemon.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.home.adapter.CategorySectionAdapter
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.OverviewRepository
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class HomeFragment : BaseFragment() {
    internal val clientConfig: ClientConfig by inject()
    internal val lemonAssetNavigator: LemonAssetNavigator by inject()
    private val overviewRepository: OverviewRepository by inject()
    private var adapter: CategorySectionAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view as RecyclerView
        // Launched in the view's lifecycle scope, so the load is cancelled with the view instead
        // of writing into a destroyed one.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter = CategorySectionAdapter(
                overviewRepository.getVisibleCategoryHoldersAsync().await(),
                clientConfig,
                (resources.displayMetrics.widthPixels * 0.4).toInt(),
                { lemonAssetNavigator.lemonNavigator.navigateToCategory(getString(R.string.nav_home), it.id) },
                ContentClickHandler(this@HomeFragment, recyclerView)
            )
            recyclerView.adapter = adapter
        }
    }

    // finished and progress marks may have changed on another screen
    override fun onResume() {
        super.onResume()
        // There is nothing to refresh before the first load has set the adapter.
        val adapter = adapter ?: return
        lifecycleScope.launch { adapter.updateContentAdapters(overviewRepository.getVisibleCategoryHoldersAsync().await()) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }
}
