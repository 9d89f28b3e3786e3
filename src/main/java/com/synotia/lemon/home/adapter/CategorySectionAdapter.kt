/*
 * Shows a vertical list of category sections, each with a title, a "show all" link and a
 * horizontal slider of contents that snaps to its start edge. One ContentAdapter per section is
 * built up front in init, in the same order as items, so onBindViewHolder can pick a section's
 * adapter by its position. updateContentAdapters pushes fresh data into those existing adapters,
 * matched by category id. It cannot add sections.
 */
package com.synotia.lemon.home.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.Content

class CategorySectionAdapter(
    private val items: List<CategorySectionHolder>,
    private val clientConfig: ClientConfig,
    private val singleAssetWidth: Int,
    private val onCategoryClicked: (Category) -> Unit,
    private val onAssetClicked: (category: Category, items: List<Content>, asset: Content) -> Unit
) : RecyclerView.Adapter<CategorySectionVH>() {

    /**
     * Parallel to items: the adapter at index i belongs to items[i].
     */
    private val contentAdapters = mutableListOf<ContentAdapter>()

    init {
        items.forEach {
            // The click lambda captures the section, so a click reports that section's category
            // and full asset list along with the clicked asset.
            contentAdapters += ContentAdapter(it.category.id, clientConfig, singleAssetWidth) { asset ->
                onAssetClicked(it.category, it.assets, asset)
            }.also { a ->
                a.updateData(ContentAdapterData(it.assets, it.userContents, it.finishedIds))
            }
        }
    }

    fun updateContentAdapters(newItems: List<CategorySectionHolder>) {
        // Matching is by id, not position: an id with no adapter is skipped, and if two sections
        // share an id only the first adapter found is updated.
        newItems.forEach { section ->
            contentAdapters.find { it.categoryId == section.category.id }?.updateData(
                ContentAdapterData(section.assets, section.userContents, section.finishedIds)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategorySectionVH {
        return CategorySectionVH(
            LayoutInflater.from(parent.context).inflate(R.layout.rv_item_category_section, parent, false)
        ).apply {
            // The inner slider has no item animator, so data updates redraw without change
            // animations.
            view.findViewById<RecyclerView>(R.id.content_slider_rv).itemAnimator = null
        }
    }

    override fun onBindViewHolder(holder: CategorySectionVH, position: Int) {
        val item = items[position]

        holder.view.findViewById<TextView>(R.id.content_slider_title).text = item.category.name
        holder.view.findViewById<TextView>(R.id.content_slider_show_all).setOnClickListener {
            onCategoryClicked(item.category)
        }

        holder.view.findViewById<RecyclerView>(R.id.content_slider_rv).apply {
            // Reusing the prebuilt adapter keeps a section's data when its row is recycled.
            adapter = contentAdapters[position]

            // SnapHelper.attachToRecyclerView throws if the view already has a fling listener, so
            // clearing it lets a recycled row take a new snap helper on every bind.
            onFlingListener = null
            GravitySnapHelper(Gravity.START).attachToRecyclerView(this)
            layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
        }
    }

    override fun getItemCount() = items.size
}
