/*
 * Lists MessageBean pages from MessageRepository in a vlayout list managed by
 * BaseVLayoutLoadmoreFragment. initView must run before vLayoutConfig, because the config passes
 * adapter, which stays null until initView sets it. firstLoad asks for the first page and wraps
 * the base's first-load callback to add the unread-count request. loadMore passes the base's
 * load-more callback straight through. One repository serves both calls and is released in
 * onDestroy.
 */
package cn.evmerix.yulala.ui.mine

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.message.MessageBean
import cn.evmerix.data.data.bean.message.MessageCountBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.user.MessageRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.MetaBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ui.shopping.OrderDetailActivity
import cn.evmerix.yulala.view.ItemMessageView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import kotlinx.android.synthetic.main.fragment_system_message.*

/**
 * The system messages of MessageActivity, paged, newest first, in ItemMessageView rows; a row
 * opens the order it tells of. Listing marks the messages read, so the unread count is asked
 * again after the first page (MessageRepository posts it for the badges).
 */
class SystemMessageFragment : BaseVLayoutLoadmoreFragment<MessageBean>() {

    val messageRepository = MessageRepository()
    var adapter: MessageAdapter? = null

    override fun getLayoutResId() = R.layout.fragment_system_message

    override fun initView() {
        // The cast activity as Context throws if the fragment has no activity yet; the adapter
        // keeps this context to build its rows and to start OrderDetailActivity.
        adapter = MessageAdapter(activity as Context)
        getEmptyViewHelper().setEmptyInfo(R.drawable.ic_default_no_news, "暂时还没有什么消息~")
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.builder()
                .setRecyclerView(recyclerView)
                .setSwipeRefreshLayout(swipeRefreshLayout)
                .addAdapter(adapter, true)
                .setEmptyViewEnabled(true)
                .build()
    }

    override fun initData() {
        firstLoad()
    }

    override fun firstLoad() {
        val callback = getFirstLoadCallback()
        messageRepository.getMessages(getPageNumber(true), getPageSize(), object : DataListCallBack<MessageBean> {
            override fun onSuccess(data: List<MessageBean>?, meta: MetaBean?) {
                callback.onSuccess(data, meta)
                // Runs only on success, and only after the base callback has shown the page; the
                // count result is dropped here because this callback overrides nothing.
                messageRepository.getUnreadCount(object : DataCallback<MessageCountBean> {})
            }

            // Error and completion pass through unchanged, so the base's refresh and empty states
            // behave just as they do with its own callback.
            override fun onError(error: ApiErrorBean?) = callback.onError(error)

            override fun onComplete() = callback.onComplete()
        })
    }

    override fun loadMore() {
        // getPageNumber(false) gives the next page; the unread count is not requested again for
        // later pages.
        messageRepository.getMessages(getPageNumber(false), getPageSize(), getLoadMoreCallback())
    }

    override fun onDestroy() {
        super.onDestroy()
        messageRepository.onDestroy()
    }

    class MessageAdapter(private val mContext: Context) : BaseVLayoutAdapter<MessageBean, RecyclerView.ViewHolder>() {

        override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = ItemMessageView(mContext)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onMyBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val bean = entities[position]
            // The !! throws on a null holder; the cast holds because onMyCreateViewHolder only
            // ever creates ItemMessageView holders.
            val view = holder!!.itemView as ItemMessageView
            view.setDate(bean.created_at)
            view.setTitle(bean.title)
            view.setContent(bean.content)
            view.setOnClickListener {
                // Only the order target type acts on a tap, using target_id as the order id;
                // tapping any other message does nothing.
                if ("order" == bean.target_type) OrderDetailActivity.start(mContext, bean.target_id)
            }
        }

        override fun onMyCreateLayoutHelper(): LayoutHelper {
            val helper = LinearLayoutHelper()
            helper.setDividerHeight(1)
            return helper
        }
    }
}
