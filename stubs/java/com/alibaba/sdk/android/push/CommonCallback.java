// Stand-in for the push SDK's result callback (the SDK is not served): one answer per call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
