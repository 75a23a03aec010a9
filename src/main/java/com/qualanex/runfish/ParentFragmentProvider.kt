/*
 * Function object that returns the fragment passed to its constructor, unchanged.
 */
package com.qualanex.runfish

import androidx.fragment.app.Fragment

internal class ParentFragmentProvider(
    private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
