package com.synotia.lemon.generic

import android.content.Context
import com.synotia.lemon.R

object Simple {
    /**
     * The ids of the navigation entries this client lists, in their order.
     */
    var navigationElements: List<Int> = emptyList()
        private set

    /**
     * Must run before LemonActivity builds its navigation; an entry without an id reads 0.
     */
    fun checkFeatures(context: Context) {
        context.resources.obtainTypedArray(R.array.navigationElements).run {
            navigationElements = (0 until length()).map { getResourceId(it, 0) }
            recycle()
        }
    }
}
