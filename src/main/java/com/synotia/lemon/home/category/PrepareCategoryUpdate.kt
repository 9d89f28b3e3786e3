package com.synotia.lemon.home.category

/**
 * An update waits for the category's first load, so that it is published after it.
 */
suspend fun prepareCategoryUpdate(viewModel: CategoryViewModel) {
    // A null job means no load was started, and this returns at once.
    viewModel.mmLoadingCategoryJob?.join()
}
