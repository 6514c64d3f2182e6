/*
 * onSuccess has no default, so every list caller must handle a page, while errors and completion
 * may be left empty. MallRepository passes these to ListCallback.
 */
package cn.evmerix.data.data.callback;

import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;

import java.util.List;

/**
 * Result of a list request: the items of one page and the reply's meta.
 */
public interface DataListCallBack<T> {

    void onSuccess(List<T> data, MetaBean meta);

    default void onError(ApiErrorBean error) {
    }

    default void onComplete() {
    }
}
