/*
 * Holds what one home row needs: a category, its contents, the user's progress records and the
 * finished ids; ContentAdapterData is the same without the category.
 */
package com.synotia.lemon.home.adapter

import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.UserContent

data class CategorySectionHolder(
    val category: Category,
    val assets: List<Content>,
    val userContents: List<UserContent>,
    val finishedIds: List<Int>
)

data class ContentAdapterData(
    val assets: List<Content>,
    val userContents: List<UserContent>,
    val finishedIds: List<Int>
)
