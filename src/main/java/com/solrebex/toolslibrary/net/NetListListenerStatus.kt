package com.solrebex.toolslibrary.net

 /**
  * NORMAL is the default status of a new NetListManager.
  */
 enum class NetListListenerStatus {
    NORMAL,//正常
    REQUEST_BEGIN,//刷新开始
    REQUEST_SUCCESS,//刷新成功
    REQUEST_FAILED //刷新失败
}
