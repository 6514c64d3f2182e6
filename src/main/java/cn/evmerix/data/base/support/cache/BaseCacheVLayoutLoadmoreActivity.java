package cn.evmerix.data.base.support.cache;

import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity;

/**
 * The activity counterpart of BaseCacheVLayoutLoadmoreFragment. An activity's view lives as long
 * as the activity, so there is nothing more to keep: it is BaseVLayoutLoadmoreActivity.
 */
public abstract class BaseCacheVLayoutLoadmoreActivity<T> extends BaseVLayoutLoadmoreActivity<T> {
}
