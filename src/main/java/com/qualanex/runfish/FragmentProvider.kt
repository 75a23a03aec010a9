/*
 * Function object that returns the fragment it was built with.
 */
package com.qualanex.runfish

import androidx.fragment.app.Fragment

internal class FragmentProvider(
    private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return this.fragment
    }
}
