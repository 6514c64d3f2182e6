/*
 * Renders one row per attribute and, at bind time, builds one TextView per spec value into the
 * row's horizontal container. A value's enabled state comes from isValid and its background from
 * isSelected. The adapter only displays the selection: the listener gets the tapped SpecBean and
 * row position, must update the beans, and must call setData or a notify method to redraw.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.data.data.bean.mall.AttributesListBean;
import cn.evmerix.data.data.bean.mall.SpecBean;
import cn.evmerix.yulala.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The spec rows of a goods: one row per attribute with its values; a value is shown selected,
 * selectable or not available (valid false, not clickable). A tap on a value reports it with its
 * row; the listener changes the selection.
 */
public class GoodsDetailSpeListAdapter extends RecyclerView.Adapter<GoodsDetailSpeListAdapter.ViewHolder> {

    public interface OnSpecSelectListener {
        void onSpecSelect(SpecBean bean, int position);
    }

    private final Context mContext;
    private List<AttributesListBean> data = new ArrayList<>();
    private OnSpecSelectListener listener;

    public GoodsDetailSpeListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Goes through setData, so a null list is accepted here too.
     */
    public GoodsDetailSpeListAdapter(Context context, List<AttributesListBean> data) {
        this(context);
        setData(data);
    }

    public void setData(List<AttributesListBean> data) {
        // Null becomes an empty list, so getItemCount never reads a null list.
        this.data = data == null ? new ArrayList<AttributesListBean>() : data;
        notifyDataSetChanged();
    }

    public void setOnSpecSelectListener(OnSpecSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_spec_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AttributesListBean bean = data.get(position);
        holder.name.setText(bean.getName());
        // Clears the value views left by an earlier bind of this recycled holder; without this,
        // values from other rows would pile up.
        holder.values.removeAllViews();
        // An attribute with no items keeps its name but shows no values.
        if (bean.getItems() == null) {
            return;
        }
        for (final SpecBean spec : bean.getItems()) {
            TextView value = new TextView(mContext);
            value.setText(spec.getValue());
            // setPadding and rightMargin take pixels, so these are fixed pixel sizes, not dp.
            value.setPadding(24, 12, 24, 12);
            // A disabled view does not fire its click listener on a tap, so an invalid value does
            // not reach the listener that way.
            value.setEnabled(spec.isValid());
            // The background follows selection and the text color follows validity, so the two are
            // shown independently.
            value.setBackgroundColor(ContextCompat.getColor(mContext, spec.isSelected() ? R.color.yellow2 : R.color.common_background));
            value.setTextColor(ContextCompat.getColor(mContext, spec.isValid() ? R.color.black1 : R.color.black3));
            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the row's adapter position read at tap time, not the position it
                        // was bound at.
                        listener.onSpecSelect(spec, holder.getAdapterPosition());
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 16;
            holder.values.addView(value, params);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final LinearLayout values;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvSpecName);
            values = itemView.findViewById(R.id.llSpecValues);
        }
    }
}
