package com.solrebex.toolslibrary.base

import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.utils.showToast

/**
 * What BasicActivity and BasicFragment show for a request state: a loading dialog, a status
 * view (loading, empty, error) or a toast. Returns true for a success.
 */
internal object BasicStatusHandler {
    fun show(
        msgBean: NetMsgBean,
        showLoading: (String) -> Unit,
        hideLoading: () -> Unit,
        showStatusView: (NetMsgBean) -> Unit
    ): Boolean {
        when (msgBean.status) {
            ViewStatus.LOADING_DIALOG -> showLoading(msgBean.loadingMsg)
            ViewStatus.LOADING_VIEW, ViewStatus.EMPTY, ViewStatus.ERROR_VIEW -> {
                hideLoading()
                showStatusView(msgBean)
            }
            ViewStatus.ERROR_TOAST -> {
                hideLoading()
                showToast(msgBean.errorMsg)
            }
            ViewStatus.ERROR_NO, ViewStatus.LOADING_NO -> hideLoading()
            ViewStatus.SUCCESS -> {
                hideLoading()
                return true
            }
        }
        return false
    }
}
