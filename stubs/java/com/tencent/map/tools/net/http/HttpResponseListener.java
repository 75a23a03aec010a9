// Stand-in for the Tencent map SDK's HTTP callback (the LBS search service is a web service not reachable here).
package com.tencent.map.tools.net.http;

public interface HttpResponseListener<T> {

    void onSuccess(int statusCode, T response);

    void onFailure(int statusCode, String responseString, Throwable throwable);
}
