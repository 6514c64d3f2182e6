package cn.evmerix.yulala.ui.shopping.shoppingcar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.ToastUtil;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean;
import cn.evmerix.data.data.bean.mall.ProductSkuBean;
import cn.evmerix.data.data.bean.order.ItemBean;
import cn.evmerix.data.data.bean.shoppingcar.ShoppingCarBean;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.user.ShoppingCarRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.libpay.event.PayFailEvent;
import cn.evmerix.libpay.event.PaySuccessEvent;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ToastUtils;
import cn.evmerix.yulala.adapter.ShoppingCartAdapter;
import cn.evmerix.yulala.auth.LoginChecker;
import cn.evmerix.yulala.text.SpanHelper;
import cn.evmerix.yulala.ui.shopping.GoodsDetailActivity;
import cn.evmerix.yulala.ui.shopping.StoreDetailActivity;
import cn.evmerix.yulala.ui.shopping.order.OrderSubmitActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public final class ShoppingCarActivity extends BaseHeadActivity implements ShoppingCarContract.View {
    public static final Companion Companion = new Companion();

    public static void start(@NotNull Context context) {
        Companion.start(context);
    }
    private HashMap viewCache;
    private ShoppingCarRepository repository;
    private ShoppingCarPresenter presenter;
    private ShoppingCartAdapter adapter;
    @NotNull
    private final String totalMoney;
    private boolean isPay;

    public ShoppingCarActivity() {
        // This is the zero-total label. initView shows it, and it is shown again after a delete.
        this.totalMoney = "合计 ￥0.00";
        // true is pay mode. The header's right button toggles it to edit mode and back.
        this.isPay = true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(@NotNull Context context) {
            // The cart opens only when requireLogin returns true.
            if (LoginChecker.requireLogin(context)) {
                context.startActivity(new Intent(context, ShoppingCarActivity.class));
            }

        }
    }

    /**
     * This is left empty. The presenter is built directly in onCreate.
     */
    public void attachPresenter(@Nullable ShoppingCarContract.Presenter presenter) {
    }

    @NotNull
    public final String getTotalMoney() {
        return this.totalMoney;
    }

    public final boolean isPay() {
        return this.isPay;
    }

    public final void setPay(boolean isPay) {
        this.isPay = isPay;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shopping_car);
        this.repository = new ShoppingCarRepository();
        presenter = new ShoppingCarPresenter(this);
        this.initHead();
        // This runs before the views are set up. It pairs with the call on the same instance in
        // onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        this.initView();
        this.initList();
        this.initListener();
        this.fresh();
    }

    private final void initView() {
        TextView tv_total_price = (TextView) this.findCachedView(R.id.tv_total_price);
        // The colour starts at index 3, just past the three-character prefix "合计 ". For "合计 ￥0.00"
        // (length 8) that colours "￥0.00", indices 3 to 7.
        SpannableString totalText = SpanHelper.colorizeRange(this.totalMoney, ContextCompat.getColor((Context) this, R.color.yellow3), 3, this.totalMoney.length());
        tv_total_price.setText((CharSequence) totalText);
    }

    public final void initHead() {
        this.getBaseHeadView().setTitle("购物车");
        this.getBaseHeadView().setLeftClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ShoppingCarActivity.this.finish();
            }
        }));
        this.getBaseHeadView().setRightButton("编辑", (View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Flip the flag first, because the presenter and the adapter both read the new
                // value right after.
                ShoppingCarActivity.this.setPay(!ShoppingCarActivity.this.isPay());
                if (presenter != null) {
                    presenter.switchEditMode(ShoppingCarActivity.this.isPay());
                }

                adapter.setShowInvalidItems(ShoppingCarActivity.this.isPay());
            }
        }));
    }

    private final void fresh() {
        ShoppingCarRepository repository = this.repository;
        if (repository != null) {
            repository.getShoppingCarList(new DataCallback<ShoppingCarBean>() {
                @Override
                public void onSuccess(@Nullable ShoppingCarBean bean) {
                    if (presenter != null) {
                        presenter.setData(bean != null ? bean.getShops() : null);
                    }

                    // The adapter gets the presenter's copy of the list, not the raw bean. It gets
                    // null when there is no presenter.
                    adapter.setData(presenter != null ? presenter.getData() : null);
                    ((ExpandableListView) findCachedView(R.id.expandableListView)).setGroupIndicator(null);

                    // The group count comes from the adapter, so this loop must follow setData.
                    // Otherwise it expands the old or empty group set.
                    for (int i = 0; i < adapter.getGroupCount(); ++i) {
                        ((ExpandableListView) findCachedView(R.id.expandableListView)).expandGroup(i);
                    }

                    // groups stay expanded; group header clicks are consumed
                    ((ExpandableListView) findCachedView(R.id.expandableListView)).setOnGroupClickListener(
                            (parent, groupView, groupPosition, id) -> true);
                }

                @Override
                public void onError(@Nullable ApiErrorBean error) {
                    // error.getInfo() is only read when error is non-null, and null is shown
                    // otherwise.
                    ToastUtils.show(ShoppingCarActivity.this, error != null ? error.getInfo() : null);
                }

                @Override
                public void onComplete() {
                }
            });
        }

    }

    private final void initList() {
        this.adapter = new ShoppingCartAdapter((Context) this);
        this.adapter.setCartListener((ShoppingCartAdapter.CartListener) (new ShoppingCartAdapter.CartListener() {
            @Override
            public void onOrderClick(int position) {
                // The position int is passed through unchanged as the launch argument.
                StoreDetailActivity.launch((Context) ShoppingCarActivity.this, position);
            }

            @Override
            public void onProductClick(int position) {
                GoodsDetailActivity.Companion.start(position, (Context) ShoppingCarActivity.this);
            }

            @Override
            public void onAmountChanged(int currentNumber, int currentProductSkuId) {
                ShoppingCarActivity.this.upDateGoodsNumber(currentNumber, currentProductSkuId);
                if (presenter != null) {
                    presenter.update();
                }

                if (presenter != null) {
                    presenter.calculateTotal();
                }

            }

            @Override
            public void onGroupCheckChanged(boolean isChecked) {
                // A group check change is mirrored onto the select-all box before the totals are
                // recomputed.
                CheckBox cb_all = (CheckBox) findCachedView(R.id.cb_all);
                cb_all.setChecked(isChecked);
                if (presenter != null) {
                    presenter.update();
                }

                if (presenter != null) {
                    presenter.calculateTotal();
                }

            }

            @Override
            public void onItemNumberClick(final int currentNumber, @Nullable final ItemBean item, final int productSkuId) {
                ProductSkuBean productSku = item != null ? item.getProduct_sku() : null;
                // With no item or SKU the dialog title shows a maximum stock of 0.
                int stock = productSku != null ? productSku.getStock() : 0;
                // The field is pre-filled with the current amount.
                final MaterialDialog numberDialog = (new MaterialDialog.Builder((Context) ShoppingCarActivity.this)).inputType(InputType.TYPE_CLASS_NUMBER).input((CharSequence) ("最大库存为 " + stock), (CharSequence) String.valueOf(currentNumber), false, (MaterialDialog.InputCallback) (inputDialog, input) -> {
                }).positiveText((CharSequence) "确定").negativeText((CharSequence) "取消").autoDismiss(false).onPositive((MaterialDialog.SingleButtonCallback) (new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(@NotNull MaterialDialog dialog, @NotNull com.afollestad.materialdialogs.DialogAction which) {
                        EditText input = dialog.getInputEditText();
                        int number = Integer.parseInt(String.valueOf(input != null ? input.getText() : null));
                        ProductSkuBean sku = item != null ? item.getProduct_sku() : null;
                        // Stock is read again at click time. It falls back to 0 when the item or
                        // its SKU is null, so any positive amount is then rejected. dismiss is
                        // only called on the accepted path below, not after the stock toast.
                        if (number > (sku != null ? sku.getStock() : 0)) {
                            ToastUtil.show("输入的数量大于库存数", (Context) ShoppingCarActivity.this);
                        } else {
                            // Local order matters here: set the amount, redraw, and send it to the
                            // server. update and calculateTotal then run without waiting for the
                            // server reply.
                            if (item != null) {
                                item.setAmount(number);
                            }

                            adapter.notifyDataSetChanged();
                            ShoppingCarActivity.this.upDateGoodsNumber(number, productSkuId);
                            if (presenter != null) {
                                presenter.update();
                            }

                            if (presenter != null) {
                                presenter.calculateTotal();
                            }

                            dialog.dismiss();
                        }
                    }
                })).onNegative((MaterialDialog.SingleButtonCallback) (negativeDialog, which) -> negativeDialog.dismiss()).show();
                EditText inputText = numberDialog.getInputEditText();
                if (inputText != null) {
                    // The 6-character length filter caps the typed amount at 999999, which fits in
                    // an int, so the parse in the click handler cannot overflow. The filter is set
                    // on the input field of the already built dialog.
                    inputText.setFilters(new InputFilter[]{(InputFilter) (new InputFilter.LengthFilter(6))});
                }

            }
        }));
        ((ExpandableListView) this.findCachedView(R.id.expandableListView)).setAdapter((ExpandableListAdapter) this.adapter);
    }

    private final void initListener() {
        ((CheckBox) this.findCachedView(R.id.cb_all)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (presenter != null) {
                    CheckBox cb_all = (CheckBox) ShoppingCarActivity.this.findCachedView(R.id.cb_all);
                    // A CheckBox toggles before its click listener runs, so isChecked here is
                    // already the new state.
                    presenter.selectAll(cb_all.isChecked(), ShoppingCarActivity.this.isPay());
                }

            }
        }));
        ((TextView) this.findCachedView(R.id.tv_balance)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (presenter != null) {
                    presenter.checkout();
                }

            }
        }));
    }

    private final void upDateGoodsNumber(int currentNumber, int currentProductSkuId) {
        ShoppingCarRepository repository = this.repository;
        if (repository != null) {
            repository.updateGoodsNumber(currentNumber, currentProductSkuId, new DataCallback<EmptyBean>() {
                @Override
                public void onSuccess(@Nullable EmptyBean bean) {
                }

                @Override
                public void onError(@Nullable ApiErrorBean error) {
                    ToastUtils.show(ShoppingCarActivity.this, error != null ? error.getInfo() : null);
                }

                @Override
                public void onComplete() {
                }
            });
        }

    }

    @Override
    public void showShops(@Nullable ArrayList<OrderPreviewBean> expandableBeans) {
        // The adapter is created in initList, which runs after the presenter is built in onCreate.
        // The adapter may still be null if the presenter calls back early.
        ShoppingCartAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setData(expandableBeans);
        }

    }

    @Override
    public void setDoneButtonText(@Nullable String text) {
        Button button = this.getBaseHeadView().getHeadRightButton();
        button.setText((CharSequence) text);
    }

    @Override
    public void showToast(@Nullable String text) {
        ToastUtils.show(this, text);
    }

    @Override
    public void showTotalPrice(@Nullable String money) {
        // The prefix is three characters, so start index 3 in the colour range below is the first
        // character of money. For example, "￥12.50" becomes "合计 ￥12.50", and only "￥12.50" is
        // coloured.
        money = "合计 " + money;
        TextView tv_total_price = (TextView) this.findCachedView(R.id.tv_total_price);
        tv_total_price.setText((CharSequence) SpanHelper.colorizeRange(money, ContextCompat.getColor((Context) this, R.color.yellow3), 3, money.length()));
    }

    @Override
    public void showPayButton() {
        TextView tv_balance = (TextView) this.findCachedView(R.id.tv_balance);
        // In pay mode only the checkout button shows.
        tv_balance.setVisibility(View.VISIBLE);
        TextView tv_delete = (TextView) this.findCachedView(R.id.tv_delete);
        tv_delete.setVisibility(View.GONE);
    }

    @Override
    public void showDeleteButton() {
        TextView tv_balance = (TextView) this.findCachedView(R.id.tv_balance);
        // This is the reverse of showPayButton: in edit mode only the delete button shows.
        tv_balance.setVisibility(View.GONE);
        TextView tv_delete = (TextView) this.findCachedView(R.id.tv_delete);
        tv_delete.setVisibility(View.VISIBLE);
        ((TextView) this.findCachedView(R.id.tv_delete)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Integer checkedCount = null;
                if (presenter != null) {
                    ArrayList<OrderPreviewBean> checkedData = presenter.getCheckedData();
                    if (checkedData != null) {
                        checkedCount = checkedData.size();
                    }
                }

                if (checkedCount > 0) {
                    ShoppingCarActivity.this.showDeleteDialog();
                } else {
                    ShoppingCarActivity.this.showToast("请选择删除的商品");
                }

            }
        }));
    }

    @Override
    public void updateBottomBar(boolean status, boolean isPay) {
        ShoppingCarPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.selectAll(status, isPay);
        }

        CheckBox cb_all = (CheckBox) this.findCachedView(R.id.cb_all);
        cb_all.setChecked(status);
    }

    @Override
    @NotNull
    public FragmentActivity getActivityContext() {
        return (FragmentActivity) this;
    }

    @Override
    public void setEditButtonText(@Nullable String text) {
        Button button = this.getBaseHeadView().getHeadRightButton();
        button.setText((CharSequence) text);
    }

    @Override
    public void navigateToOrder(@NotNull ArrayList<OrderPreviewSubmitBean> submitBeans) {
        OrderSubmitActivity.Companion.start((Context) this.getActivityContext(), submitBeans, true);
    }

    @Override
    public void deleteItems(@Nullable ArrayList<Integer> deleteIds) {
        // Select-all is cleared because the checked items are being removed.
        CheckBox cb_all = (CheckBox) this.findCachedView(R.id.cb_all);
        cb_all.setChecked(false);
        this.deleteGoods(deleteIds);
    }

    private final void deleteGoods(ArrayList<Integer> deleteIds) {
        // An empty list sends no request at all.
        if (deleteIds == null || deleteIds.size() != 0) {
            ShoppingCarRepository repository = this.repository;
            if (repository != null) {
                repository.deleteGoods(deleteIds != null ? CollectionsKt.toIntArray(deleteIds) : null, new DataCallback<EmptyBean>() {
                    @Override
                    public void onSuccess(@Nullable EmptyBean bean) {
                        ToastUtils.show(ShoppingCarActivity.this, "删除成功");
                    }

                    @Override
                    public void onError(@Nullable ApiErrorBean error) {
                        ToastUtils.show(ShoppingCarActivity.this, error != null ? error.getInfo() : null);
                        // The items left the list before the request; the reload shows them again.
                        fresh();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }

        }
    }

    private final void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) this);
        builder.setMessage((CharSequence) "确认删除？");
        builder.setTitle((CharSequence) "温馨提示");
        builder.setPositiveButton((CharSequence) "确认", (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int i) {
                // This runs before removeCheckedItems, so it still sees the items that are
                // checked.
                if (presenter != null) {
                    presenter.collectSelectedIds();
                }

                if (presenter != null) {
                    presenter.removeCheckedItems();
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                di.dismiss();
                // After deletion the total label goes back to the zero text held in totalMoney,
                // coloured from index 3 as in initView.
                TextView tv_total_price = (TextView) ShoppingCarActivity.this.findCachedView(R.id.tv_total_price);
                tv_total_price.setText((CharSequence) SpanHelper.colorizeRange(ShoppingCarActivity.this.getTotalMoney(), ContextCompat.getColor((Context) ShoppingCarActivity.this, R.color.yellow3), 3, ShoppingCarActivity.this.getTotalMoney().length()));
            }
        }));
        builder.setNegativeButton((CharSequence) "取消", (dialog, which) -> dialog.dismiss());
        builder.create();
        builder.show();
    }

    /**
     * Pay success and pay failure both close the cart. These handlers are declared for the main
     * thread, so finish() runs there.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onEvent(@NotNull PaySuccessEvent event) {
        this.finish();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onEvent(@NotNull PayFailEvent event) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the counterpart of the call made in onCreate.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up a view once and keeps it in viewCache, keyed by its boxed id. A null result is
     * stored too, but it reads as a miss, so that id is looked up again on every call. Entries
     * stay until clearViewCache.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if ((view = (View) this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void showFreight(@Nullable String number) {
    }

    @Override
    public void showLoading() {
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void showError(@Nullable String text) {}

    @Override
    public void onRequestFailed(int code, @Nullable String error) {}

    @Override
    public void hideLoading() {}
}
