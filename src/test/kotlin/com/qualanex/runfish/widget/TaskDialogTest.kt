/*
 * Runs the help-buy order screen under Robolectric against TestServer and drives the tip and time
 * dialogs it opens. Each test checks what a dialog writes back into the screen's labels and into
 * the order request held by PublishOrderViewModel. setUp starts the server and marks the app
 * registered before each test, and tearDown resets the server afterwards. Each test logs in before
 * building the activity, so the login must come first. The tip dialog is found by its class-name
 * tag or through shownDialog; the day wheel of the time dialog is turned with raw touch events.
 */
package com.qualanex.runfish.widget

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.publishorder.ui.HelpMaiNewActivity
import com.qualanex.runfish.publishorder.vm.PublishOrderViewModel
import com.qualanex.runfish.shownDialog
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.dialog.TaskTimeNewDialog
import com.qualanex.runfish.widget.dialog.TipInputCostDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/** The tip and time dialogs opened from the help-buy screen hand their values back to the screen. */
@RunWith(RobolectricTestRunner::class)
class TaskDialogTest {
    @Before
    fun setUp() {
        TestServer.start()
        AppUtils2.setRegistered(true)
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun tipDialogReturnsTheTipToTheOrderScreen() {
        TestServer.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), HelpMaiNewActivity::class.java).putExtra("goodsType", "-1")
        val activity = Robolectric.buildActivity(HelpMaiNewActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.llTip).performClick()
        val tag = TipInputCostDialog::class.java.name
        // The dialog's view may not exist right after the click, so the test waits until the
        // fragment under its class-name tag has one; requireView on the next line depends on that.
        waitFor { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
        dialog.findViewById<EditText>(R.id.etDialogInput).setText("5")
        dialog.findViewById<View>(R.id.confirmTv).performClick()
        waitFor { activity.findViewById<TextView>(R.id.tvTip).text.isNotEmpty() }
        assertEquals("5", activity.findViewById<TextView>(R.id.tvTip).text.toString())

        // A tip set back to 0 takes the tip off the order.
        activity.findViewById<View>(R.id.llTip).performClick()
        val again = activity.shownDialog<TipInputCostDialog>().requireView()
        again.findViewById<EditText>(R.id.etDialogInput).setText("0")
        again.findViewById<View>(R.id.confirmTv).performClick()
        // No wait here: the empty label and zero service_fee are expected as soon as the confirm
        // click returns.
        assertEquals("", activity.findViewById<TextView>(R.id.tvTip).text.toString())
        assertEquals(0.0, ViewModelProvider(activity)[PublishOrderViewModel::class.java].reqPreOrder.service_fee)
    }

    @Test
    fun timeDialogReturnsTheDayAfterTomorrowToTheOrderScreen() {
        TestServer.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), HelpMaiNewActivity::class.java).putExtra("goodsType", "-1")
        val activity = Robolectric.buildActivity(HelpMaiNewActivity::class.java, intent).setup().get()
        activity.llHelpTime.performClick()
        val time = activity.shownDialog<TaskTimeNewDialog>().requireView()
        val day = time.findViewById<NumberPickerView>(R.id.npvDay)
        // Two taps on the row below the middle turn the wheel from today to the day after tomorrow.
        repeat(2) {
            // DOWN and UP land on the same point, so the picker sees no drag and takes the tap
            // rule. For a wheel showing three rows, y = 5h/6 gives floor(2.5) − 1 = 1 step per
            // tap, so two taps move from today to two days ahead.
            day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, day.height * 5f / 6, 0))
            day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, day.height * 5f / 6, 0))
        }
        time.findViewById<View>(R.id.tvDialogConfirm).performClick()
        assertEquals("后天 00:01", activity.tvHelpTime.text.toString())
        // starttime is compared in whole seconds: local time two days ahead at 00:01:00, with
        // milliseconds dropped by the integer division and the result narrowed to Int.
        val dayAfterTomorrow = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 2); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 1); set(Calendar.SECOND, 0)
        }.timeInMillis / 1000
        assertEquals(dayAfterTomorrow.toInt(), ViewModelProvider(activity)[PublishOrderViewModel::class.java].reqPreOrder.starttime)
    }
}
