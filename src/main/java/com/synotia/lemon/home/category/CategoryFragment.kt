/*
 * Shows all assets of one category in a grid and opens an asset when it is clicked. onCreate reads
 * the category id from the arguments and asks the view model to load it. The loaded holder sets
 * the title and installs a new ContentAdapter. The updated holder only pushes fresh data into an
 * adapter that is already installed. onResume calls refreshData once the grid exists, which asks
 * the view model to update, so that path reaches the grid. argBundle builds the arguments that
 * onCreate and refreshData read.
 */
package com.synotia.lemon.home.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.databinding.FragmentCategoryBinding
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.home.adapter.ContentAdapter
import com.synotia.lemon.home.adapter.ContentAdapterData
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.util.isTablet
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class CategoryFragment : BaseFragment() {
    private val viewModel by viewModel<CategoryViewModel>()
    internal val clientConfig by inject<ClientConfig>()
    internal val lemonAssetNavigator by inject<LemonAssetNavigator>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the error only fires when arguments itself
        // is null.
        val categoryId = arguments?.getInt("arg_category")
            ?: error("CATEGORY_ID has to be set")

        // Runs once per fragment creation, not each time the view is rebuilt.
        viewModel.loadData(categoryId)
    }

    /**
     * Non-null only between onCreateView and onDestroyView, which is why the callbacks use safe
     * calls.
     */
    var binding: FragmentCategoryBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCategoryBinding.inflate(inflater, container, false).apply {
            // The column count comes from clientConfig.categoryItems and matches the divisor used
            // for the item width.
            categoryRv.layoutManager = GridLayoutManager(context, clientConfig.categoryItems)
        }

        return requireNotNull(binding).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The as? cast turns an update that arrives before the loaded observer has installed a
        // ContentAdapter into a no-op.
        viewModel.updatedCategorySectionHolder.observe(viewLifecycleOwner) { holder ->
            binding?.categoryRv?.let { rv ->
                (rv.adapter as? ContentAdapter)?.updateData(
                    ContentAdapterData(holder.assets, holder.userContents, holder.finishedIds)
                )
            }
        }
        viewModel.loadedCategorySectionHolder.observe(viewLifecycleOwner) { holder ->
            // Posted so the view already has its measured width
            view.post {
                // The division is integer division before scaling: width 1080, 3 items on a phone
                // gives 1080 / 3 = 360, then 360 * 0.88 = 316.8, truncated to 316.
                val w = (view.width / clientConfig.categoryItems *
                        if (isTablet()) 0.75 else 0.88).toInt()
                binding?.run {
                    // -2 and -1 are the virtual "in progress" and "favorites" categories
                    categoryTitle.text = when (holder.category.id) {
                        -2 -> getString(R.string.content_in_progress_category)
                        -1 -> getString(R.string.content_favorite_category)
                        else -> holder.category.name
                    }
                }
                binding?.run {
                    // Each emission of the loaded holder installs a fresh adapter, replacing any
                    // earlier one.
                    categoryRv.let { rv ->
                        rv.adapter = ContentAdapter(
                            holder.category.id,
                            clientConfig,
                            w,
                            true
                        ) { asset ->
                            if (clientConfig.hasContentNext) {
                                // With hasContentNext, the navigator receives the ordered ids of
                                // the whole category so it can move to neighbouring assets.
                                lemonAssetNavigator.navigateToAsset(
                                    activity?.findViewById<View>(R.id.dialogRoot) as ViewGroup,
                                    holder.category.name,
                                    asset.id,
                                    holder.assets.map { it.id }.toTypedArray(),
                                    forcedOrder = false,
                                    isCourse = asset is Course,
                                    referenceId = (asset as? Asset)?.referenceId,
                                    resources = resources
                                )
                            } else {
                                // Without hasContentNext, only the clicked asset's id is passed,
                                // with no list of neighbouring ids.
                                lemonAssetNavigator.navigateToAsset(
                                    activity?.findViewById<View>(R.id.dialogRoot) as ViewGroup,
                                    holder.category.name,
                                    asset.id,
                                    isCourse = asset is Course,
                                    referenceId = (asset as? Asset)?.referenceId,
                                    resources = resources
                                )
                            }
                        }.apply {
                            // The adapter gets its first data here, through the same updateData
                            // call the update observer uses later.
                            this.updateData(
                                ContentAdapterData(holder.assets, holder.userContents, holder.finishedIds)
                            )
                        }
                    }
                }
            }
        }
    }

    // On return (the grid is loaded), marks may have changed on another screen.
    override fun onResume() {
        super.onResume()
        // On the first resume no adapter is set yet, so only the load started in onCreate runs.
        if (binding?.categoryRv?.adapter != null) refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the views. Posted runnables and observers that run
        // afterwards find null and skip their work.
        binding = null
    }

    fun refreshData() {
        // Unlike onCreate, null arguments here silently skip the refresh instead of failing.
        arguments?.let {
            val categoryId = it.getInt("arg_category")
            viewModel.updateData(categoryId)
        }
    }

    companion object {
        /**
         * parentName may be null. It is stored under a key this class never reads, and the
         * category id goes under the same key onCreate and refreshData read.
         */
        fun argBundle(parentName: String?, categoryId: Int) = Bundle().apply {
            putString("KEY_FRAGMENT_BACK_TITLE", parentName)
            putInt("arg_category", categoryId)
        }
    }
}
