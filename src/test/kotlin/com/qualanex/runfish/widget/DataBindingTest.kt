/*
 * The first test reaches the home's send tab through launchHome, the MainFragment in flMain and
 * the child fragment whose Type argument is 2. It reads that fragment's binding with
 * DataBindingUtil.getBinding, which gives null unless the view was bound through data binding. The
 * second test inflates three layouts directly and compares field ids.
 */
package com.qualanex.runfish.widget

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.qualanex.runfish.MainFragment
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.databinding.ActivityOrderEvaluateBinding
import com.qualanex.runfish.databinding.PublishHomeOrderQuFragmentNewBinding
import com.qualanex.runfish.databinding.PublishHomeOrderSongFragmentBinding
import com.qualanex.runfish.databinding.PublishHomeOrderSongFragmentNewBinding
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.launchHome
import com.qualanex.runfish.address.ui.SongQuAddressActivity
import com.qualanex.runfish.publishorder.ui.frag.PublishOrderChildSongFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Data binding: the home's send tab is bound through the runtime's mapper, shows the located
 * address, and its bound click handler opens the pickup form; fields named for an id hold that
 * id's view.
 */
@RunWith(RobolectricTestRunner::class)
class DataBindingTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun sendTabIsBoundAndOpensThePickupForm() {
        TestServer.login()
        val activity = launchHome()
        val home = activity.supportFragmentManager.findFragmentById(R.id.flMain) as MainFragment
        // first throws if no child fragment carries Type 2, which fails the test before any
        // binding is read.
        val send = home.childFragmentManager.fragments.filterIsInstance<PublishOrderChildSongFragment>().first { it.arguments?.getInt("Type") == 2 }
        val binding = DataBindingUtil.getBinding<PublishHomeOrderSongFragmentNewBinding>(send.requireView())!!
        assertEquals(AppUtils2.getLocation().address, binding.tvStartTitle.text.toString())

        // Tapping the bound start area starts SongQuAddressActivity with Type 2 and click_code 1.
        binding.llStart.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SongQuAddressActivity::class.java.name, next.component?.className)
        assertEquals(2, next.getIntExtra("Type", 0))
        assertEquals(1, next.getIntExtra("click_code", 0))
    }

    @Test
    fun namedFieldsHoldTheViewsOfTheirIds() {
        // Inflates with the app's theme, so themed attributes in the layouts resolve without an
        // activity.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // A null parent with attachToParent false gives a detached binding, which is enough to
        // check field ids.
        val evaluate = DataBindingUtil.inflate<ActivityOrderEvaluateBinding>(inflater, R.layout.activity_order_evaluate, null, false)
        // The field radioButtonYes has a different name from its id rbFormalYes, yet must hold
        // that view.
        assertEquals(R.id.rbFormalYes, evaluate.radioButtonYes.id)
        val take = DataBindingUtil.inflate<PublishHomeOrderQuFragmentNewBinding>(inflater, R.layout.publish_home_order_qu_fragment_new, null, false)
        assertEquals(R.id.startIv, take.startIv.id)
        val send = DataBindingUtil.inflate<PublishHomeOrderSongFragmentBinding>(inflater, R.layout.publish_home_order_song_fragment, null, false)
        assertEquals(R.id.startIv, send.startIv.id)
    }
}
