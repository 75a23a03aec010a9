package com.solrebex.toolslibrary.net

import com.solrebex.toolslibrary.net.bean.NetMsgBean

 /**
  * Only listenerStatus has a default. Every other field must be passed in.
  */
 data class NetListManager(
    var listenerStatus: NetListListenerStatus = NetListListenerStatus.NORMAL,
    var netMsgBean: NetMsgBean,
    var isRefresh: Boolean,//下拉刷新(true) 还 上拉加载更多(false)
    var haveMoreData: Boolean,//是否有更多
    var isEmpty: Boolean//是否为空列表
)
