/*
 * Follows requests through the app's networking helpers. A VMArticle request the server refuses
 * ends in articleData as a retryable ERROR_TOAST carrying a message. ListHelper pages
 * getArticleList at two per page, first as a fresh request and then as the next page. Both tests
 * use waitFor to run the main looper while OkHttp answers on its own threads.
 */
package com.qualanex.runfish

import com.qualanex.runfish.base.common.vm.VMArticle
import com.qualanex.runfish.base.net.ListHelper
import com.qualanex.runfish.bean.MessageBean
import com.qualanex.runfish.base.net.ApiService
import com.solrebex.toolslibrary.net.NetListListenerStatus
import com.solrebex.toolslibrary.net.ViewStatus
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner

/**
 * A view-model request refused by the stand-in server reaches the LiveData as the server's
 * message (ArticleTest follows a request that succeeds); the paged list helper loads a first and a
 * next page.
 */
@RunWith(RobolectricTestRunner::class)
class RequestPipelineTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun refusedRequestBecomesTheServersMessage() {
        val viewModel = VMArticle()
        // The server knows no article by this name, so it refuses the request.
        viewModel.loadArticle("no_such_article")
        waitFor { viewModel.articleData.value?.msgBean?.status == ViewStatus.ERROR_TOAST }
        val bean = viewModel.articleData.value!!.msgBean
        assertEquals(ViewStatus.ERROR_TOAST, bean.status)
        assertTrue(bean.errorMsg.isNotEmpty())
        assertTrue(bean.isCanRetry)
    }

    @Test
    fun pagedListLoadsFirstAndNextPage() {
        val api = KoinContextHandler.get().get<ApiService>()
        val helper = ListHelper<MessageBean>(MainScope())
        // A page size of 2 keeps the first page short, and haveMoreData is then expected to be
        // true.
        helper.pageSize = 2
        helper.request(true) { _, params -> api.getArticleList(params.toMutableMap()) }
        waitFor { helper.value?.listenerStatus == NetListListenerStatus.REQUEST_SUCCESS }
        assertEquals(2, helper.list.size)
        assertTrue(helper.value!!.haveMoreData)
        // Cleared so that the next wait sees only the second request's success, not the first one
        // still stored.
        helper.value = null
        helper.request(false) { _, params -> api.getArticleList(params.toMutableMap()) }
        waitFor { helper.value?.listenerStatus == NetListListenerStatus.REQUEST_SUCCESS }
        // The next page is appended, so the list grows past 2 and the page parameter moves on to
        // 2.
        assertTrue(helper.list.size > 2)
        assertEquals("2", helper.params["page"])
    }
}
