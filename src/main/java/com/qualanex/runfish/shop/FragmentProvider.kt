/*
 * Hands back the fragment given at construction, the same instance on every call.
 */
package com.qualanex.runfish.shop

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
