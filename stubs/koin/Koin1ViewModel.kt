/*
 * Stand-in for Koin 1's viewModel() delegate for fragments, which Koin 2.2.3 keeps in another
 * package; it hands on to Koin 2.2.3's.
 */
package org.koin.android.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel as koinViewModel

inline fun <reified T : ViewModel> Fragment.viewModel(): Lazy<T> = koinViewModel()
