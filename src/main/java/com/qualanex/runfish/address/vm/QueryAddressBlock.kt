/*
 * Request block that passes the stored text to the network service's discernTest call and returns
 * its result, which may be null.
 */
package com.qualanex.runfish.address.vm

import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

internal class QueryAddressBlock(
    private val text: String,
    private val model: AddressCompleteViewModel
) : suspend CoroutineScope.() -> BasicResultProvider<*>? {
    override suspend fun invoke(scope: CoroutineScope): BasicResultProvider<*>? {

            return model.netService.discernTest(text)
    }
}
