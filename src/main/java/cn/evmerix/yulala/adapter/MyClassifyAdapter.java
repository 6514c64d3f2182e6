/*
 * Binds a list of GoodsTypeBean entries into RecyclerView rows and reports taps on them to
 * listeners the caller supplies. The type string passed to the constructor picks a row style each
 * time a row is bound: a checkbox for multi-select, a plain name with a more button, or a name
 * with edit and delete buttons. Which beans are ticked is kept in the adapter rather than in the
 * recycled views. This lets setData restore each row's tick, and lets uncheck clear one from
 * outside. The list, the listeners and the mode can be set in any order, and taps that come before
 * a listener is set are ignored.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.data.data.bean.mall.GoodsTypeBean;
import cn.evmerix.yulala.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class MyClassifyAdapter extends RecyclerView.Adapter<MyClassifyAdapter.ViewHolder> {

    public interface OnEditAndDeleteClickListener {

        void onDeleteClick(@NonNull GoodsTypeBean data, int position);

        void onEditClick(@NonNull GoodsTypeBean data);
    }

    public interface OnClassifyItemClickListener {

        void onItemClick(int position, @NonNull GoodsTypeBean bean);
    }

    public interface CheckBoxListener {
        void isSelect(int position, boolean state, @NonNull GoodsTypeBean bean);
    }


    private final Context mContext;
    /**
     * Compared in setData against the three Companion strings. A value that matches none of them
     * leaves the row's view visibility as the layout or a previous binding left it.
     */
    private final String type;
    private List<GoodsTypeBean> dataList = new ArrayList<>();
    private OnClassifyItemClickListener itemListener;
    private CheckBoxListener checkBoxListener;
    private OnEditAndDeleteClickListener editAndDeleteListener;
    // The rows whose checkbox is ticked, so a reused row shows its own item's state.
    private final Set<GoodsTypeBean> checkedBeans = new HashSet<>();

    /**
     * Only stored and returned here; row binding goes by type, not by this flag.
     */
    private boolean isMyClassifyType;

    /**
     * Mode keys matched against type; callers reach them through Companion.
     */
    private static final String MYCLASSIFY_TYPE = "MyClassifyType";
    private static final String CLASSIFY_TYPE = "ClassifyType";
    private static final String MANAGEMENTCLASSIFY_TYPE = "ManagementClassifyType";

    public MyClassifyAdapter(@NonNull Context mContext, @NonNull String type) {
        this.mContext = mContext;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_classify_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The bind-time position is captured by this row's click handlers and handed on to the
        // listeners.
        holder.setData(dataList.get(position), position);
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // 设置分类数据并刷新
    public void setDataList(@NonNull List<GoodsTypeBean> dataList) {
        // The caller's list is kept, not copied, so later changes to it show after the next
        // notify. checkedBeans is not cleared here, so beans that come back in the new list stay
        // ticked.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    public List<GoodsTypeBean> getDataList() {
        return dataList;
    }

    // Unticks the item, whether its row is on the screen or not.
    public void uncheck(@NonNull GoodsTypeBean bean) {
        // remove returns false when the bean was not ticked, so no redraw is requested. When it
        // was ticked, rebinding its row makes setData read the set and untick the box.
        if (checkedBeans.remove(bean)) {
            notifyItemChanged(dataList.indexOf(bean));
        }
    }

    @NonNull
    public String getType() {
        return type;
    }


    public void setMyClassifyType(boolean isMyClassifyType) {
        this.isMyClassifyType = isMyClassifyType;
    }

    public boolean isMyClassifyType() {
        return isMyClassifyType;
    }

    // 设置recycleViewItem的点击事件
    public void setOnClassifyItemClickListener(@NonNull OnClassifyItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Same field as setOnClassifyItemClickListener, but accepts null. With null, row taps do
     * nothing because the click handler checks first.
     */
    public void setItemListener(@Nullable OnClassifyItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Nullable
    public OnClassifyItemClickListener getItemListener() {
        return itemListener;
    }

    public void setChooseCheckBoxListener(@NonNull CheckBoxListener listener) {
        this.checkBoxListener = listener;
    }

    /**
     * Same field as setChooseCheckBoxListener, but accepts null, which silences checkbox reports
     * while ticks are still tracked in checkedBeans.
     */
    public void setCheckBoxListener(@Nullable CheckBoxListener checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
    }

    @Nullable
    public CheckBoxListener getCheckBoxListener() {
        return checkBoxListener;
    }

    // 设置编辑页面编辑和删除分类的点击事件
    public void setOnEditAndDeleteClickListener(@NonNull OnEditAndDeleteClickListener listener) {
        this.editAndDeleteListener = listener;
    }

    public void setEditAndDeleteListener(@Nullable OnEditAndDeleteClickListener editAndDeleteListener) {
        this.editAndDeleteListener = editAndDeleteListener;
    }

    @Nullable
    public OnEditAndDeleteClickListener getEditAndDeleteListener() {
        return editAndDeleteListener;
    }


    // ————————————————————————————————————————— ViewHolder —————————————————————————————————————————————
    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox checkSelectView;
        private final TextView classifyNameView;
        private final ImageView moreBtn;
        private final LinearLayout llEditAndDeleteLayout;
        private final TextView editBtnView;
        private final TextView deleteBtnView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkSelectView = (CheckBox) itemView.findViewById(R.id.checkSelect);
            classifyNameView = (TextView) itemView.findViewById(R.id.tvClassifyName);
            moreBtn = (ImageView) itemView.findViewById(R.id.ivMoreBtn);
            llEditAndDeleteLayout = (LinearLayout) itemView.findViewById(R.id.llEditAndDeleteLayout);
            editBtnView = (TextView) itemView.findViewById(R.id.tvEditBtn);
            deleteBtnView = (TextView) itemView.findViewById(R.id.tvDeleteBtn);
        }

        public void setData(@NonNull final GoodsTypeBean bean, final int position) {
            classifyNameView.setText(bean.getName());
            checkSelectView.setText(bean.getName());
            // The old listener is removed first because a recycled row still holds the one from
            // its previous bean. Without this, setChecked below would add or remove that other
            // bean in checkedBeans.
            checkSelectView.setOnCheckedChangeListener(null);
            checkSelectView.setChecked(checkedBeans.contains(bean));
            // Keeps checkedBeans in step with user taps. For example, ticking the bean at row 2
            // adds it, so scrolling that row away and back shows it ticked again.
            checkSelectView.setOnCheckedChangeListener((button, checked) -> {
                if (checked) checkedBeans.add(bean); else checkedBeans.remove(bean);
            });

            // 根据不同属性显示不同的分类显示样式
            if (Objects.equals(getType(), Companion.getMYCLASSIFY_TYPE())) {
                // 多选样式
                checkSelectView.setVisibility(View.VISIBLE);
                // Multi-select: the checkbox carries the name itself, so the separate name text is
                // hidden.
                classifyNameView.setVisibility(View.GONE);
            } else if (Objects.equals(getType(), Companion.getCLASSIFY_TYPE())) {
                // 分类选择样式
                checkSelectView.setVisibility(View.GONE);
                classifyNameView.setVisibility(View.VISIBLE);
                moreBtn.setVisibility(View.VISIBLE);
            } else if (Objects.equals(getType(), Companion.getMANAGEMENTCLASSIFY_TYPE())) {
                // 编辑样式
                checkSelectView.setVisibility(View.GONE);
                classifyNameView.setVisibility(View.VISIBLE);
                moreBtn.setVisibility(View.GONE);
                // Edit mode shows the edit and delete buttons in place of the more button.
                llEditAndDeleteLayout.setVisibility(View.VISIBLE);
            }

            // 点击整个Item选择
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is fetched on each tap, so one set after binding is still used.
                    if (getItemListener() != null) {
                        getItemListener().onItemClick(position, bean);
                    }
                }
            });

            // 点击checkBox选择
            checkSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checkbox tap flips its state before this click handler runs, so isChecked
                    // gives the new state, and checkedBeans has already been updated by the change
                    // listener.
                    if (getCheckBoxListener() != null) {
                        getCheckBoxListener().isSelect(position, checkSelectView.isChecked(), bean);
                    }
                }
            });

            // 编辑按钮事件
            editBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike delete, edit reports only the bean, with no position.
                    if (getEditAndDeleteListener() != null) {
                        getEditAndDeleteListener().onEditClick(bean);
                    }
                }
            });

            // 删除按钮事件
            deleteBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time alongside the bean.
                    if (getEditAndDeleteListener() != null) {
                        getEditAndDeleteListener().onDeleteClick(bean, position);
                    }
                }
            });
        }
    }


    /**
     * Holds no state; its getters expose the private mode keys so callers can build the adapter
     * with a matching type string.
     */
    public static final class Companion {

        private Companion() {
        }

        @NonNull
        public final String getMYCLASSIFY_TYPE() {
            return MYCLASSIFY_TYPE;
        }

        @NonNull
        public final String getCLASSIFY_TYPE() {
            return CLASSIFY_TYPE;
        }


        @NonNull
        public final String getMANAGEMENTCLASSIFY_TYPE() {
            return MANAGEMENTCLASSIFY_TYPE;
        }
    }

    /**
     * Single shared instance. In setData the name Companion resolves to this field, whose getters
     * return the same keys.
     */
    public static final Companion Companion = new Companion();

    /**
     * Static shortcut to the edit-mode key, so callers need not go through the Companion instance.
     */
    public static String getMANAGEMENTCLASSIFY_TYPE() {
        return Companion.getMANAGEMENTCLASSIFY_TYPE();
    }

}
