package cn.evmerix.yulala.ui.shopping;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.base.util.ToastUtil;
import cn.evmerix.data.data.bean.mall.AttributesBean;
import cn.evmerix.data.data.bean.mall.AttributesListBean;
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.data.data.bean.mall.ProductSkuBean;
import cn.evmerix.data.data.bean.mall.SpecBean;
import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.adapter.GoodsDetailSpeListAdapter;
import cn.evmerix.yulala.view.ItemAddView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

//商品规格选择
public class SpecificationsAndModelsDialogFragment extends BottomSheetDialogFragment {
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_BUY = 2;
    public static final int MODE_ADD_CART = 3;
    protected Dialog dialog;
    protected BottomSheetBehavior mBehavior;
    protected Context mContext;
    protected View rootView;

    private ImageView iconImage;
    private TextView priceText;
    private TextView titleText;
    private ImageView closeImage;
    private RecyclerView typeRecyclerView;

    private TextView addCartButton;
    private TextView buyButton;
    private TextView awayBuyButton;

    private ItemAddView numberAddView;

    private GoodsDetailSpeListAdapter specAdapter;

    private LinearLayout selectLayout;

    private RecyclerView attrRecyclerView;

    private TextView attrText;

    private SpecCallback callback;
    private GoodsBean goods;

    private int mode = 0;


    /**
     * Set only by checkSelection. The add-to-cart and buy callbacks send the SKU found by the last
     * successful check, not the local id in refreshSelection.
     */
    int skuId = 0;//当前的skuid

    /**
     * The goods are passed as JSON in the arguments, so they are restored when the fragment is
     * recreated.
     */
    public
    @NonNull
    static SpecificationsAndModelsDialogFragment newInstance(GoodsBean bean) {
        Bundle args = new Bundle();
        args.putString("bean", new Gson().toJson(bean));
        SpecificationsAndModelsDialogFragment fragment = new SpecificationsAndModelsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(SpecCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mBehavior is set in onCreateDialog, which runs before onStart, so the sheet opens fully
        // expanded.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    @Override
    public void onDestroy() {
        // The reused root view is detached here, so the next setContentView can attach it to a new
        // parent.
        super.onDestroy();
        ((ViewGroup) (rootView.getParent())).removeView(rootView);
    }

    @SuppressWarnings("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The goods must be parsed before initViews, which reads them. The arguments are written
        // by newInstance.
        goods = new Gson().fromJson(getArguments().getString("bean"), GoodsBean.class);
        // The root view is kept across dialog creations and inflated only once.
        if (rootView == null) {
            rootView = View.inflate(mContext, R.layout.dialog_goods_detail, null);
            initViews(rootView);
        }
        initExtraViews();
        dialog.setContentView(rootView);
        mBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        mBehavior.setHideable(true);
        ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        // The post runs after layout, so the height is measured. The peek height then equals the
        // full content height.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                mBehavior.setPeekHeight(rootView.getHeight());
            }
        });
        return dialog;
    }

    public void initViews(View rootView) {
        iconImage = (ImageView) rootView.findViewById(R.id.iv_icon);
        priceText = (TextView) rootView.findViewById(R.id.tv_Price);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        attrText = (TextView) rootView.findViewById(R.id.tv_attr);
        closeImage = (ImageView) rootView.findViewById(R.id.iv_close);
        typeRecyclerView = (RecyclerView) rootView.findViewById(R.id.ry_type_list);

        addCartButton = (TextView) rootView.findViewById(R.id.tv_add_Shopping);
        buyButton = (TextView) rootView.findViewById(R.id.tv_buy);
        numberAddView = (ItemAddView) rootView.findViewById(R.id.itemAddView);
        awayBuyButton = (TextView) rootView.findViewById(R.id.tv_away_buy);
        selectLayout = (LinearLayout) rootView.findViewById(R.id.ll_selectLayout);
        numberAddView.setCurrentNumber(1);

        specAdapter = new GoodsDetailSpeListAdapter(mContext);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        typeRecyclerView.setLayoutManager(linearLayoutManager);
        typeRecyclerView.setAdapter(specAdapter);
        specAdapter.setData(goods.getSku_attributes());
        // Until a complete SKU is chosen, tapping the quantity view only shows a toast.
        // refreshSelection replaces this listener with the number input dialog.
        numberAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("请先选择规格，再选择数量", mContext);
            }
        });
        ImageLoader.loadImage(mContext, goods.getImage(), iconImage, R.drawable.default_square_image_2);
        titleText.setText(goods.getTitle());
        priceText.setText(PriceFormatter.formatPrice(goods.getPrice()));
        // mode is read only when the views are first inflated. showWithMode sets it before show.
        // The field default of 0 matches no case and leaves the inflated visibility as it is.
        switch (mode) {
            case MODE_DEFAULT:
                //默认模式
                selectLayout.setVisibility(View.VISIBLE);
                awayBuyButton.setVisibility(View.GONE);
                break;
            case MODE_BUY:
                //直接购买
                selectLayout.setVisibility(View.GONE);
                awayBuyButton.setVisibility(View.VISIBLE);
                break;
            case MODE_ADD_CART:
                //加入购物车
                selectLayout.setVisibility(View.GONE);
                awayBuyButton.setVisibility(View.VISIBLE);
                break;
        }

        setupSkus(goods);

        // If either the goods or their shop is off sale, add-to-cart and buy are disabled and
        // greyed out.
        if (!goods.isOn_sale() || !goods.getShop().isOn_sale()) {
            addCartButton.setEnabled(false);
            addCartButton.setBackgroundColor(Color.parseColor("#FFFAE6"));
            addCartButton.setTextColor(Color.parseColor("#4DD4782A"));
            buyButton.setEnabled(false);
            buyButton.setBackgroundColor(Color.parseColor("#FAC832"));
            buyButton.setTextColor(Color.parseColor("#4D000000"));
        }
    }

    private void setupSkus(GoodsBean goods) {
        final ArrayList<ProductSkuBean> skuBeans = goods.getSkus().getData();

        //有货的sku集合
        final HashMap<Integer, HashSet<String>> validSkus = new HashMap<>();

        final HashMap<String, String> selected = new HashMap<String, String>();

        double maxPrice = 0.0;
        // The minimum starts very high and the maximum starts at 0, so the first SKU replaces
        // both. With no SKUs at all, min stays above max.
        double minPrice = 9.99999999e8;
        for (ProductSkuBean bean : skuBeans) {
            maxPrice = Math.max(maxPrice, bean.getPrice());
            minPrice = Math.min(minPrice, bean.getPrice());
            // Only SKUs with stock above zero get into validSkus. Out-of-stock combinations
            // therefore never count as valid or selectable.
            if (bean.getStock() > 0) {
                List<AttributesBean> attributes =
                        bean.getAttributes();
                HashSet<String> attrValues = new HashSet<>();
                for (AttributesBean attribute : attributes) {
                    String value = attribute.getValue();
                    // A null attribute value is stored as "", so it can still be matched by
                    // containsAll.
                    attrValues.add(value == null ? "" : value);
                }
                validSkus.put(bean.getId(), attrValues);
            }

        }

        // The initial selection comes from the items already flagged selected in the goods data.
        List<String> values = new ArrayList<>();
        //刷新默认选择
        for (AttributesListBean listBean : goods.getSku_attributes()) {
            if (listBean.getItems() != null) {
                for (SpecBean spec : listBean.getItems()) {
                    if (spec.isSelected()) {
                        values.add(spec.getValue());
                        selected.put(spec.getType(), spec.getValue());
                    }
                }
            }
        }

        refreshSelection(values, skuBeans, validSkus, maxPrice, minPrice);

        final double finalMaxPrice = maxPrice;
        final double finalMinPrice = minPrice;
        specAdapter.setOnSpecSelectListener(new GoodsDetailSpeListAdapter.OnSpecSelectListener() {

            @Override
            public void onSpecSelect(@NotNull SpecBean bean, int position) {
                if (!bean.isSelected()) {
                    //如果没选
                    selected.put(bean.getType(), bean.getValue());
                } else {
                    //已经选中，取消选择
                    selected.remove(bean.getType());
                }
                //选择可用选项
                for (AttributesListBean listBean : goods.getSku_attributes()) {
                    //先算出可选的sku子集
                    HashMap<Integer, HashSet<String>> subMap = new HashMap<Integer, HashSet<String>>();
                    for (Map.Entry<Integer, HashSet<String>> entry : validSkus.entrySet()) {
                        List<String> subSelected = new ArrayList<String>();
                        //获取当前选择子级
                        for (Map.Entry<String, String> selectEntry :
                        selected.entrySet()) {
                            // Selections made in this row are left out, so the row's own options
                            // are checked only against choices in the other rows.
                            if (!selectEntry.getKey().equals(listBean.getName())) {
                                subSelected.add(selectEntry.getValue());
                            }
                        }
                        //当子集匹配时
                        if (entry.getValue().containsAll(subSelected)) {
                            subMap.put(entry.getKey(), entry.getValue());
                        }
                    }

                    //刷新所有的可选状态
                    Collection<HashSet<String>> subSkuSet   = subMap.values();
                    for (SpecBean specBean : listBean.getItems()) {
                        String selectValue = selected.get(specBean.getType());
                        // The selected flags are rebuilt from the map, so only one value per type
                        // ends up selected.
                        specBean.setSelected(
                                selectValue != null && selectValue.equals(specBean.getValue()));
                        // A value stays valid if any compatible stocked SKU contains it. When no
                        // SKU is compatible, the loop body never runs and the flag keeps its
                        // earlier value.
                        for (HashSet<String> subSet : subSkuSet) {
                            if (subSet.contains(specBean.getValue())) {
                                specBean.setValid(true);
                                break;
                            } else {
                                specBean.setValid(false);
                            }
                        }
                    }
                }
                List<String> selectValues = new ArrayList<>();
                for (Map.Entry<String, String> entry : selected.entrySet()) {
                    selectValues.add(entry.getValue());
                }

                // The price and the selected-text refresh run after the flags are updated, using
                // the same price bounds computed in setupSkus.
                refreshSelection(selectValues, skuBeans, validSkus, finalMaxPrice, finalMinPrice);
                specAdapter.notifyDataSetChanged();
            }
        });

        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSelection(goods, validSkus)) {
                    callback.addToCart(skuId, numberAddView.getCurrentNumber());
                    dismiss();
                }
            }
        });
        awayBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSelection(goods, validSkus)) {
                    switch (mode) {
                        case MODE_DEFAULT:
                            //默认模式
                            break;
                        case MODE_BUY:
                            //直接购买
                            callback.buyNow(skuId, numberAddView.getCurrentNumber());
                            dismiss();
                            break;
                        case MODE_ADD_CART:
                            //加入购物车
                            callback.addToCart(skuId, numberAddView.getCurrentNumber());
                            dismiss();
                            break;
                    }

                }
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSelection(goods, validSkus)) {
                    callback.buyNow(skuId, numberAddView.getCurrentNumber());
                    dismiss();
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

    }

    //根据当前所选刷新价格、库存上限和已选文字
    private void refreshSelection(List<String> values, ArrayList<ProductSkuBean> skuBeans, HashMap<Integer, HashSet<String>> validSkus, double maxPrice, double minPrice) {
        ProductSkuBean    selectedSku = new ProductSkuBean();
        int               matchSize   = 0;
        int               skuId       = 0;
        for (HashMap.Entry<Integer, HashSet<String>> entry :
                validSkus.entrySet()) {
            //判断当前所选是否在SKU集合中
            if (entry.getValue().containsAll(values)) {
                skuId = entry.getKey();
                matchSize++;
            }
        }
        // A single stocked SKU must contain every chosen value, and the choice must cover as many
        // values as the first SKU has attributes. Otherwise the price range is shown and the
        // quantity limit is left unchanged.
        if (matchSize == 1 && values.size() >= skuBeans.get(0).getAttributes().size()) {
            for (ProductSkuBean bean :
                    skuBeans) {
                if (bean.getId() == skuId) {
                    selectedSku = bean;
                }
            }
            priceText.setText(PriceFormatter.formatPrice(selectedSku.getPrice()));
            numberAddView.setMaxNumber(selectedSku.getStock(), true);
            final ProductSkuBean selectedSkuRef = selectedSku;
            numberAddView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(mContext)
                            .inputType(InputType.TYPE_CLASS_NUMBER)
                            .input("最大库存为" + selectedSkuRef.getStock(), "" + numberAddView.getCurrentNumber(), false, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                }

                            })
                            .positiveText("确定")
                            .negativeText("取消")
                            .autoDismiss(false)
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {

                                        // The 6-character length filter keeps the number at most
                                        // 999999, so parseInt cannot overflow an int.
                                        int num = Integer.parseInt(dialog.getInputEditText().getText().toString());
                                        // A number above stock shows a toast and leaves the input
                                        // dialog open.
                                        if (num > selectedSkuRef.getStock()) {
                                            ToastUtil.show("输入的数量大于库存", mContext);
                                        } else {
                                            numberAddView.setCurrentNumber(num);
                                            dialog.dismiss();
                                        }
                                    } else if (which == DialogAction.NEGATIVE) {
                                        dialog.dismiss();

                                    }
                                }
                            }).show().getInputEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                }
            });
            // This runs on every refresh, including the first one during view setup. setCallback
            // must be called before the dialog is created.
            callback.onSpecChanged(values.toString(), this.goods);
            setAttrText(values.toString());
        } else {
            if (minPrice == maxPrice) {

                priceText.setText(PriceFormatter.formatPrice(minPrice));
            } else {
                priceText.setText(PriceFormatter.formatPriceRange(maxPrice, minPrice));
            }
            callback.onSpecChanged(values.toString(), this.goods);
            setAttrText(values.toString());
        }

    }

    /**
     * 检测sku是否齐全
     *
     * @param goods     商品
     * @param validSkus 可用的sku集合
     * @return 是否齐全
     */
    private boolean checkSelection(GoodsBean goods, HashMap<Integer, HashSet<String>> validSkus) {
        // An empty validSkus means no SKU has stock.
        if (validSkus.size() == 0) {
            ToastUtil.show("该商品库存不足", mContext);
            return false;
        }
        List<String> values = new ArrayList<>();
        for (AttributesListBean listBean : goods.getSku_attributes()) {
            for (SpecBean spec : listBean.getItems()) {
                if (spec.isSelected()) {
                    values.add(spec.getValue());
                }
            }
        }
        // Every attribute row needs one selected value. Fewer selected values than rows means the
        // choice is incomplete.
        if (values.size() < goods.getSku_attributes().size()) {
            ToastUtil.show("请完善属性", mContext);
            return false;
        }
        if (numberAddView.getCurrentNumber() == 0) {
            ToastUtil.show("请选择数量", mContext);
            return false;
        }
        for (Map.Entry<Integer, HashSet<String>> entry :
                validSkus.entrySet()) {
            //判断当前所选是否在SKU集合中
            if (entry.getValue().containsAll(values)) {
                skuId = entry.getKey();
                for (ProductSkuBean skuBean : goods.getSkus().getData()) {
                    if (skuBean.getId() == skuId) {
                        // The SKU must have stock and the quantity must not exceed it. Zero stock
                        // or too many items is reported as insufficient stock.
                        if (skuBean.getStock() != 0 && numberAddView.getCurrentNumber() <= skuBean.getStock()) {
                            return true;
                        } else {
                            ToastUtil.show("该商品库存不足", mContext);
                            return false;
                        }
                    }
                }

                // A matching valid SKU that is missing from the SKU list is still accepted.
                return true;
            }
        }
        return false;
    }

    private void setAttrText(String text) {
        if (text == null || text.isEmpty()) {
            attrText.setText("请选择规格");
            return;
        }

        // values.toString() gives "[Red, XL]". Removing the brackets leaves "Red, XL", while "[]"
        // becomes empty and shows the prompt.
        text = text.substring(1, text.length() - 1);
        if (text.isEmpty()) {

            attrText.setText("请选择规格");
        } else {

            attrText.setText("已选: " + text);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showWithMode(int mode, FragmentManager manager, String tag) {
        this.mode = mode;
        super.show(manager, tag);
    }

    /**
     * With now set to true, the sheet is hidden through the behavior; otherwise the fragment is
     * dismissed.
     */
    public void close(boolean now) {
        if (now) {
            if (mBehavior != null) {
                mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        } else {
            dismiss();
        }
    }


    /**
     * Empty hook, called on every dialog creation after the views exist and before the content is
     * set.
     */
    public void initExtraViews() {
    }

    public interface SpecCallback {
        void onSpecChanged(String values, GoodsBean goods);

        void addToCart(int sku_id, int quantity);

        void buyNow(int sku_id, int quantity);
    }
}
