/*
 * Lets a seller pick one shop category and apply it to a list of goods. onCreate registers with
 * EventBus, whose sticky GoodsInfoListEvent fills goodsList, and reads storeId. It then builds the
 * list and loads the store's categories through MallRepository into MyClassifyAdapter. The item
 * check callbacks and the separate checkSelect box keep shop_category_id in step with the choice.
 * Pressing the confirm button saves the goods one at a time through uploadGoods, and the screen
 * posts ChangeClassifySuccessEvent once the last save succeeds.
 */
package cn.evmerix.yulala.ui4Seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.ToastUtil;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.callback.DataListCallBack;
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.data.data.bean.mall.GoodsTypeBean;
import cn.evmerix.data.data.user.MallRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.adapter.MyClassifyAdapter;
import cn.evmerix.yulala.event.ChangeClassifySuccessEvent;
import cn.evmerix.yulala.event.GoodsInfoListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的（商品）分类
 */
public final class MyClassifyActivity extends BaseHeadActivity implements View.OnClickListener {
    /**
     * Use Companion.start(context, storeId) to open this screen; storeId falls back to -1 when the
     * extra is missing.
     */
    public static final Companion Companion = new Companion();

    /**
     * Static shortcut that delegates to the Companion instance.
     */
    public static void start(Context context, int storeId) {
        Companion.start(context, storeId);
    }

    private HashMap viewCache;
    private MyClassifyAdapter mMyClassifyAdapter;
    /**
     * Index into goodsList of the goods whose save is in flight; set to 0 on each confirm and
     * advanced by one per successful save.
     */
    private int currentPosition;
    /**
     * Starts empty and is replaced by the sticky GoodsInfoListEvent, so a confirm without that
     * event has nothing to save at index 0.
     */
    private List<GoodsBean> goodsList = new ArrayList<>();
    private final MallRepository mMallRepository = new MallRepository();
    private int storeId = -1;
    /**
     * -1 means nothing chosen and blocks confirm; 0 is set when checkSelect is ticked; any other
     * value is the id of the chosen category item.
     */
    private int shop_category_id = -1;

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, int storeId) {
            Intent intent = new Intent(context, MyClassifyActivity.class);
            intent.putExtra("storeId", storeId);
            context.startActivity(intent);
        }
    }

    public final void setMMyClassifyAdapter(MyClassifyAdapter myClassifyAdapter) {
        this.mMyClassifyAdapter = myClassifyAdapter;
    }

    public final MyClassifyAdapter getMMyClassifyAdapter() {
        return this.mMyClassifyAdapter;
    }

    public final List<GoodsBean> getGoodsList() {
        return this.goodsList;
    }

    public final void setGoodsList(List<GoodsBean> list) {
        this.goodsList = list;
    }

    public final MallRepository getMMallRepository() {
        return this.mMallRepository;
    }

    public final void setStoreId(int i) {
        this.storeId = i;
    }

    public final int getStoreId() {
        return this.storeId;
    }

    public final int getShop_category_id() {
        return this.shop_category_id;
    }

    public final void setShop_category_id(int i) {
        this.shop_category_id = i;
    }

    public final int getCurrentPosition() {
        return this.currentPosition;
    }

    public final void setCurrentPosition(int i) {
        this.currentPosition = i;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_classify);
        // Subscribers with sticky = true receive the last posted sticky event during registration,
        // so goodsList can be filled before the lines below run. onDestroy pairs this with
        // unregister.
        EventBus.getDefault().register(this);
        // Must be read before initData, which sends it with the category request.
        this.storeId = getIntent().getIntExtra("storeId", -1);
        initHead();
        // Order matters: initView creates the adapter, initListener attaches to it only if it is
        // non-null, and initData fills it.
        initView();
        initListener();
        initData();
    }

    private final void initData() {
        this.mMallRepository.getGoodsTypeList(this.storeId, new DataListCallBack<GoodsTypeBean>() {
            @Override
            public void onSuccess(List<GoodsTypeBean> list, MetaBean meta) {
                // A null or empty result leaves the adapter's current data as it is.
                if (list != null && list.size() != 0) {
                    MyClassifyAdapter adapter = MyClassifyActivity.this.getMMyClassifyAdapter();
                    if (adapter != null) {
                        adapter.setDataList(list);
                    }
                }
            }

            @Override
            public void onError(ApiErrorBean error) {
                // Shows the error's info text, or null when no error object came back.
                ToastUtil.show(error != null ? error.getInfo() : null, MyClassifyActivity.this);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public final void initHead() {
        getHeadView().setBackClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MyClassifyActivity.this.finish();
            }
        });
        getHeadView().setTitle("我的分类");
    }

    private final void initView() {
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is built in its MYCLASSIFY_TYPE mode before it is attached to the list.
        this.mMyClassifyAdapter = new MyClassifyAdapter(this, MyClassifyAdapter.Companion.getMYCLASSIFY_TYPE());
        recyclerView.setAdapter(this.mMyClassifyAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divide_line));
        ((RecyclerView) findCachedView(R.id.recyclerView)).addItemDecoration(dividerItemDecoration);
    }

    private final void initListener() {
        MyClassifyAdapter myClassifyAdapter = this.mMyClassifyAdapter;
        if (myClassifyAdapter != null) {
            myClassifyAdapter.setChooseCheckBoxListener(new MyClassifyAdapter.CheckBoxListener() {
                @Override
                public void isSelect(int position, boolean checked, GoodsTypeBean bean) {
                    CheckBox checkSelect = (CheckBox) MyClassifyActivity.this.findCachedView(R.id.checkSelect);
                    // Cleared first: if checkSelect was ticked, its listener resets
                    // shop_category_id to -1, and the loop below then sets the new value after
                    // that reset.
                    checkSelect.setChecked(false);
                    MyClassifyAdapter adapter = MyClassifyActivity.this.getMMyClassifyAdapter();
                    if (adapter != null) {
                        List<GoodsTypeBean> list = adapter.getDataList();
                        if (list != null) {
                            // keep only the chosen category checked
                            for (GoodsTypeBean item : list) {
                                MyClassifyAdapter currentAdapter = MyClassifyActivity.this.getMMyClassifyAdapter();
                                List<GoodsTypeBean> currentList;
                                Integer index;
                                if (currentAdapter != null && (currentList = currentAdapter.getDataList()) != null) {
                                    // indexOf uses equals, so when two items are equal both map to
                                    // the first one's index.
                                    index = currentList.indexOf(item);
                                } else {
                                    index = null;
                                }
                                // Example: four items with position 2 checked. Items 0, 1 and 3
                                // are unchecked, and item 2 sets shop_category_id to bean's id. If
                                // item 2 was unchecked instead, the value returns to -1.
                                if (index == null || index.intValue() != position) {
                                    adapter.uncheck(item);
                                    continue;
                                }
                                if (checked) {
                                    MyClassifyActivity.this.setShop_category_id(bean.getId());
                                    continue;
                                }
                                MyClassifyActivity.this.setShop_category_id(-1);
                            }
                        }
                    }
                }
            });
        }
        ((LinearLayout) findCachedView(R.id.tvCancelBtn)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tvPositionBtn)).setOnClickListener(this);
        ((CheckBox) findCachedView(R.id.checkSelect)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                CheckBox checkSelect = (CheckBox) MyClassifyActivity.this.findCachedView(R.id.checkSelect);
                // Reads the box's own state, which matches isChecked.
                if (checkSelect.isChecked()) {
                    // "no category" selected: uncheck every category item
                    MyClassifyActivity.this.setShop_category_id(0);
                    MyClassifyAdapter adapter = MyClassifyActivity.this.getMMyClassifyAdapter();
                    if (adapter != null) {
                        List<GoodsTypeBean> list = adapter.getDataList();
                        if (list != null) {
                            for (GoodsTypeBean item : list) {
                                adapter.uncheck(item);
                            }
                        }
                    }
                } else {
                    // With no category item left checked, this returns to the "nothing chosen"
                    // value that blocks confirm.
                    MyClassifyActivity.this.setShop_category_id(-1);
                }
            }
        });
    }

    /**
     * Saves the goods at {@code currentPosition} with the chosen shop category, then continues with the next one.
     */
    public final void uploadGoods() {
        // Requires 0 <= currentPosition < goodsList.size(). Each request copies the goods' own fields and
        // changes only shop_category_id. The next request is sent only from the success callback,
        // so saves run one at a time.
        this.mMallRepository.updateGoods(this.goodsList.get(this.currentPosition).getId(), this.goodsList.get(this.currentPosition).getCategory_id(), this.shop_category_id, this.goodsList.get(this.currentPosition).getTitle(), this.goodsList.get(this.currentPosition).getDescription(), this.goodsList.get(this.currentPosition).getSummary(), this.goodsList.get(this.currentPosition).getImages(), this.goodsList.get(this.currentPosition).getShip_fee(), -1.0d, Boolean.valueOf(this.goodsList.get(this.currentPosition).isOn_sale()), new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to GoodsBean; the chain only moves on when that result is
                // non-null.
                onGoodsUpdated((GoodsBean) result);
            }

            public void onGoodsUpdated(GoodsBean bean) {
                if (bean != null) {
                    MyClassifyActivity.this.setCurrentPosition(MyClassifyActivity.this.getCurrentPosition() + 1);
                    // Example: with 3 goods, requests run for currentPosition 0, 1 and 2. After
                    // the third success currentPosition becomes 3, so the event is posted and the screen closes.
                    if (MyClassifyActivity.this.getCurrentPosition() < MyClassifyActivity.this.getGoodsList().size()) {
                        MyClassifyActivity.this.uploadGoods();
                    } else {
                        MyClassifyActivity.this.dismissProgressDialog();
                        EventBus.getDefault().post(new ChangeClassifySuccessEvent());
                        ToastUtil.show("分类成功", MyClassifyActivity.this);
                        MyClassifyActivity.this.finish();
                    }
                }
            }

            @Override
            public void onError(ApiErrorBean error) {
                // Stops the chain at the failing index. Goods before it keep their new category,
                // and a new confirm starts again from index 0.
                MyClassifyActivity.this.dismissProgressDialog();
                ToastUtil.show(error != null ? error.getInfo() : null, MyClassifyActivity.this);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A null view matches neither button, so nothing happens.
        Integer viewId = v != null ? Integer.valueOf(v.getId()) : null;
        if (viewId == null || viewId.intValue() != R.id.tvCancelBtn) {
            if (viewId != null && viewId.intValue() == R.id.tvPositionBtn) {
                // Blocks saving until an item or checkSelect has set a value other than -1.
                if (this.shop_category_id == -1) {
                    ToastUtil.show("请选择分类", this);
                    return;
                }
                // Reset so that every confirm walks the whole list from its first goods.
                this.currentPosition = 0;
                showProgressDialog();
                uploadGoods();
            }
        } else {
            finish();
        }
    }

    /**
     * Runs on the main thread and replaces goodsList, including with an event that was posted
     * before this screen opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public final void onEvent(GoodsInfoListEvent event) {
        this.goodsList = event.getGoods();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the repository release its resources, then stops event delivery to this activity.
        this.mMallRepository.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same id-to-view cache as in TransitActivity. Views are stored on first use, and null lookups
     * are retried on later calls.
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

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
