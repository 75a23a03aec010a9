/*
 * Builds an order evaluation as a JSON body and posts it through commentOrderRaw. Each goods item
 * gets its own async child that uploads the item's images and joins their URLs into a
 * comma-separated string. The awaited per-item objects form the goods array. That array is then
 * combined with order-level fields read from the manager.
 */
package com.qualanex.runfish.order.vm

import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.solrebex.toolslibrary.net.file.getMultipartBody
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class SubmitEvaluateJob(
    private val vmOrderManager: VMOrderManager,
    private val goodsList: List<OrderGoodsList>,
    private val commentTagsId: Ref.ObjectRef<String>
) {
    suspend fun CoroutineScope.execute(): NetResult<Any> {
        val jobs = ArrayList<Deferred<JSONObject>>()
        goodsList.forEach {
            // Children start immediately in this scope, so different goods items upload
            // concurrently; an exception in any child surfaces at its await.
            jobs.add(async {
                val jsonObject = JSONObject()
                jsonObject.put("goods_id", it.goods_id)
                jsonObject.put("level", it.scores)
                jsonObject.put("content", it.content)
                val image = StringBuffer()
                // Within one item, uploads run one after another, so the URL order matches imgs
                // order; a null URL still appends an empty entry and a comma.
                it.imgs.forEach { cacheBean ->
                    vmOrderManager.netService.uploadFile(getMultipartBody(cacheBean.local))
                        .apply {
                            image.append(this.data?.url.orEmpty())
                            image.append(",")
                        }
                }
                // This drops the trailing comma: URLs a and b give "a,b", and an item with no
                // images gets an empty string.
                if (image.contains(",")) image.deleteCharAt(image.length - 1)

                jsonObject.put(
                    "images", image.toString()
                )
            })
        }

        val list = JSONArray()

        // Awaiting in job order keeps the goods array aligned with goodsList.
        jobs.forEach {
            list.put(it.await())
        }

        val param =
            JSONObject()
        param.put("no", vmOrderManager.orderNo)
        param.put("star", vmOrderManager.star)
        param.put("content", vmOrderManager.content)
        param.put("isformal", vmOrderManager.formal)
        // Reads the shared ref's element at this moment, so it reflects whatever value it holds
        // once all uploads have finished.
        param.put("evaluate", commentTagsId.element)
        param.put("image", vmOrderManager.image)
        param.put("goods", list)

        val requestBody = param.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        @Suppress("UNCHECKED_CAST")
        return vmOrderManager.netService.commentOrderRaw(requestBody) as NetResult<Any>
    }
}
