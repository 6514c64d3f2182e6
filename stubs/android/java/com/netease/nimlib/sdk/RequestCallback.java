// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.RequestCallback), which no registry
// serves: the result of an IM request.
package com.netease.nimlib.sdk;

/**
 * The NIM SDK's `RequestCallback` also declares `onFailed` and `onException`; only `onSuccess`
 * exists here.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);
}
