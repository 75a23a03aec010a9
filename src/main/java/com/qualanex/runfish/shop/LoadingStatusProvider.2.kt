package com.qualanex.runfish.shop

import com.solrebex.toolslibrary.net.ViewLoadingStatus

/**
 * This always reports LOADING_NO, whatever state a request is in.
 */
private fun getLoadingStatus(): ViewLoadingStatus = ViewLoadingStatus.LOADING_NO
