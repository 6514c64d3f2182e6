/*
 * Fragment that shows category content in one list, with load-more turned off and no swipe-refresh
 * view. initView builds the adapter only while the fragment is attached to an activity, and
 * vLayoutConfig registers it on the ry_content list. Views are found through a cache tied to the
 * current view hierarchy, which onDestroyView empties.
 */
package cn.evmerix.yulala.ui.shopping;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.evmerix.data.base.BaseRecyclerAdapter;
import cn.evmerix.data.base.BaseVLayoutConfigBuilder;
import cn.evmerix.data.base.BaseVLayoutConfigBuilder.VLayoutConfigBean;
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.adapter.CategoryContentAdapter;
import cn.evmerix.yulala.bean.TestBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class CategoryContentFragment extends BaseVLayoutLoadmoreFragment<TestBean> {
  private CategoryContentAdapter mCategoryContentAdapter;

  @Override
  public void initView() {
    FragmentActivity fragmentActivity;
    // getActivity() is null while the fragment is detached, which leaves the adapter null when
    // vLayoutConfig passes it on.
    mCategoryContentAdapter = (fragmentActivity = getActivity()) == null
        ? null : new CategoryContentAdapter((Context) fragmentActivity);
  }

  @Override
  @NotNull
  public VLayoutConfigBean vLayoutConfig() {
    VLayoutConfigBean vLayoutConfigBean = BaseVLayoutConfigBuilder.builder().setRecyclerView((RecyclerView) findView(R.id.ry_content)).addAdapter((BaseRecyclerAdapter) mCategoryContentAdapter, true).setLoadMoreEnabled(false).build();
    return vLayoutConfigBean;
  }

  @Override
  public void initData() {
    ArrayList arrayList = new ArrayList();
    byte i;
    // i counts down from 6 and one TestBean is added per pass. The loop stops after the pass where
    // i is 0, so the list ends with 7 items.
    if (0 <= (i = 6))
      while (true) {
        arrayList.add(new TestBean());
        if (i != 0)
          --i;
        else
          break;
      }
  }

  @Override
  public void firstLoad() {
  }

  @Override
  public void loadMore() {
  }

  private HashMap viewCache;

  // Looks a view up once and keeps it for later calls
  public View findView(int id) {
    if (viewCache == null)
      viewCache = new HashMap();
    View view = (View) viewCache.get(id);
    if (view == null) {
      View root = getView();
      // Nothing is cached before the fragment's view exists, so a later call can still find the
      // view.
      if (root == null)
        return null;
      view = root.findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_category_content;
  }

  public void clearViewCache() {
    if (viewCache != null)
      viewCache.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The cached views belong to the destroyed hierarchy. Clearing the cache lets the views of a
    // recreated hierarchy be looked up afresh.
    clearViewCache();
  }
}
