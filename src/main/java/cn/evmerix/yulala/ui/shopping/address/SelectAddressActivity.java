/*
 * Shows the signed-in user's saved addresses in a vertical list and returns the tapped one to the
 * caller. The caller launches it with Companion.start for a result. onCreate sets up the header,
 * list and click listener. onResume loads the addresses again each time the screen comes to the
 * front, and the swipe-refresh spinner stays on until the request completes. A tap puts the
 * address as JSON under the "bean" extra with RESULT_OK and closes the screen. The adapter and
 * UserService are created in the constructor, so both exist before onCreate uses them.
 */
package cn.evmerix.yulala.ui.shopping.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.DensityUtil;
import cn.evmerix.base.util.GsonUtils;
import cn.evmerix.data.data.callback.DataListCallBack;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.data.data.user.UserService;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;
import cn.evmerix.view.decoration.GridDivider;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ToastUtils;
import cn.evmerix.yulala.adapter.address.SelectAddressAdapter;

import java.util.HashMap;
import java.util.List;

public final class SelectAddressActivity extends BaseHeadActivity {
    private SelectAddressAdapter mSelectAddressAdapter;
    private UserService mUserRepository;
    private HashMap viewCache;
    public static final Companion Companion = new Companion();

    /**
     * Static accessors for the adapter field of a given activity. Replacing the adapter after
     * initRecyclerView does not change the list on screen, because setAdapter is called only
     * there.
     */
    public static final SelectAddressAdapter getSelectAddressAdapter(SelectAddressActivity activity) {
        return activity.mSelectAddressAdapter;
    }

    public static final void setSelectAddressAdapter(SelectAddressActivity activity, SelectAddressAdapter adapter) {
        activity.mSelectAddressAdapter = adapter;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_address);
        // No data is loaded here: onResume runs after onCreate and fetches the list, so the list
        // is also refreshed after returning from another screen.
        initToolbar();
        initRecyclerView();
        initListener();
    }

    private final void initToolbar() {
        getHeadView().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectAddressActivity.this.finish();
            }
        });
        getHeadView().setTitle("选择收货地址");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts a fresh request, so an address edited elsewhere shows up when the
        // user comes back.
        initData();
    }

    private final void initRecyclerView() {
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).addItemDecoration(new GridDivider.GridDividerBuilder(this).setColor(Color.TRANSPARENT).setSize((int) DensityUtil.dp2px(12.0f, this)).build());
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        // The adapter comes from the constructor and stays empty until initData's success callback
        // fills it.
        recyclerView.setAdapter(this.mSelectAddressAdapter);
    }

    private final void initListener() {
        this.mSelectAddressAdapter.setOnAddressClickListener(new SelectAddressAdapter.OnAddressClickListener() {
            @Override
            public void onAddressClick(AddressBean addressBean, int position) {
                // Hand the chosen address back to the caller as JSON
                Intent intent = new Intent();
                // The caller must read the "bean" extra and parse it back from JSON into an
                // AddressBean.
                intent.putExtra("bean", GsonUtils.toJson(addressBean));
                // The result reaches the caller's onActivityResult with the request code it passed
                // to Companion.start.
                SelectAddressActivity.this.setResult(Activity.RESULT_OK, intent);
                SelectAddressActivity.this.finish();
            }
        });
    }

    private final void initData() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout);
        // The spinner is switched on before the request, and onComplete switches it off again.
        swipeRefreshLayout.setRefreshing(true);
        // UserSession.getUser() must return a user here, otherwise getId() throws a
        // NullPointerException.
        this.mUserRepository.getAddresses(UserSession.getUser().getId(), new DataListCallBack<AddressBean>() {
            @Override
            public void onSuccess(List<AddressBean> list, MetaBean meta) {
                // The whole list is replaced, so a full notifyDataSetChanged is used rather than
                // item-level updates.
                mSelectAddressAdapter.setData(list);
                mSelectAddressAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiErrorBean error) {
                String info = error != null ? error.getInfo() : null;
                // A missing error or info text gives an empty message.
                if (info == null) {
                    info = "";
                }
                ToastUtils.show(SelectAddressActivity.this, info);
            }

            @Override
            public void onComplete() {
                SwipeRefreshLayout layout = (SwipeRefreshLayout) SelectAddressActivity.this._$_findCachedViewById(R.id.swipeRefreshLayout);
                layout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destruction on to the UserService that this activity created in its
        // constructor.
        this.mUserRepository.onDestroy();
    }

    // Looks up views by id and caches them
    public View _$_findCachedViewById(int i) {
        // The map is created lazily on first lookup. For example, the first call with
        // R.id.recyclerView runs findViewById and stores the view, and later calls return the
        // stored view. A null result is stored but reads back as null, so that id is looked up
        // again next time.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The code is the request code the caller will see in onActivityResult.
         */
        public final void start(Activity activity, int code) {
            activity.startActivityForResult(new Intent((Context) activity, SelectAddressActivity.class), code);
        }
    }

    public SelectAddressActivity() {
        this.mSelectAddressAdapter
        = new cn.evmerix.yulala.adapter.address.SelectAddressAdapter((android.content.Context) this);
        this.mUserRepository = new UserService();
    }
}
