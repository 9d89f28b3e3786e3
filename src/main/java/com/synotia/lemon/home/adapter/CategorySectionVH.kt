/*
 * A plain holder; binding code looks its child views up by id.
 */
package com.synotia.lemon.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CategorySectionVH(val view: View) : RecyclerView.ViewHolder(view)
