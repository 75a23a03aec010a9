/*
 * An envelope whose payload is a ResultListChildBean page of T items.
 */
package com.qualanex.runfish.base.net

open class ListResult<T> : NetResult<ResultListChildBean<T>>() {
}
