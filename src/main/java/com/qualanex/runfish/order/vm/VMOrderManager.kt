/*
 * Holds the order comment form state and runs order requests through OrderRepository, posting each
 * result into its own LiveData or event. Every public request method wraps one repository call in
 * launchRequest, which hands it to BaseViewModel.request with an optional loading style. Callers
 * fill orderNo, star, tagIds, formal, image and content before calling either submit method.
 * orderNo is lateinit, so reading it before assignment throws. A failed form check shows a toast
 * and returns without sending anything.
 */
package com.qualanex.runfish.order.vm

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.bean.CommentTag
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.SingleLiveEvent
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.showToast

class VMOrderManager : BaseViewModel() {

    /**
     * Only the shop comment log uses this tag; the rider comment log uses a literal tag.
     */
    private val logTag = VMOrderManager::class.java.name

    private val repo = OrderRepository(this)

    /**
     * Restricts the target LiveData to BasicResultProvider results and forwards the builder block
     * to request by name.
     */
    private inline fun <reified T : BasicResultProvider<*>> launchRequest(
        liveData: MutableLiveData<T>,
        noinline block: RequestLaunch<T>.() -> Unit
    ) = request(liveData, block = block)

    /**
     * 记录订单id
     */
    lateinit var orderNo: String

    /**
     * 打分星级
     */
    var star = 5

    /**
     * 标签
     */
    val tagIds = mutableListOf<Int>()

    /**
     * 是否穿工装
     */
    var formal = -1

    /**
     * 评价图片
     */
    var image: String? = null

    /**
     * 评价
     */
    var content: String? = null

    /**
     * Within this class it is only appended to, once per submitRefund call, so repeated refunds of
     * one order add duplicates.
     */
    val selectedNos = mutableListOf<String>()

    val orderDetailLiveData = NetLiveData<OrderListBean>()

    val orderStatusLiveData = NetLiveData<OrderListBean>()

    val submitLiveData = NetLiveData<String>()

    val commentLiveData = NetLiveData<Any>()

    /**
     * 骑手评价标签数据源
     */
    val commentEvent: SingleLiveEvent<ListResult<CommentTag>> = SingleLiveEvent()

    /**
     * The order number is recorded before the request starts, whether or not the refund succeeds;
     * isCancelOrder swaps the loading dialog for no loading view.
     */
    fun submitRefund(no: String, reason: String, isRequesting: Boolean = true, isCancelOrder: Boolean = false) {
        selectedNos.add(no)
        launchRequest(submitLiveData) {
            loadingStatus {
                if (isCancelOrder) ViewLoadingStatus.LOADING_NO else ViewLoadingStatus.LOADING_DIALOG
            }
            requestApi {
                repo.refund(no, reason, isRequesting)
            }
        }
    }

    fun loadCommentTags() {
        launchRequest(commentEvent) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi {
                repo.fetchCommentTags()
            }
        }
    }

    /**
     * 提交骑手评价
     */
    fun submitRiderComment() {
        // Stays null when no tag is picked; tags [3, 7] give "3,7".
        var commitTagIds: String? = null
        if (tagIds.isNotEmpty()) {
            commitTagIds = tagIds.joinToString(",")
        }
        Log.e("examplecorp", "评价骑手 comment: $orderNo, tag = $commitTagIds, star = $star, isformal = $formal, image = $image, content = $content")
        // star starts at 5, so this fires only if a caller sets it to -1.
        if (star == -1) {
            showToast("请进行打分")
            return
        }
        if (content.isNullOrEmpty()) {
            showToast("请输入评论")
            return
        }
        // Checks run star, then content, then formal; only the first failing one shows its toast.
        if (formal == -1) {
            showToast("请选择是否穿配工装")
            return
        }
        launchRequest(commentLiveData) {
            requestApi {
                // content is known non-empty here because of the check at 108.
                repo.commentOrder(orderNo, commitTagIds, star, content!!, formal, image)
            }
        }
    }

    /**
     * 店铺订单评价
     */
    fun submitShopComment(result: MutableList<OrderGoodsList>) {
        var commitTagIds: String? = null
        if (tagIds.isNotEmpty()) {
            commitTagIds = tagIds.joinToString(",")
        }
        Log.e(logTag, "评价店铺 : orderNo = $orderNo - tag = $commitTagIds - star = $star - " + "isformal = $formal - " + "$image - content = $content")
        if (star == -1) {
            showToast("请进行打分")
            return
        }
        if (content.isNullOrEmpty()) {
            showToast("请输入评论")
            return
        }
        if (formal == -1) {
            showToast("请选择是否穿配工装")
            return
        }
        // A single goods entry with empty content stops the whole submission.
        for (list in result) {
            if (list.content.isNullOrEmpty()) {
                showToast("请输入商品评价")
                return
            }
        }
        launchRequest(commentLiveData) {
            requestApi {
                repo.commentShopOrder(orderNo, result = result, commentTagsId = commitTagIds)
            }
        }
    }

    /**
     * The parameter shadows the orderNo property and does not assign it.
     */
    fun loadOrderDetail(orderNo: String) {
        launchRequest(orderDetailLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi {
                repo.loadOrderDetail(orderNo)
            }
        }
    }

    /**
     * The result goes to orderStatusLiveData, apart from the detail result, so the two loads do
     * not overwrite each other.
     */
    fun loadOrderList(orderNo: String) {
        launchRequest(orderStatusLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi {
                repo.loadOrderList(orderNo)
            }
        }
    }
}
