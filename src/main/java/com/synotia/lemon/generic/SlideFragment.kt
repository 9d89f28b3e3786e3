/*
 * A Fragment subclass that adds nothing and is open for others to extend.
 */
package com.synotia.lemon.generic

import androidx.fragment.app.Fragment

open class SlideFragment : Fragment()
