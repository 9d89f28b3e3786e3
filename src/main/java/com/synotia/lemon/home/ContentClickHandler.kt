/*
 * Serves as the click callback for home content items and opens the tapped content through the
 * fragment's navigator, anchored to the activity's dialog root view.
 */
package com.synotia.lemon.home

import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course

/**
 * A function object taking a category, its sibling contents and the tapped content. Asset items
 * pass their referenceId, and other contents pass null.
 */
internal class ContentClickHandler(
    private val fragment: HomeFragment,
    private val recyclerView: RecyclerView
) : (Category, List<Content>, Content) -> Unit {

    override fun invoke(
        category: Category,
        otherAssetsInCategory: List<Content>,
        content: Content
    ) {
        // With hasContentNext, the IDs of the other contents in the category go to the navigator;
        // otherwise that list is left out.
        if (fragment.clientConfig.hasContentNext) {
            fragment.lemonAssetNavigator.navigateToAsset(
                fragment.activity?.findViewById(R.id.dialogRoot)!!,
                category.name,
                content.id,
                otherAssetsInCategory.map { it.id }.toTypedArray(),
                false,
                isCourse = content is Course,
                referenceId = (content as? Asset)?.referenceId,
                resources = recyclerView.resources
            )
        } else {
            // The !! on dialogRoot throws if the fragment is detached or the view is missing.
            fragment.lemonAssetNavigator.navigateToAsset(
                fragment.activity?.findViewById(R.id.dialogRoot)!!,
                category.name,
                content.id,
                isCourse = content is Course,
                referenceId = (content as? Asset)?.referenceId,
                resources = recyclerView.resources
            )
        }
    }
}
