/*
 * Every method has an empty default, so a caller overrides only what it needs; MallRepository
 * passes these to SingleCallback.
 */
package cn.evmerix.data.data.callback;

import cn.evmerix.data.http.apiBean.ApiErrorBean;

/**
 * Result of a single-object request. onComplete ends every request, after onSuccess or onError.
 */
public interface DataCallback<T> {

    default void onSuccess(T data) {
    }

    default void onError(ApiErrorBean error) {
    }

    default void onComplete() {
    }
}
