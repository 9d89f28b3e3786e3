/*
 * Binds one category's contents into fixed-width cells, each showing a title, an icon and a state
 * line. The rows come from the ContentAdapterData last passed to updateData, and a tapped cell
 * hands its content to onClick.
 */
package com.synotia.lemon.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.view.iconResourceByContentType

/**
 * A category's contents, each as wide as singleAssetWidth, with the user's state: finished or
 * the progress made.
 */
class ContentAdapter(
    val categoryId: Int,
    clientConfig: ClientConfig,
    private val singleAssetWidth: Int,
    grid: Boolean = false,
    private val onClick: (Content) -> Unit
) : RecyclerView.Adapter<CategorySectionVH>() {
    /**
     * Empty until the first updateData, so the list shows no cells before then.
     */
    private var data = ContentAdapterData(emptyList(), emptyList(), emptyList())

    fun updateData(data: ContentAdapterData) {
        this.data = data
        // No diff is computed, so every visible cell is bound again.
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.assets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategorySectionVH(
        LayoutInflater.from(parent.context).inflate(R.layout.rv_item_content, parent, false).apply {
            // Overrides the layout's own width so each cell is singleAssetWidth pixels wide.
            layoutParams.width = singleAssetWidth
        }
    )

    override fun onBindViewHolder(holder: CategorySectionVH, position: Int) {
        val content = data.assets[position]
        val view = holder.view
        view.findViewById<TextView>(R.id.contentTitle).text = content.title
        // Assets take the icon of their content type; any other Content, such as a Course, takes
        // the course icon.
        view.findViewById<ImageView>(R.id.contentIcon).setImageResource(
            if (content is Asset) iconResourceByContentType(content.contentType) else R.drawable.seminar_icon_course
        )
        // Progress is looked up only for assets; a course, or an asset without a progress record,
        // counts as 0.0.
        val progress = data.userContents.firstOrNull { it.contentId == content.id && content is Asset }?.progress ?: 0.0
        // Finished wins over progress; otherwise a progress of 0.374 is shown as 37 in the
        // progress text, truncated, and no progress leaves the line empty.
        view.findViewById<TextView>(R.id.contentState).text = when {
            content is Asset && content.id in data.finishedIds -> view.context.getString(R.string.content_finished)
            progress > 0 -> view.context.getString(R.string.content_progress, (progress * 100).toInt())
            else -> null
        }
        view.setOnClickListener { onClick(content) }
    }
}
