/*
 * Hands back the same View on every onCreateView after the first and runs the parent's
 * onViewCreated set-up only once. The cachedView and setUp fields carry that state for the life of
 * the fragment instance.
 */
package cn.evmerix.data.base.support.cache;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment;

/**
 * A BaseVLayoutLoadmoreFragment that keeps its view, and so its loaded list, when its view is
 * destroyed and created again (a page of a ViewPager that scrolled away): the view is built, set
 * up and loaded once.
 */
public abstract class BaseCacheVLayoutLoadmoreFragment<T> extends BaseVLayoutLoadmoreFragment<T> {

    private View cachedView;
    private boolean setUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View may have only one parent. A reused view still attached to its old container is
        // removed from it before it is returned to be attached again.
        if (cachedView == null) {
            cachedView = super.onCreateView(inflater, container, savedInstanceState);
        } else if (cachedView.getParent() != null) {
            ((ViewGroup) cachedView.getParent()).removeView(cachedView);
        }
        return cachedView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without this flag, every return to the page would set the list up and load it again on
        // the same cached view.
        if (!setUp) {
            setUp = true;
            super.onViewCreated(view, savedInstanceState);
        }
    }
}
