/*
 * Covers the wallet screens: MyWalletActivity's balance, the records list behind it, and top-up on
 * TopupActivity by tier or by a typed amount. Each test logs in as the first seeded user. Expected
 * balances and records are read back from the API, while the top-up totals the screen computes are
 * fixed values. payByWeChat carries a top-up choice to TopupPayActivity through the intent started
 * for result, and the tests inspect that intent's Type and Money. No top-up is ever paid: each pay
 * step ends at a toast, and the balance is checked to be unchanged.
 */
package com.qualanex.runfish.pay

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.api
import com.qualanex.runfish.home.ui.MyWalletActivity
import com.qualanex.runfish.home.ui.TopupActivity
import com.qualanex.runfish.home.ui.TopupDetailActivity
import com.qualanex.runfish.home.ui.TopupPayActivity
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.waitFor
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The wallet's balance and records, and top-up by tier or amount. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @Before
    fun setUp() {
        TestServer.start()
        loginAs("13800000001", "abc123")
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * The balance is kept as the server's string so it can be compared directly with the shown
     * text.
     */
    private fun balance() = runBlocking { api().getUserInfo() }.data!!.money

    @Test
    fun theWalletShowsTheBalanceAndItsRecords() {
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()
        val shown = wallet.findViewById<TextView>(R.id.tvBalance)
        waitFor { shown.text.isNotEmpty() }
        assertEquals(balance(), shown.text.toString())

        wallet.findViewById<View>(R.id.llAccountDetails).performClick()
        // The records screen is built from the intent the wallet started, so it gets the same
        // extras a real start would give it.
        val records = Robolectric.buildActivity(TopupDetailActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        assertEquals(balance(), records.findViewById<TextView>(R.id.tvBalance).text.toString())
        val rows = records.findViewById<RecyclerView>(R.id.recyclerView)
        // Advances the main looper's clock by 300 ms so delayed posts run before the rows are
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // findViewHolderForAdapterPosition returns null until row 0 is laid out, hence the
        // null-safe chain inside the poll.
        waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvBill)?.text?.isNotEmpty() == true }
        // The first entry on page 1 of the server's list is expected as the top row.
        val newest = runBlocking { api().getMoneyList(mutableMapOf("page" to "1")) }.data!!.list[0]
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(newest.memo, row.findViewById<TextView>(R.id.tvBill).text.toString())
        assertEquals(newest.money, row.findViewById<TextView>(R.id.tvMoney).text.toString())
    }

    /** Submits the top-up screen's choice and pays it by WeChat on the pay screen. */
    private fun payByWeChat(topup: TopupActivity): Intent {
        topup.findViewById<View>(R.id.tvSubmit).performClick()
        // The top-up screen starts the pay screen for a result, so the intent is read from that
        // queue.
        val opened = shadowOf(topup).nextStartedActivityForResult.intent
        val pay = Robolectric.buildActivity(TopupPayActivity::class.java, opened).setup().get()
        // Clears earlier toasts so the next waitFor waits for this submit's toast. Without it, the
        // second call would return at once on the first call's toast.
        ShadowToast.reset()
        pay.findViewById<View>(R.id.tvSubmit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return opened
    }

    @Test
    fun aTierOrACustomAmountIsToppedUpWithItsBonus() {
        val before = balance()
        val topup = Robolectric.buildActivity(TopupActivity::class.java).setup().get()
        val total = topup.findViewById<TextView>(R.id.tvTopupAmount)
        waitFor { total.text.isNotEmpty() }
        // With nothing typed, the total reads 55.0, and the submit below goes out as Type 1.
        assertEquals("55.0", total.text.toString())
        val tier = payByWeChat(topup)
        assertEquals(1, tier.getIntExtra("Type", 0))
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast())

        val amount = topup.findViewById<EditText>(R.id.etAmount)
        amount.requestFocus()
        // A lone "." must count as zero, giving 0.0 instead of an error.
        amount.setText(".") // the first key of ".5"
        assertEquals("0.0", total.text.toString())
        amount.setText("120")
        // Typing 120 gives 135.0, so this amount earns a bonus of 135.0 − 120 = 15.
        assertEquals("135.0", total.text.toString())
        val custom = payByWeChat(topup)
        assertEquals(2, custom.getIntExtra("Type", 0))
        // The typed amount is passed on as the raw string, not as the computed total.
        assertEquals("120", custom.getStringExtra("Money"))
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast())
        // Unpaid: the balance stays.
        assertEquals(before, balance())
    }

    @Test
    fun anAmountUnderOneYuanIsRefusedWithTheServersMessage() {
        val topup = Robolectric.buildActivity(TopupActivity::class.java).setup().get()
        waitFor { topup.findViewById<TextView>(R.id.tvTopupAmount).text.isNotEmpty() }
        topup.findViewById<EditText>(R.id.etAmount).apply { requestFocus(); setText("0.5") }
        payByWeChat(topup)
        // The screen accepted 0.5, and the refusal arrived only as the pay step's toast.
        assertEquals("充值金额不能少于1元", ShadowToast.getTextOfLatestToast())
    }
}
