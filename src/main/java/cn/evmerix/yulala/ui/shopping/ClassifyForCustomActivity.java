package cn.evmerix.yulala.ui.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.ToastUtil;
import cn.evmerix.data.data.callback.DataListCallBack;
import cn.evmerix.data.data.bean.mall.GoodsTypeBean;
import cn.evmerix.data.data.user.MallRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.adapter.MyClassifyAdapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Metadata;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 分类
 */

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0H\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 '2\u00020\u00012\u00020\u0002:\u0001'B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\u0019\u001a\u00020\u001aH\u0002J\u0006\u0010\u001b\u001a\u00020\u001aJ\b\u0010\u001c\u001a\u00020\u001aH\u0002J\b\u0010\u001d\u001a\u00020\u001aH\u0002J\b\u0010\u001e\u001a\u00020\u001aH\u0002J\u0012\u0010\u001f\u001a\u00020\u001a2\b\u0010 \u001a\u0004\u0018\u00010!H\u0016J\u0012\u0010\"\u001a\u00020\u001a2\b\u0010#\u001a\u0004\u0018\u00010$H\u0014J\b\u0010%\u001a\u00020\u001aH\u0014J\b\u0010&\u001a\u00020\u001aH\u0014R\u001a\u0010\u0004\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0004\u0010\u0006\"\u0004\b\u0007\u0010\bR\u0011\u0010\t\u001a\u00020\n\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\fR\u001c\u0010\r\u001a\u0004\u0018\u00010\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000f\u0010\u0010\"\u0004\b\u0011\u0010\u0012R\u001a\u0010\u0013\u001a\u00020\u0014X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\u0016\"\u0004\b\u0017\u0010\u0018\u00a8\u0006(", d2 = {
        "Lcn/evmerix/yulala/ui/shopping/ClassifyForCustomActivity;",
        "Lcn/evmerix/base/base/BaseHeadActivity;",
        "Landroid/view/View$OnClickListener;",
        "()V",
        "isFirstLoading",
        "",
        "()Z",
        "setFirstLoading",
        "(Z)V",
        "mMallRepository",
        "Lcn/evmerix/data/data/generalProvider/MallRepository;",
        "getMMallRepository",
        "()Lcn/evmerix/data/data/generalProvider/MallRepository;",
        "mMyClassifyAdapter",
        "Lcn/evmerix/yulala/adapter/MyClassifyAdapter;",
        "getMMyClassifyAdapter",
        "()Lcn/evmerix/yulala/adapter/MyClassifyAdapter;",
        "setMMyClassifyAdapter",
        "(Lcn/evmerix/yulala/adapter/MyClassifyAdapter;)V",
        "storeId",
        "",
        "getStoreId",
        "()I",
        "setStoreId",
        "(I)V",
        "initData",
        "",
        "initHead",
        "initListener",
        "initRecyclerView",
        "initView",
        "onClick",
        "v",
        "Landroid/view/View;",
        "onCreate",
        "savedInstanceState",
        "Landroid/os/Bundle;",
        "onDestroy",
        "onResume",
        "Companion",
        "app_release"
}, k = 1)
public final class ClassifyForCustomActivity
        extends BaseHeadActivity
        implements View.OnClickListener
{
    private HashMap _$_findViewCache;
    public static final Companion Companion = new Companion(null);

    @Nullable
    private MyClassifyAdapter mMyClassifyAdapter;

    @NotNull
    private final MallRepository mMallRepository = new MallRepository();

    private int storeId;
    private boolean isFirstLoading = true;

    public final void setMMyClassifyAdapter(@Nullable MyClassifyAdapter adapter) {
        this.mMyClassifyAdapter = adapter;
    }

    @Nullable
    public final MyClassifyAdapter getMMyClassifyAdapter() {
        return this.mMyClassifyAdapter;
    }

    @NotNull
    public final MallRepository getMMallRepository() {
        return this.mMallRepository;
    }

    public final void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public final int getStoreId() {
        return this.storeId;
    }

    public final void setFirstLoading(boolean firstLoading) {
        this.isFirstLoading = firstLoading;
    }

    public final boolean isFirstLoading() {
        return this.isFirstLoading;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_classify);
        this.storeId = this.getIntent().getIntExtra("storeId", 0);
        this.initHead();
        this.initView();
        this.initListener();
        this.initData();
    }

    private final void initData() {
        this.mMallRepository.getGoodsTypeList(this.storeId, (DataListCallBack<GoodsTypeBean>) new DataListCallBack<GoodsTypeBean>(){

            @Override
            public void onSuccess(@Nullable List<GoodsTypeBean> list, @Nullable MetaBean metaBean) {
                if (list == null) {
                    return;
                }
                MyClassifyAdapter myClassifyAdapter = ClassifyForCustomActivity.this.getMMyClassifyAdapter();
                if (myClassifyAdapter != null) {
                    myClassifyAdapter.setDataList(list);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@Nullable ApiErrorBean bean) {
                ToastUtil.show(bean != null ? bean.getInfo() : null, (Context)ClassifyForCustomActivity.this);
            }
        });
    }

    public final void initHead() {
        this.getBaseHeadView().setBackClickListener((View.OnClickListener)new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                ClassifyForCustomActivity.this.finish();
            }
        });
        this.getBaseHeadView().setTitle("商品分类");
    }

    private final void initView() {
        this.initRecyclerView();
        View view = this.findView(R.id.unClassifyLayout);
        Intrinsics.checkExpressionValueIsNotNull(view, "unClassifyLayout");
        view.setVisibility(View.VISIBLE);
        TextView textView = (TextView)this.findView(R.id.tvClassifyName);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tvClassifyName");
        textView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView)this.findView(R.id.ivMoreBtn);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "ivMoreBtn");
        imageView.setVisibility(View.VISIBLE);
        TextView textView2 = (TextView)this.findView(R.id.tvNewCommand);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "tvNewCommand");
        textView2.setVisibility(View.VISIBLE);
        TextView textView3 = (TextView)this.findView(R.id.tvAllProduce);
        Intrinsics.checkExpressionValueIsNotNull(textView3, "tvAllProduce");
        textView3.setVisibility(View.VISIBLE);
        CheckBox checkBox = (CheckBox)this.findView(R.id.checkSelect);
        Intrinsics.checkExpressionValueIsNotNull(checkBox, "checkSelect");
        checkBox.setVisibility(View.GONE);
        LinearLayout linearLayout = (LinearLayout)this.findView(R.id.layoutBottom);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "layoutBottom");
        linearLayout.setVisibility(View.GONE);
    }

    private final void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView)this.findView(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setLayoutManager((RecyclerView.LayoutManager)new LinearLayoutManager((Context)this, LinearLayoutManager.VERTICAL, false));
        RecyclerView recyclerView2 = (RecyclerView)this.findView(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "recyclerView");
        recyclerView2.setItemAnimator((RecyclerView.ItemAnimator)new DefaultItemAnimator());
        RecyclerView recyclerView3 = (RecyclerView)this.findView(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView3, "recyclerView");
        recyclerView3.setNestedScrollingEnabled(false);
        this.mMyClassifyAdapter = new MyClassifyAdapter((Context)this, MyClassifyAdapter.Companion.getCLASSIFY_TYPE());
        RecyclerView recyclerView4 = (RecyclerView)this.findView(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView4, "recyclerView");
        recyclerView4.setAdapter((RecyclerView.Adapter)this.mMyClassifyAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration((Context)this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(this.getResources().getDrawable(R.drawable.divide_line));
        ((RecyclerView)this.findView(R.id.recyclerView)).addItemDecoration((RecyclerView.ItemDecoration)dividerItemDecoration);
    }

    private final void initListener() {
        ((TextView)this.findView(R.id.tvNewCommand)).setOnClickListener((View.OnClickListener)this);
        this.findView(R.id.unClassifyLayout).setOnClickListener((View.OnClickListener)this);
        ((TextView)this.findView(R.id.tvAllProduce)).setOnClickListener((View.OnClickListener)this);
        MyClassifyAdapter adapter = this.mMyClassifyAdapter;
        if (adapter != null) {
            adapter.setOnClassifyItemClickListener((MyClassifyAdapter.OnClassifyItemClickListener)new MyClassifyAdapter.OnClassifyItemClickListener(){

                @Override
                public void onItemClick(int position, @NotNull GoodsTypeBean goodsTypeBean) {
                    Intrinsics.checkParameterIsNotNull(goodsTypeBean, "bean");
                    // each value is read through the adapter again and falls back to null
                    MyClassifyAdapter nameAdapter = ClassifyForCustomActivity.this.getMMyClassifyAdapter();
                    List<GoodsTypeBean> nameList;
                    GoodsTypeBean nameBean;
                    String name;
                    if (nameAdapter != null && (nameList = nameAdapter.getDataList()) != null && (nameBean = nameList.get(position)) != null) {
                        name = nameBean.getName();
                    } else {
                        name = null;
                    }
                    MyClassifyAdapter shopAdapter = ClassifyForCustomActivity.this.getMMyClassifyAdapter();
                    List<GoodsTypeBean> shopList;
                    GoodsTypeBean shopBean;
                    Integer shopId;
                    if (shopAdapter != null && (shopList = shopAdapter.getDataList()) != null && (shopBean = shopList.get(position)) != null) {
                        shopId = shopBean.getShop_id();
                    } else {
                        shopId = null;
                    }
                    MyClassifyAdapter idAdapter = ClassifyForCustomActivity.this.getMMyClassifyAdapter();
                    List<GoodsTypeBean> idList;
                    GoodsTypeBean idBean;
                    Integer id;
                    if (idAdapter != null && (idList = idAdapter.getDataList()) != null && (idBean = idList.get(position)) != null) {
                        id = idBean.getId();
                    } else {
                        id = null;
                    }
                    ClassifyGoodsListForCustomActivity.Companion.start((Context)ClassifyForCustomActivity.this, name, shopId, id, true, "COMMON");
                }
            });
        }
    }

    @Override
    public void onClick(@Nullable View v) {
        int id = v != null ? v.getId() : -1;
        if (id == R.id.unClassifyLayout) {
            ClassifyGoodsListForCustomActivity.Companion.start((Context)this, "未分类", this.storeId, 0, true, "COMMON");
        } else {
            if (id == R.id.tvNewCommand) {
                ClassifyGoodsListForCustomActivity.Companion.start((Context)this, "最新推荐", this.storeId, 0, true, "NWE_COMMAND");
            }
            if (id == R.id.tvAllProduce) {
                ClassifyGoodsListForCustomActivity.Companion.start((Context)this, "全部商品", this.storeId, 0, true, "All_PRODUCE");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.isFirstLoading) {
            this.initData();
        }
        this.isFirstLoading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mMallRepository.onDestroy();
    }

    public View findView(int n) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View v = (View) this._$_findViewCache.get(n);
        if (v == null) {
            v = this.findViewById(n);
            this._$_findViewCache.put(n, v);
        }
        return v;
    }

    public void clearViewCache() {
        if(_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    @Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b\u00a8\u0006\t", d2 = {
            "Lcn/evmerix/yulala/ui/shopping/ClassifyForCustomActivity$Companion;",
            "",
            "()V",
            "start",
            "",
            "context",
            "Landroid/content/Context;",
            "storeId",
            "",
            "app_release"
    }, k = 1)
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {

        }

        public final void start(@NotNull Context context, int storeId) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, ClassifyForCustomActivity.class);
            intent.putExtra("storeId", storeId);
            context.startActivity(intent);
        }
    }

}
