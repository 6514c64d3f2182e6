/*
 * Reads the data URI that started this screen and opens WebActivity on a route inside the bundled
 * index.html, picked by substring tests in a fixed order. The URI's last path segment is passed
 * along as the page id, and the activity finishes once a route has been started.
 */
package cn.evmerix.yulala.ui.web;

import android.os.Bundle;
import android.view.View;

import cn.evmerix.base.base.BaseActivity;

import java.util.HashMap;

/**
 * 查察要跳转的uri，判断跳转路径
 */
public final class TransitActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the launching intent to carry a data URI. The id taken below is everything
        // after the last "/", so ".../supply_detail/42" gives "42", and a URI with no "/" gives
        // the whole string.
        String uri = getIntent().getData().toString();
        // the last path segment carries the id of the target page
        String id = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
        if (uri.contains("authentication/qualification")) {
            WebActivity.Companion.start(this, "file:///android_asset/index.html#/qualification");
            finish();
        } else if (uri.contains("authentication/field")) {
            WebActivity.Companion.start(this, "file:///android_asset/index.html#/field");
            finish();
        } else if (uri.contains("seller/supply_order_detail")) {
            WebActivity.Companion.start(this, "file:///android_asset/index.html#/orderDetail?id=" + id + "&type=seller");
            finish();
        } else if (uri.contains("supply_order_detail")) {
            WebActivity.Companion.start(this, "file:///android_asset/index.html#/orderDetail?id=" + id + "&type=buyer");
            finish();
        } else if (uri.contains("supply_detail")) {
            WebActivity.Companion.start(this, "file:///android_asset/index.html#/supplyDetail?id=" + id);
            finish();
        } else if (uri.contains("want_detail")) {
            WebActivity.Companion.start(this, "file:///android_asset/index.html#/DemandDetail?id=" + id);
            finish();
        }
    }

    /**
     * Lazily creates a map from view id to view and looks each id up once. A null result from
     * findViewById is stored too, but get then returns null, so that id is looked up again on the
     * next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * After clearing, the next findCachedView call for each id runs findViewById again.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
