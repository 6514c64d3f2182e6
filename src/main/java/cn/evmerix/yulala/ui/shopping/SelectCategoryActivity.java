package cn.evmerix.yulala.ui.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.data.data.bean.mall.CategoryBean;
import cn.evmerix.data.data.bean.mall.CategoryChildBean;
import cn.evmerix.data.data.callback.DataListCallBack;
import cn.evmerix.data.data.user.MallRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ToastUtils;
import cn.evmerix.yulala.adapter.CategoryContentAdapter;
import cn.evmerix.yulala.adapter.SelectCategoryAdapter;
import cn.evmerix.yulala.model.CategoryChildHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择分类
 */
public final class SelectCategoryActivity extends BaseHeadActivity {
    private SelectCategoryAdapter mSelectCategoryAdapter;
    private MallRepository mMallRepository;
    private CategoryContentAdapter mCategoryContentAdapter;
    private boolean isReturnAddPage = false;
    private java.util.HashMap _$_findViewCache;
    public static final Companion Companion = new Companion();
    
    public final void setReturnAddPage(boolean isReturnAddPage) {
        this.isReturnAddPage = isReturnAddPage;
    }
    
    public final boolean isReturnAddPage() {
        return isReturnAddPage;
    }
    
    public final void initHead() {
        getBaseHeadView().setTitle("\u5546\u54c1\u5206\u7c7b");
        getBaseHeadView().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectCategoryActivity.this.finish();
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        // The key must match the one written in Companion.start. A missing extra means false,
        // which browses into CategoryGoodsActivity instead of returning a category.
        isReturnAddPage = getIntent().getBooleanExtra("isReturnAddPage", false);
        initHead();
        initRecyclerView();
        getCategory();
    }
    
    private void initRecyclerView() {
        RecyclerView categoryName = (RecyclerView) _$_findCachedViewById(R.id.ry_category_name);
        categoryName.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        categoryName.setItemAnimator(new DefaultItemAnimator());
        // The adapters start empty and getCategory fills them after the request returns.
        categoryName.setAdapter(mSelectCategoryAdapter);
        RecyclerView content = (RecyclerView) _$_findCachedViewById(R.id.ry_content);
        // The sub-category grid has 3 columns. For example, 7 children fill 3 rows, with a single
        // item in the last row.
        content.setLayoutManager(new GridLayoutManager(this, 3));
        content.setAdapter(mCategoryContentAdapter);
        mSelectCategoryAdapter.setOnCategorySelectListener(new SelectCategoryAdapter.OnCategorySelectListener() {
            @Override
            public void onCategorySelect(ArrayList<CategoryChildBean> subs) {
                SelectCategoryActivity.this.showRightList(subs);
            }
        });
        mCategoryContentAdapter.setOnItemClickListener(new CategoryContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CategoryChildBean bean) {
                // Returning mode delivers the choice only through EventBus, so the opening page
                // must be registered for CategoryChildHolder before this screen finishes.
                if (SelectCategoryActivity.this.isReturnAddPage()) {
                    // 从添加商品页进入时，把选中的分类回传
                    EventBus.getDefault().post(new CategoryChildHolder(bean));
                    SelectCategoryActivity.this.finish();
                } else {
                    CategoryGoodsActivity.Companion.start(SelectCategoryActivity.this, bean.getId(), bean.getName());
                }
            }
        });
    }
    
    private void getCategory() {
        mMallRepository.getCategoryList(new DataListCallBack<CategoryBean>() {
            @Override
            public void onSuccess(List<CategoryBean> data, MetaBean meta) {
                // A null or empty list leaves both panes empty, and the card keeps the visibility
                // set in the layout.
                if (data != null && data.size() > 0) {
                    mSelectCategoryAdapter.setData((ArrayList) data);
                    // The first category's children fill the right-hand grid at start, before any
                    // selection is made.
                    CategoryBean first = data.get(0);
                    ArrayList<CategoryChildBean> subs = first != null ? first.getSubs() : null;
                    showRightList(subs);
                }
            }

            @Override
            public void onError(ApiErrorBean error) {
                String info;
                // A missing error or missing info text gives an empty toast message rather than a
                // null one.
                if (error == null || (info = error.getInfo()) == null) {
                    info = "";
                }
                ToastUtils.show(SelectCategoryActivity.this, info);
            }

            @Override
            public void onComplete() {
            }
        });
    }
    
    /**
     * subs must be non-null because size() is called on it. An empty list hides the card. The
     * adapter is refreshed either way, so old children never stay visible.
     */
    public final void showRightList(java.util.ArrayList<cn.evmerix.data.data.bean.mall.CategoryChildBean> subs) {
        CardView cardView = (CardView) _$_findCachedViewById(R.id.car_view);
        // A category without sub-categories may come with no list at all.
        if (subs != null && subs.size() > 0) {
            cardView.setVisibility(View.VISIBLE);
        } else {
            cardView.setVisibility(View.GONE);
        }
        mCategoryContentAdapter.refreshData(subs);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMallRepository.onDestroy();
    }
    
    /** 按 id 缓存已查找的 View */
    public android.view.View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }
    
    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }
    
    public SelectCategoryActivity() {
        super();
        // These are created in the constructor so they are already non-null when onCreate calls
        // initRecyclerView and getCategory.
        mSelectCategoryAdapter = new SelectCategoryAdapter(this);
        mMallRepository = new MallRepository();
        mCategoryContentAdapter = new CategoryContentAdapter(this);
    }
    
    public static final class Companion {
        
        /**
         * Pass true only from the add-goods page, where the picked category is posted back and
         * this screen closes.
         */
        public final void start(Context context, boolean isReturnAddPage) {
            Intent intent = new Intent(context, SelectCategoryActivity.class);
            intent.putExtra("isReturnAddPage", isReturnAddPage);
            context.startActivity(intent);
        }
        
        private Companion() {
            super();
        }
    }
}
