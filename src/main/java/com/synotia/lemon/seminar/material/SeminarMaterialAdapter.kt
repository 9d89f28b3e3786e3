/*
 * Binds a nullable list of SeminarMaterial to rows of item_seminar_material. Each row shows
 * "title1 | title2" and an icon, and a tap on the row goes to MaterialManager.openMaterial with
 * the dialogRoot given at construction. Assigning items does not by itself notify the adapter of a
 * change.
 */
package com.synotia.lemon.seminar.material

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.SeminarMaterial
import com.synotia.lemon.view.iconResourceByContentType

/**
 * Verwaltet die Materialien. Hält Infos, woraus Assetobjekte zum download/öffnen zusammengesetzt
 * werden können.
 */

class SeminarMaterialAdapter(
    private val context: Context,
    private val materialManager: MaterialManager,
    private val dialogRoot: ViewGroup,
    ) : RecyclerView.Adapter<SeminarMaterialVH>() {

    /**
     * A null list is treated as empty, so getItemCount returns 0 until a list is set.
     */
    var items: List<SeminarMaterial>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeminarMaterialVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_seminar_material, parent, false)
        return SeminarMaterialVH(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: SeminarMaterialVH, position: Int) {
        items?.let { seminarMaterials ->
            seminarMaterials[position]?.let {material ->
                val title = "${material.title1} | ${material.title2}"
                // Icon priority follows openMaterial: course id first, then content id, and only
                // otherwise the icon for the content type.
                val iconId = if (material.courseId != null) {
                    R.drawable.seminar_icon_course
                } else if (material.contentId != null) {
                    R.drawable.seminar_icon_content
                } else {
                    iconResourceByContentType(ContentType.fromInt(material.contentType))
                }
                // Child views are looked up on the holder's root at every bind.
                holder.root.findViewById<ImageView>(R.id.seminar_material_icon).setImageResource(iconId)
                holder.root.findViewById<TextView>(R.id.seminar_material_text).text = title
                // The listener is replaced on every bind, so a recycled row opens the material it
                // currently shows.
                holder.root.setOnClickListener {
                    materialManager.openMaterial(material, dialogRoot)
                }
            }
        }
    }
}
