package com.qualanex.runfish.order.vm

import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.CommentTag
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.bean.shop.OrderGoodsList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope

/**
 * The order requests of VMOrderManager, on ApiService's user_order endpoints.
 */
class OrderRepository(private val manager: VMOrderManager) {
    private val api get() = manager.netService

    /**
     * A paid order (isRequesting) is cancelled with a refund, an unpaid one is only cancelled.
     */
    suspend fun refund(no: String, reason: String, isRequesting: Boolean): NetResult<String> =
        if (isRequesting) api.cancelOrder(no, reason, "2") else api.cancelUnpaidOrder(no, reason, "2")

    suspend fun fetchCommentTags(): ListResult<CommentTag> = api.getCommonEvaluate()

    suspend fun commentOrder(no: String, tagIds: String?, star: Int, content: String, formal: Int, image: String?): NetResult<Any> =
        api.commentOrder(no, star, content, formal, tagIds.orEmpty(), image.orEmpty())

    suspend fun commentShopOrder(no: String, result: List<OrderGoodsList>, commentTagsId: String?): NetResult<Any> {
        manager.orderNo = no
        val tags = Ref.ObjectRef<String>().apply { element = commentTagsId }
        return coroutineScope { with(SubmitEvaluateJob(manager, result, tags)) { execute() } }
    }

    suspend fun loadOrderDetail(no: String): NetResult<OrderListBean> = api.orderDetail(no)

    /**
     * The polled order state (status, rider position) comes from the same detail endpoint.
     */
    suspend fun loadOrderList(no: String): NetResult<OrderListBean> = api.orderDetail(no)
}
