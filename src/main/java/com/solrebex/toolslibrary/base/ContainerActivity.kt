/*
 * Hosts a single fragment, named by class in the intent, inside a FrameLayout built in code. The
 * container id is saved across recreation, so a fragment that FragmentManager restores reattaches
 * to the same id and is not added a second time. A back press is first offered to a BasicFragment
 * through interceptBackPressed.
 */
package com.solrebex.toolslibrary.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.solrebex.toolslibrary.library.swaipLayout.SwipeBackActivity
import java.lang.ref.WeakReference

/**
 * description: 片段容器活动
 */
class ContainerActivity : SwipeBackActivity() {

    private var container: ViewGroup? = null
    private var fragmentRef: WeakReference<Fragment>? = null
    private var containerId = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        // The soft-input mode is set before super.onCreate.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
        // On first launch there is no saved state, so the id is NO_ID and a new one gets
        // generated.
        containerId = savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID) ?: View.NO_ID
        initContainer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    protected fun initContainer() {
        container = FrameLayout(this)
        container?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Reusing the saved id lets the restored fragment find its container; generateViewId is
        // used only on first launch.
        container?.id = if (containerId != View.NO_ID) containerId else View.generateViewId()
        containerId = container!!.id
        setContentView(container)
        // A new fragment is created only when none was restored, which prevents duplicates after
        // recreation.
        if (supportFragmentManager.findFragmentById(container!!.id) == null) {
            showFragment(intent)
        }
    }

    protected fun showFragment(intent: Intent?) {
        // A null intent throws a RuntimeException. An empty name throws an
        // IllegalArgumentException, which is not caught below. Only class-lookup and instantiation
        // errors are caught, printed, and leave the screen empty.
        if (intent == null) {
            throw RuntimeException("you must provide a page info to display")
        }
        try {
            val fragmentName = intent.getStringExtra(KEY_FRAGMENT)
            if (fragmentName.isNullOrEmpty()) {
                throw IllegalArgumentException("can not find page fragmentName")
            }
            //Match The PageInfo Fragment
            val fragment =
                Class.forName(fragmentName).newInstance() as Fragment
            val args = intent.getBundleExtra(KEY_BUNDLE)
            if (args != null) {
                fragment.arguments = args
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(container!!.id, fragment)
            transaction.commitAllowingStateLoss()
            // Held weakly, so this reference does not keep the fragment alive.
            fragmentRef = WeakReference<Fragment>(fragment)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(container!!.id)
        // If interceptBackPressed returns true, the fragment has consumed the press and the
        // activity stays open.
        if (fragment is BasicFragment) {
            if (!fragment.interceptBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    companion object {

        /**
         * Intent extra keys: the fragment's class name and the Bundle set as its arguments.
         */
        const val KEY_FRAGMENT = "fragment"
        const val KEY_BUNDLE = "bundle"
        private const val KEY_CONTAINER_ID = "container_id"
    }
}
