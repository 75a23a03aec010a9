/*
 * Runs the merchant application end to end under Robolectric against TestServer. One test goes
 * from MainActivity through ApplyMerchantsNewActivity, ShopContractActivity and
 * SignContractActivity. It feeds each screen the intent the previous one started and hands results
 * back with receiveResult. The other test fills the one-page ApplyMerchantsActivity, which takes
 * its signature inline. Both tests upload three images through onImagesSelected, wait on the view
 * model's fields, and then read the stored row from TestServer's storeApplies table. The helpers
 * clickable, stroke and findText reach views that have no id.
 */
package com.qualanex.runfish.home

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.qualanex.runfish.MainActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.home.ui.ApplyMerchantsActivity
import com.qualanex.runfish.home.ui.ApplyMerchantsNewActivity
import com.qualanex.runfish.home.ui.SelectCategoryDialogFragment
import com.qualanex.runfish.home.ui.ShopContractActivity
import com.qualanex.runfish.home.ui.SignContractActivity
import com.qualanex.runfish.home.vm.VMApplyMerchants
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.waitFor
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The store status routes an applicant to the application; the form, contract and signature
 * reach `store/enter`, and the status then reads "under review".
 */
@RunWith(RobolectricTestRunner::class)
class MerchantApplyTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * Walks up from this view through its parents and returns the first one with a click listener,
     * so a label inside a list row clicks its row; first throws NoSuchElementException if no view
     * on the chain has a listener.
     */
    private fun View.clickable(): View = generateSequence(this) { it.parent as? View }.first { it.hasOnClickListeners() }

    /**
     * Sends a down, two moves and an up along a diagonal, each 20 ms after the last, with y half
     * of x. For example, index 2 is a move at (120, 60) timed t + 40. The signature views accept
     * this as a drawn stroke.
     */
    private fun View.stroke() {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 150f)
            .forEachIndexed { i, (action, x) -> dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, x / 2, 0)) }
    }

    @Test
    fun applicationThroughContractAndSignatureIsUnderReview() {
        val user = TestServer.newAccount("13611120061")
        AppUtils2.setRegistered(true)
        // The permissions are granted before any screen opens, so the image and address steps
        // below are not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.llApplyMerchants).performClick()
        // The route depends on the store status the server reports, so the test waits for a
        // started activity. Peek leaves the intent in the queue for the assert that follows.
        waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == ApplyMerchantsActivity::class.java.name }
        assertEquals(ApplyMerchantsActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        // The form is built as its own activity without extras; the started intent was already
        // taken off the queue by the assert above.
        val apply = Robolectric.buildActivity(ApplyMerchantsNewActivity::class.java).setup().get()
        apply.findViewById<EditText>(R.id.etShopName).setText("鱼记小馆")
        apply.findViewById<EditText>(R.id.etIDNumber).setText("310101199001011234")
        apply.findViewById<EditText>(R.id.etName).setText("张三")
        apply.findViewById<EditText>(R.id.etContact).setText("13611120061")
        apply.findViewById<View>(R.id.addressTv).performClick()
        // The address screen's reply is delivered by hand: result code 0x190, that is 400, the
        // same value the one-page test passes, with a PoiBean under the Bean extra.
        shadowOf(apply).receiveResult(shadowOf(apply).nextStartedActivityForResult.intent, 0x190,
            Intent().putExtra("Bean", PoiBean("上海市黄浦区", "人民广场", LatLng(31.2304, 121.4737))))

        apply.findViewById<View>(R.id.choseCateTv).performClick()
        // The category dialog's view appears after the fragment is added, so the wait needs both
        // the fragment and its view before the labels can be searched.
        waitFor { apply.supportFragmentManager.fragments.any { it is SelectCategoryDialogFragment && it.view != null } }
        val cates = apply.supportFragmentManager.fragments.first { it is SelectCategoryDialogFragment }.view!!
        // The label is a TextView inside a row, and clickable climbs to the ancestor that holds
        // the listener.
        findText(cates, "超市").clickable().performClick()
        cates.findViewById<View>(R.id.confirm_tv).performClick()
        assertEquals("超市", apply.findViewById<TextView>(R.id.choseCateTv).text.toString())

        val vm = ViewModelProvider(apply).get(VMApplyMerchants::class.java)
        // Each pair is an image view and a lambda that reads the view-model field its upload
        // fills. Reading through the lambda gives a fresh value on every check. The click comes
        // before onImagesSelected so the picked file lands in that view's slot.
        for ((id, uploaded) in listOf<Pair<Int, () -> String>>(R.id.ivLicense to { vm.license },
                R.id.ivIDFront to { vm.idFront }, R.id.ivIDBack to { vm.idBack })) {
            apply.findViewById<View>(id).performClick()
            // The file name carries the view id so the three files stay apart in the cache
            // directory; two bytes are enough content for the upload.
            apply.onImagesSelected(listOf(File(apply.cacheDir, "p$id.png").apply { writeBytes(byteArrayOf(1, 2)) }.path), null)
            waitFor { uploaded().isNotEmpty() }
        }
        apply.findViewById<View>(R.id.btnSubmit).performClick()
        // With every field filled, submit starts the contract screen, and that intent is passed
        // whole to ShopContractActivity below.
        val toContract = shadowOf(apply).nextStartedActivity
        assertEquals(ShopContractActivity::class.java.name, toContract.component?.className)

        val contract = Robolectric.buildActivity(ShopContractActivity::class.java, toContract).setup().get()
        val web = shadowOf(contract.findViewById<WebView>(R.id.webView))
        // The contract text is loaded into the WebView through loadDataWithBaseURL, so a non-null
        // last load means the contract is on screen before signing.
        waitFor { web.lastLoadDataWithBaseURL != null }
        contract.findViewById<View>(R.id.signFl).performClick()
        // The sign screen is started for a result, and its request intent is kept so the result
        // can be delivered back against the same request.
        val toSign = shadowOf(contract).nextStartedActivityForResult
        val sign = Robolectric.buildActivity(SignContractActivity::class.java, toSign.intent).setup().get()
        sign.findViewById<View>(R.id.signView).stroke()
        sign.findViewById<View>(R.id.confirmTv).performClick()
        // Runs the work posted after confirm, so the sign screen has set its result code and
        // intent before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Hands the sign screen's result to the contract screen, as the framework would when the
        // sign screen returns.
        shadowOf(contract).receiveResult(toSign.intent, shadowOf(sign).resultCode, shadowOf(sign).resultIntent)
        contract.findViewById<View>(R.id.btnNext).performClick()
        // The contract screen finishes once the submission is accepted; the toast and the stored
        // row then confirm it.
        waitFor { contract.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // The row is matched by user_id, the id of the account this test created.
        val stored = TestServer.table("storeApplies").first { it["user_id"].asInt == user.user_id }
        assertEquals("鱼记小馆", stored["store_name"].asString)

        // A second tap from the home now meets the applied status and only shows the review toast
        // instead of starting the form.
        main.findViewById<View>(R.id.llApplyMerchants).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "审核中,请稍后" }
        assertEquals("审核中,请稍后", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun onePageApplicationNeedsASignatureThenIsStored() {
        val user = TestServer.newAccount("13611120062")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // As the legacy home's drawer opens it for a store status of 0 or 3: no extras.
        val apply = Robolectric.buildActivity(ApplyMerchantsActivity::class.java).setup().get()
        apply.findViewById<EditText>(R.id.etShopName).setText("鱼记生鲜")
        apply.findViewById<EditText>(R.id.etName).setText("李四")
        apply.findViewById<EditText>(R.id.etContact).setText("13611120062")
        apply.findViewById<EditText>(R.id.etIDNumber).setText("310101199001015678")
        apply.findViewById<View>(R.id.etAddress).performClick()
        // Result code 400 with a PoiBean under Bean answers the address pick, as in the multi-page
        // test.
        shadowOf(apply).receiveResult(shadowOf(apply).nextStartedActivityForResult.intent, 400,
            Intent().putExtra("Bean", PoiBean("上海市黄浦区", "人民广场", LatLng(31.2304, 121.4737))))
        // Takes one more started intent off the queue, so later reads only see what the category
        // and contract clicks start.
        shadowOf(apply).nextStartedActivity

        apply.findViewById<View>(R.id.choseCateTv).performClick()
        val decor = apply.window.decorView
        // The category labels appear in the window after the click; findText throws until the text
        // exists, and runCatching turns that into the wait's condition.
        waitFor { runCatching { findText(decor, "超市") }.isSuccess }
        // In this form one click both picks the category and sets the text; there is no confirm
        // step as in the multi-page dialog.
        findText(decor, "超市").clickable().performClick()
        assertEquals("超市", apply.findViewById<TextView>(R.id.choseCateTv).text.toString())

        // The contract, filled by the server for this account.
        apply.findViewById<View>(R.id.dealTv).performClick()
        // The contract opens as an ArticleActivity whose content extra the server fills for this
        // account, and the account's phone number appearing in it shows that.
        val contract = nextStarted(apply, ArticleActivity::class.java)
        assertTrue(contract.getStringExtra("content")!!.contains("13611120062"))

        val vm = ViewModelProvider(apply).get(VMApplyMerchants::class.java)
        // This is the same upload loop as above, taken in the one-page form's order.
        for ((id, uploaded) in listOf<Pair<Int, () -> String>>(R.id.ivIDFront to { vm.idFront },
                R.id.ivIDBack to { vm.idBack }, R.id.ivLicense to { vm.license })) {
            apply.findViewById<View>(id).performClick()
            apply.onImagesSelected(listOf(File(apply.cacheDir, "a$id.png").apply { writeBytes(byteArrayOf(3, 4)) }.path), null)
            waitFor { uploaded().isNotEmpty() }
        }
        apply.findViewById<View>(R.id.btnSubmit).performClick()
        // Submitting with everything but a signature is refused with the signature toast.
        assertEquals("请签名!", ShadowToast.getTextOfLatestToast())

        // The inline signature view takes the stroke, after which the same submit goes through.
        apply.findViewById<View>(R.id.signView).stroke()
        apply.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { apply.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val stored = TestServer.table("storeApplies").first { it["user_id"].asInt == user.user_id }
        assertEquals("鱼记生鲜", stored["store_name"].asString)
        // The category chosen by its label above is stored as id 2.
        assertEquals("2", stored["store_category_id"].asString)
        assertTrue(stored["signature_image"].asString.isNotEmpty())
    }

    /**
     * Searches depth-first for a TextView whose text equals text exactly. A child search that
     * throws is caught and the next child is tried, so the first match in child order wins.
     * Returning from inside runCatching leaves findText at once with that match, and
     * NoSuchElementException reaches the caller only when no descendant matches.
     */
    private fun findText(root: View, text: String): View {
        if (root is TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) {
            runCatching { return findText(root.getChildAt(i), text) }
        }
        throw NoSuchElementException(text)
    }
}
