/*
 * Keeps the inflated row as root so the adapter can look up child views in it.
 */
package com.synotia.lemon.seminar.material

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SeminarMaterialVH(val root: View) : RecyclerView.ViewHolder(root)
