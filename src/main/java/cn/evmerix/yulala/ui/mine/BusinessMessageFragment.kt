/*
 * Merchant message list screen built on the shared VLayout load-more fragment base. The base class
 * is expected to call getLayoutResId, initView, vLayoutConfig and initData. This class gives it
 * the layout and hands over the RecyclerView and SwipeRefreshLayout found in that layout. It also
 * enables and restyles the empty-state view: white background, text nudged upward, and a no-news
 * image with its message.
 */
package cn.evmerix.yulala.ui.mine

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.evmerix.base.util.DensityUtil
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutConfigBuilder.VLayoutConfigBean
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.yulala.R
import cn.evmerix.yulala.bean.TestBean

/**
 * 商家消息
 */
class BusinessMessageFragment : BaseVLayoutLoadmoreFragment<TestBean>(), View.OnClickListener {

    override fun firstLoad() {}

    override fun loadMore() {}

    override fun getLayoutResId(): Int {
        return R.layout.fragment_business_message
    }

    override fun initView() {
        val emptyView = getEmptyViewHelper().getView()
        emptyView.setBackgroundResource(R.color.white)
        // The cast to LinearLayout.LayoutParams requires emptyTextView's parent in the empty view
        // to be a LinearLayout.
        val layoutParams = emptyView.findViewById<TextView>(R.id.emptyTextView).layoutParams as LinearLayout.LayoutParams
        // A negative top margin of 7dp pulls the empty text up toward the image. dp2px returns a
        // float, and toInt truncates it, so on a 3.0 density screen this gives -21 px.
        layoutParams.setMargins(0, DensityUtil.dp2px(-7.0f, activity as Context).toInt(), 0, 0)

        getEmptyViewHelper().setEmptyInfo(R.drawable.ic_default_no_news, "暂时还没有什么消息~")
    }

    /**
     * The view?. calls pass null for both widgets if the fragment has no view yet, so this config
     * is only complete once onCreateView has produced the layout.
     */
    override fun vLayoutConfig(): VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.builder()
                .setRecyclerView(view?.findViewById<RecyclerView>(R.id.recyclerView))
                .setSwipeRefreshLayout(view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
                .setEmptyViewEnabled(true)
                .build()
    }

    /**
     * Initial data loading goes through the same firstLoad hook that the refresh path uses.
     */
    override fun initData() {
        firstLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {

        }
    }

}
