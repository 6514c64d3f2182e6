/*
 * Binds CommentBean entries into one-column vlayout rows. Each row is an ItemEvaluationView with
 * item_evaluation inflated into it. Binding reads the entry at that position from the base
 * adapter's entities list and writes the commenter's name, creation date and content into the
 * row's three text views.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.data.base.BaseVLayoutAdapter;
import cn.evmerix.data.data.bean.mall.CommentBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.view.ItemEvaluationView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

/**
 * The comments of a goods: who, when, what.
 */
public class AllCommentAdapter extends BaseVLayoutAdapter<CommentBean, RecyclerView.ViewHolder> {

    /**
     * Used both to build each row view and to inflate its layout into it.
     */
    private final Context mContext;

    /**
     * viewPool: the list's pool (the rows have no inner lists).
     */
    public AllCommentAdapter(Context context, RecyclerView.RecycledViewPool viewPool) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with the row as root attaches the layout's children to the
        // ItemEvaluationView, so findCachedViewById on the row can find the text views later.
        ItemEvaluationView view = new ItemEvaluationView(mContext);
        View.inflate(mContext, R.layout.item_evaluation, view);
        // The row is built in code rather than inflated against the parent, so it needs
        // RecyclerView.LayoutParams set here: full width, height wrapping its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Empty anonymous subclass because RecyclerView.ViewHolder is abstract; it keeps no view
        // references.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A comment with no user shows an empty name instead of calling getName on null.
        CommentBean bean = entities.get(position);
        ItemEvaluationView view = (ItemEvaluationView) holder.itemView;
        ((TextView) view.findCachedViewById(R.id.tvCommentUser)).setText(bean.getUser() == null ? "" : bean.getUser().getName());
        ((TextView) view.findCachedViewById(R.id.tvCommentDate)).setText(bean.getCreated_at());
        ((TextView) view.findCachedViewById(R.id.tvCommentContent)).setText(bean.getContent());
    }

    @Override
    public LayoutHelper onMyCreateLayoutHelper() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // One row per line with a divider height of 1 between rows.
        helper.setDividerHeight(1);
        return helper;
    }
}
