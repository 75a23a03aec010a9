/*
 * Gives NestFullListViewAdapter a second, shorter name for the same type.
 */
package com.solrebex.toolslibrary.library.nestfulllistview

typealias NestFullAdapter<T> = NestFullListViewAdapter<T>
