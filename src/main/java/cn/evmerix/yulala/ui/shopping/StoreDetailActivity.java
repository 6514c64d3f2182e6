/*
 * Shows one store's page: a header card with the store's logo, name, scope, introduction and
 * certification flags, a list fed by the fetched store record, and toolbar actions for search,
 * cart, favorite, call, categories and a popup menu. onCreate builds the views and the popup, then
 * starts a load through MallRepository. The success callback keeps the record in store, rebuilds
 * list, and sets favored and the favorite label from the server value. The favorite toggle changes
 * favored and the label before its request and reverts both on error. A sticky event drives the
 * red dot in the popup menu, and onDestroy unregisters from the bus and releases the header and
 * repository.
 */
package cn.evmerix.yulala.ui.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evmerix.base.util.DensityUtil;
import cn.evmerix.base.util.ToastUtil;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.mall.ProductsBean;
import cn.evmerix.data.data.bean.mall.StoreDetailBean;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.data.data.user.MallRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.libUmeng.share.ShareHelper;
import cn.evmerix.view.RecyclerViewHeader;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.adapter.StoreDetailAdapter;
import cn.evmerix.yulala.auth.LoginChecker;
import cn.evmerix.yulala.dialog.DialogHelper;
import cn.evmerix.yulala.event.InComeMessageEvent;
import cn.evmerix.yulala.ui.MainActivity;
import cn.evmerix.yulala.ui.mine.MessageActivity;
import cn.evmerix.yulala.ui.shopping.shoppingcar.ShoppingCarActivity;
import cn.evmerix.yulala.ui.user.LoginActivity;
import cn.evmerix.yulala.view.ItemNearbyShopView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opens the screen for one store; the id travels as the "storeId" int extra, which initView
     * reads back.
     */
    public static void launch(Context context, int storeId) {
        Intent intent = new Intent(context, StoreDetailActivity.class);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }

    private RecyclerViewHeader recyclerViewHeader;
    /**
     * Popup shown below ivMore; it is created once in initMoreMenu and reused by every toggle of
     * the more button.
     */
    private PopupWindow moreMenu = null;

    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivShopCar;
    private ImageView ivMore;

    private LinearLayout collectLayout, contactStoreLayout, shopClassLayout;
    private ItemNearbyShopView nearByShopView;//顶部店铺信息
    private TextView collectText;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * Backing list shared with the adapter; loadData clears it and adds the single fetched record,
     * so it holds at most one item.
     */
    private List<StoreDetailBean> list;
    private StoreDetailAdapter adapter;
    private MallRepository api = new MallRepository();

    /**
     * Starts at -1, but initView replaces it with the intent extra, or 0 when the extra is
     * missing; every request and every launched screen uses this value.
     */
    private int storeId = -1;
    private int userId = -1;
    /**
     * Null until the first successful load; the share and call actions check it and show a toast
     * instead of reading its fields.
     */
    private StoreDetailBean store;
    private Context mContext;

    private String TAG = getClass().getName();

    /**
     * Whether the current user has favorited the store; loadData sets it from the server, and the
     * collect toggles flip it before their requests finish.
     */
    private boolean favored = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);

        mContext = this;

        // initView must run before initData, since loadData's callbacks fill the list, adapter and
        // header views that initView creates.
        initView();

        initData();

        // Registration comes after initView because the sticky InComeMessageEvent is delivered during
        // register(), and the red dot it updates is only inflated inside initMoreMenu.
        EventBus.getDefault().register(this);
    }

    public void initView() {
        storeId = getIntent().getIntExtra("storeId", 0);
        recyclerViewHeader = (RecyclerViewHeader) findViewById(R.id.recyclerViewHeader);
        ivBack = (ImageView) findViewById(R.id.headBackButton);
        ivSearch = (ImageView) findViewById(R.id.ivSearchImg);
        ivShopCar = (ImageView) findViewById(R.id.ivShopCarImg);
        ivMore = (ImageView) findViewById(R.id.ivMoreImg);

        collectLayout = (LinearLayout) findViewById(R.id.llCollectLayout);
        contactStoreLayout = (LinearLayout) findViewById(R.id.llContactStoreLayout);
        shopClassLayout = (LinearLayout) findViewById(R.id.llShopClassLayout);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        nearByShopView = (ItemNearbyShopView) findViewById(R.id.itemNearByShopView);
        // The header card stays invisible until the first successful load fills it, so an empty
        // card is never shown.
        nearByShopView.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        collectText = (TextView) findViewById(R.id.tv_collect);


        // Pull-to-refresh calls loadData(false), so its onComplete turns the spinner off once the
        // request ends.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "刷新监听");
                loadData(false);
            }
        };

        bindClickListeners();

        initMoreMenu();

        // Created before the adapter, which receives this same instance that loadData later
        // refills.
        list = new ArrayList<>();

        adapter = new StoreDetailAdapter(this, list);
        adapter.setClickListener(new StoreDetailAdapter.OnProductClickListener() {
            @Override
            public void onProductClick(@NonNull ProductsBean products) {
                GoodsDetailActivity.Companion.start(products.getId(), StoreDetailActivity.this.mContext);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerViewHeader.attachTo(recyclerView);
    }


    /**
     * Routes the toolbar, header card and bottom bar clicks to onClick, which dispatches on the
     * view id.
     */
    private void bindClickListeners() {
        nearByShopView.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivShopCar.setOnClickListener(this);
        ivMore.setOnClickListener(this);

        collectLayout.setOnClickListener(this);
        contactStoreLayout.setOnClickListener(this);
        shopClassLayout.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(refreshListener);
    }

    public void initData() {
        // The first load passes true because no pull gesture started the spinner, so onComplete
        // leaves it alone.
        loadData(true);
    }

    private LinearLayout messageLayout = null;
    private CheckBox shareCheckBox = null;
    private CheckBox homeCheckBox = null;
    private ImageView redDot = null;

    /**
     * Inflates the popup menu once; each of its three entries dismisses the popup before acting,
     * and redDot is kept for onEvent to show or hide.
     */
    private void initMoreMenu() {
        View shopMenuView = LayoutInflater
                .from(this)
                .inflate(R.layout.layout_shop_more_menu, null, false);

        messageLayout = (LinearLayout) shopMenuView.findViewById(R.id.check_box_message);
        homeCheckBox = (CheckBox) shopMenuView.findViewById(R.id.check_box_home);
        shareCheckBox = (CheckBox) shopMenuView.findViewById(R.id.check_box_share);
        redDot = (ImageView) shopMenuView.findViewById(R.id.mRedBot);


        moreMenu = new PopupWindow(shopMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        moreMenu.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_popup_white));
        moreMenu.setOutsideTouchable(true);
        // Focusable with outside touches enabled lets a tap outside the popup close it.
        moreMenu.setFocusable(true);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.dismiss();
                // Logged-in users get the message screen; anyone else is sent to the login screen
                // instead.
                if (UserSession.isLoggedIn()) {
                    MessageActivity.Companion.start(mContext);
                } else {
                    LoginActivity.Companion.start(mContext);
                }
            }
        });
        shareCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.dismiss();
                if (store == null) {
                    ToastUtil.show("数据加载中，请稍后重试", mContext);
                } else {
                    ShareHelper.shareToAllPlatforms(StoreDetailActivity.this,
                            store.getName() + ",你也来开店铺吧！",
                            store.getBusiness_scope(),
                            store.getLogo(),
                            "http://shop.example/#/shopDetail/share?id=" + store.getId(),
                            null
                    );
                }
            }
        });
        homeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.dismiss();
                MainActivity.Companion.goBackHome(mContext, 2);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headBackButton:
                finish();
                break;
            case R.id.ivSearchImg:
                SearchInStoreActivity.Companion.start(this, storeId);
                break;
            case R.id.ivShopCarImg:
                ShoppingCarActivity.Companion.start(this);
                break;
            case R.id.ivMoreImg:
                Log.d("sadsadsad", "${collectMenu?.isShowing}");
                // The same button opens and closes the popup; showAsDropDown anchors it under
                // ivMore.
                if (moreMenu.isShowing()) {
                    moreMenu.dismiss();
                } else {
                    moreMenu.showAsDropDown(ivMore);
                }
                break;
            case R.id.llCollectLayout:
                // Picks the request from the local favored flag, which loadData set from the
                // server and the toggles keep in step.
                if (favored) {
                    cancelCollect();
                } else {
                    collect();
                }
                break;
            case R.id.llContactStoreLayout:
                // requireLogin gates the call dialog; when it returns false nothing else happens
                // in this case.
                if (LoginChecker.requireLogin(this)) {
                    if (store == null) {
                        ToastUtil.show("数据异常", this);
                        return;
                    }
                    // The dialog's positive button dials the store's telephone through
                    // DensityUtil.callPhone; the negative button only closes the dialog.
                    DialogHelper.Companion
                            .createCallDialog(store.getTelphone(), this)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    DensityUtil.callPhone(StoreDetailActivity.this, store.getTelphone());
                                    dialog.dismiss();
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.llShopClassLayout:
                ClassifyForCustomActivity.Companion.start(this, storeId);
                break;
        }
    }

    /**
     * The flag and icon flip before the request is sent; a failed request flips them back. If
     * login is required and missing, nothing changes.
     */
    private void cancelCollect() {
        if (LoginChecker.requireLogin(mContext)) {
            favored = false;
            showUncollectedState();
            api.cancelCollectStore(storeId, new DataCallback<EmptyBean>() {

                // Left empty; the outcome is handled in onSuccess and onError.
                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(EmptyBean emptyBean) {
                    ToastUtil.show("取消收藏成功", mContext);
                }

                @Override
                public void onError(ApiErrorBean errorBean) {
                    ToastUtil.show("取消收藏失败", mContext);
                    // Restores the favorited state that was shown before the tap.
                    favored = true;
                    showCollectedState();
                }

            });
        }
    }

    /**
     * Same ordering as cancelCollect: favored and the icon switch first, then the request is sent,
     * and a failure switches them back.
     */
    private void collect() {
        if (LoginChecker.requireLogin(mContext)) {
            favored = true;
            showCollectedState();
            api.collectStore(storeId, new DataCallback<EmptyBean>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(EmptyBean emptyBean) {
                    ToastUtil.show("收藏成功", mContext);
                }

                @Override
                public void onError(ApiErrorBean errorBean) {
                    ToastUtil.show("收藏失败", mContext);
                    favored = false;
                    showUncollectedState();
                }
            });
        }
    }

    /**
     * Every change of favored is paired with this method or showUncollectedState, so the label
     * follows the flag after loads, taps and failed requests.
     */
    private void showCollectedState() {
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_shop_has_collect_yellow);
        // setCompoundDrawables draws nothing unless bounds are set, so they are sized to the
        // drawable's minimum size. The drawable goes in the left slot.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        collectText.setCompoundDrawables(drawable, null, null, null);
        collectText.setText("已收藏");
    }


    /**
     * Mirror of showCollectedState, with the plain icon and the plain label text.
     */
    private void showUncollectedState() {
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_shop_collect_black);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        collectText.setCompoundDrawables(drawable, null, null, null);
        collectText.setText("收藏");
    }

    /**
     * On success the record replaces the list's contents, fills the header card field by field and
     * resets favored; on error the message is shown and the activity closes, so a failed
     * pull-to-refresh also leaves the screen.
     */
    private void loadData(final boolean silent) {
        api.getStoreDetail(storeId, new DataCallback<StoreDetailBean>() {
            @Override
            public void onSuccess(StoreDetailBean storeBody) {
                store = storeBody;
                list.clear();
                list.add(storeBody);
                userId = storeBody.getUser_id();

                if (nearByShopView != null) {
                    nearByShopView.setVisibility(View.VISIBLE);
                    // A missing logo passes the string "default" to setImg, while a null name,
                    // scope or introduction leaves that field of the card as it was.
                    if (storeBody.getLogo() != null) {
                        nearByShopView.setImg(storeBody.getLogo());
                    } else {
                        nearByShopView.setImg("default");
                    }
                    if (storeBody.getName() != null) {
                        nearByShopView.setName(storeBody.getName());
                    }
                    if (storeBody.getBusiness_scope() != null) {
                        nearByShopView.setShopType(storeBody.getBusiness_scope());
                    }
                    if (storeBody.getIntroduce() != null) {
                        nearByShopView.setIntroduce(storeBody.getIntroduce(), false);
                    }

                    // Unlike the text fields above, the certification flags are written on every
                    // load.
                    nearByShopView.setRealnameCertified(storeBody.isRealname_certified());
                    nearByShopView.setFieldCertified(storeBody.isField_certified());
                    nearByShopView.setCompanyCertified(storeBody.isCompany_certified());
                    nearByShopView.setVeterinaryDrugCertified(storeBody.isVeterinary_drug_certified());
                    nearByShopView.setQualificationCertified(storeBody.isQualification_certified());
                }

                favored = storeBody.isFavored();
                if (favored) {
                    showCollectedState();
                } else {
                    showUncollectedState();
                }

                // Hands the same list back to the adapter so it redraws with the new record.
                adapter.setData(list);
            }

            @Override
            public void onError(ApiErrorBean errorBean) {
                ToastUtil.show(errorBean.getInfo(), StoreDetailActivity.this);
                finish();
            }

            @Override
            public void onComplete() {
                if (!silent && refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                Log.e(TAG, "complete");
            }
        });
    }

    /**
     * Sticky, so the last InComeMessageEvent posted before this screen opened still reaches it on
     * registration. A count of 0 hides the dot; any other value, including a negative one, shows
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(InComeMessageEvent bean) {
        if (bean.getCount() == 0) {
            showRedDot(false);
        } else {
            showRedDot(true);
        }

    }

    /**
     * The null check covers an event arriving before initMoreMenu has inflated the dot.
     */
    private void showRedDot(Boolean isShow) {
        if (redDot != null) {
            if (isShow) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register() in onCreate, so the destroyed activity stops receiving
        // InComeMessageEvent events.
        EventBus.getDefault().unregister(this);
        recyclerViewHeader.detach();
        api.onDestroy();
    }
}
