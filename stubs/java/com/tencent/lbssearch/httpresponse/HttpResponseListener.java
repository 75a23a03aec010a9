// Stand-in for the Tencent LBS search SDK (a web service not reachable here): the older name of the search callback.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> extends com.tencent.map.tools.net.http.HttpResponseListener<T> {
}
