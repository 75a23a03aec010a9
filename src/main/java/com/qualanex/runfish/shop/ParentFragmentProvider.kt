/*
 * Returns the fragment it was built with, unchanged, each time it is called.
 */
package com.qualanex.runfish.shop

import androidx.fragment.app.Fragment

class ParentFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
