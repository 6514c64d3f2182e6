package cn.evmerix.yulala.ui.shopping;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.evmerix.data.base.BaseRecyclerAdapter;
import cn.evmerix.data.base.BaseVLayoutConfigBuilder;
import cn.evmerix.data.base.BaseVLayoutConfigBuilder.VLayoutConfigBean;
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity;
import cn.evmerix.data.data.bean.mall.CommentBean;
import cn.evmerix.data.data.user.MallRepository;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.adapter.AllCommentAdapter;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * @des 全部评论
 */
public final class AllCommentActivity extends BaseVLayoutLoadmoreActivity<CommentBean> {
  private MallRepository mMallRepository;

  private int mTargetId;

  @Override
  public void initView() {
    initToolbar();
    // Falls back to -1 when the intent carries no "targetId"; Launcher.start always puts one under
    // this same key.
    mTargetId = getIntent().getIntExtra("targetId", -1);
    mMallRepository = new MallRepository();

    RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
    RecyclerView.RecycledViewPool recycledViewPool = recyclerView.getRecycledViewPool();
    // The adapter shares the RecyclerView's own recycled view pool instead of holding a separate
    // one.
    mAllCommentAdapter = new AllCommentAdapter(this, recycledViewPool);
  }

  private AllCommentAdapter mAllCommentAdapter;

  private void initToolbar() {
    getToolbar().setBackClickListener((View.OnClickListener) new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        finish();
      }
    });
    getToolbar().setTitle("全部评论");
  }

  @Override
  @NotNull
  public VLayoutConfigBean vLayoutConfig() {
    VLayoutConfigBean vLayoutConfigBean = BaseVLayoutConfigBuilder.builder().setRecyclerView((RecyclerView) findView(R.id.recyclerView)).setSwipeRefreshLayout((SwipeRefreshLayout) findView(R.id.swipeRefreshLayout)).setAdapter((BaseRecyclerAdapter) mAllCommentAdapter, true).build();
    return vLayoutConfigBean;
  }

  @Override
  public void initData() {
    firstLoad();
  }

  @Override
  public void firstLoad() {
    MallRepository repository;
    // Sends no request while the repository is still null, which is the case before initView has
    // run.
    if ((repository = this.mMallRepository) != null)
      repository.getCommentList(mTargetId, getPageNumber(true), getPageLength(), getFirstLoadCallback());
  }

  @Override
  public void loadMore() {
    MallRepository repository;
    if ((repository = this.mMallRepository) != null)
      repository.getCommentList(mTargetId, getPageNumber(false), getPageLength(), getLoadMoreCallback());
  }

  private HashMap viewCache;

  // Looks a view up once and keeps it for later calls
  public View findView(int id) {
    // Keys are boxed ints. A null lookup result is stored too, but it reads back as a miss, so a
    // missing id is searched again on every call.
    if (viewCache == null)
      viewCache = new HashMap();
    View view = (View) viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_all_comment;
  }

  public void clearViewCache() {
    if (viewCache != null)
      viewCache.clear();
  }


  public static final class Launcher {
    private Launcher() {
    }

    /**
     * Puts targetId under the same key that initView reads it back from.
     */
    public final void start(final int targetId, @NotNull Context context) {
      Intent intent = new Intent(context, cn.evmerix.yulala.ui.shopping.AllCommentActivity.class);
      intent.putExtra("targetId", targetId);
      context.startActivity(intent);
    }
  }

  /**
   * The only Launcher instance, since its constructor is private.
   */
  public static final Launcher Companion = new Launcher();
}
