/*
 * Shows the store-entry information page in a WebView, with a confirm button that opens
 * ShopsInfoEditActivity. The activity stays registered on EventBus from onCreate until onDestroy,
 * so a StoreLocateSuccessEvent posted after sign-up finishes it.
 */
package cn.evmerix.yulala.ui4Seller.shopslocated;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.data.http.ApiConfig;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.event.StoreLocateSuccessEvent;
import cn.evmerix.yulala.text.WebViewHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description: 店铺入驻
 */
public final class ShopsLocatedActivity extends BaseHeadActivity implements View.OnClickListener {

    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context);
    }

    public final void initHead() {
        getHeadView().setTitle("店铺入驻");
        getHeadView().setBackClickListener(v -> finish());
    }

    private final void initView() {
        WebView webView = (WebView) findCachedView(R.id.webView);
        // Loads the H5_ENTER_STORE address with an empty string as the helper's last argument.
        WebViewHelper.Companion.loadUrl(webView, ApiConfig.H5_ENTER_STORE, "");
    }

    private final void initListener() {
        ((TextView) findCachedView(R.id.tvConfirmBtn)).setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops_located);
        // Registration comes before the init steps, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        initHead();
        initView();
        initListener();
    }

    @Override
    public void onClick(@Nullable View v) {
        // A null view leaves viewId null, so nothing is opened.
        Integer viewId = v != null ? Integer.valueOf(v.getId()) : null;
        if (viewId != null && viewId == R.id.tvConfirmBtn) {
            ShopsInfoEditActivity.Companion.start(this);
        }
    }

    /**
     * MAIN delivery runs finish on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull StoreLocateSuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(@NotNull Context context) {
            context.startActivity(new Intent(context, ShopsLocatedActivity.class));
        }
    }

    /**
     * Maps a view id to its View and is created on first use; a null lookup is retried on the next
     * call.
     */
    private HashMap viewCache;

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View rlt = (View) viewCache.get(id);
        if (rlt == null) {
            rlt = findViewById(id);
            viewCache.put(id, rlt);
        }
        return rlt;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

}
