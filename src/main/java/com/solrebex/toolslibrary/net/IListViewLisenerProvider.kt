/*
 * Implementing classes expose their RequestListenerBuilder through a single getter.
 */
package com.solrebex.toolslibrary.net

  interface IListViewLisenerProvider {
     fun getListenerBuilder() : RequestListenerBuilder
}
