/*
 * Binds the library's list repository to this app's ListResult envelope and ResultListChildBean
 * page type.
 */
package com.qualanex.runfish.base.net

import com.solrebex.toolslibrary.net.BasicListBeanRepository
import kotlinx.coroutines.CoroutineScope

class ListHelper<T>(coroutineScope: CoroutineScope) : BasicListBeanRepository<T,ResultListChildBean<T>,ListResult<T>>(coroutineScope){

}
