package cn.evmerix.data.base.support.cache;

import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity;
import cn.evmerix.data.data.callback.DataListCallBack;

/**
 * The activity counterpart of BaseCacheVLayoutLoadmoreFragment. An activity's view lives as long
 * as the activity, so there is nothing more to keep: it is BaseVLayoutLoadmoreActivity under the
 * names its subclasses call.
 */
public abstract class BaseCacheVLayoutLoadmoreActivity<T> extends BaseVLayoutLoadmoreActivity<T> {

    public int getPageNum(boolean first) {
        return getPageNumber(first);
    }

    public DataListCallBack<T> firstLoadCallBack() {
        return getFirstLoadCallback();
    }

    public DataListCallBack<T> loadMoreCallBack() {
        return getLoadMoreCallback();
    }
}
