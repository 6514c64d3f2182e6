/*
 * Shows one order from the seller's side and lets the seller act on it. onCreate reads the order
 * id, sets up the header and the item list, then asks OrderRepository for the order detail. The
 * fetched OrderListBean goes to setOrderData, which picks a status label and action button and
 * fills in the address, items, prices and order info. For an order waiting to ship, the button
 * calls completeSendOrder, which fetches the order again and sets statusHasChange. Closing from
 * the header, the back key or a failed load goes through myFinish, which returns RESULT_OK to the
 * caller of Companion.start only when that flag is set.
 */
package cn.evmerix.yulala.ui4Seller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.base.util.PhoneUtil;
import cn.evmerix.base.util.ToastUtil;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.mall.ProductsBean;
import cn.evmerix.data.data.bean.order.ItemBean;
import cn.evmerix.data.data.bean.order.OrderListBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.user.MallRepository;
import cn.evmerix.data.data.user.OrderRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ToastUtils;
import cn.evmerix.yulala.adapter.OrderDetailAdapter;
import cn.evmerix.yulala.ui.shopping.GoodsDetailActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：订单详情页
 */
public final class StoreOrderDetailActivity extends BaseHeadActivity {
    /**
     * Start this screen through Companion.start, which puts the "mId" extra and launches it for a
     * result under request code 100.
     */
    public static final Companion Companion = new Companion();

    /**
     * Delegates to Companion.start, so the same rule holds: the context is cast to Activity there,
     * and any other Context type fails with a ClassCastException.
     */
    public static void start(Context context, int mId) {
        Companion.start(context, mId);
    }

    private int mId;
    private OrderDetailAdapter mOrderDetailAdapter;
    /**
     * Maps a view id, boxed as Integer, to its View. findViewCached creates it on first use, and
     * only clearViewCache empties it.
     */
    private HashMap viewCache;

    /**
     * Set to true only after the server accepts an order change. myFinish reads it to decide
     * whether the caller gets RESULT_OK.
     */
    private boolean statusHasChange;

    public final void setMOrderDetailAdapter(OrderDetailAdapter mOrderDetailAdapter) { this.mOrderDetailAdapter = mOrderDetailAdapter; }

    public final OrderDetailAdapter getMOrderDetailAdapter() { return mOrderDetailAdapter; }

    /**
     * Starts empty and is the list handed to the adapter in initView. Rows that come from the
     * server reach the adapter through updateItems in setOrderData, not through this field.
     */
    private List<ItemBean> orderList = new ArrayList<>();

    public final List<ItemBean> getOrderList() {return orderList;}

    /**
     * Only reassigns the field and does nothing to the adapter, which got its list when it was
     * built.
     */
    public final void setOrderList(List<ItemBean> orderList) {
        this.orderList = orderList;}

    private String phoneNum;
    /**
     * Both repositories live as long as the activity, and onDestroy passes the destroy event to
     * each one.
     */
    private final OrderRepository mOrderRepository = new OrderRepository();
    private final MallRepository mMallRepository = new MallRepository();


    public final String getPhoneNum() { return phoneNum; }

    public final void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }

    public final OrderRepository getMOrderRepository() { return mOrderRepository; }

    public final MallRepository getMMallRepository() { return mMallRepository; }

    public final void setMId(int mId) { this.mId = mId; }

    public final int getMId() { return mId; }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_store_order_detail);
        if (this.getIntent().hasExtra("mId")) {
            // The fallback value is the field's current value, which is 0 on a fresh instance.
            this.mId = this.getIntent().getIntExtra("mId", this.mId);
        } else {
            // opened from a link: the order id is the text after the '/'
            String uri = this.getIntent().getData().toString();
            // For example, data ending in ".../order/123" gives "123", so mId becomes 123. A
            // non-numeric last segment makes Integer.parseInt throw NumberFormatException.
            String idText = uri.substring(uri.lastIndexOf("/") + 1);
            this.mId = Integer.parseInt(idText);
        }
        // initView runs before initData so the adapter already exists when the fetched order
        // reaches setOrderData.
        this.initHead();
        this.initView();
        this.initData();
    }

    private final void initHead() {
        getHeadView().setBackClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The header back arrow closes the screen the same way the back key does, so the
                // result is set the same way.
                myFinish();
            }
        });
        getHeadView().setTitle("订单详情");}
    public final void initView() {
        // Looked up through findViewCached, so the second lookup of the same id a few lines down
        // returns the cached view.
        RecyclerView recyclerView = (RecyclerView)this.findViewCached(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        mOrderDetailAdapter = new OrderDetailAdapter(this, orderList);
        recyclerView.setAdapter(mOrderDetailAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(this.getResources().getDrawable(R.drawable.divide_line));
        ((RecyclerView)this.findViewCached(R.id.recyclerView)).addItemDecoration(decoration);
        // Tapping an order row opens the product's detail screen, keyed by the product id of that
        // row's ItemBean.
        if(mOrderDetailAdapter!=null)
        mOrderDetailAdapter.setListener(new OrderDetailAdapter.OnClickListener() {
            @Override
            public void onItemClick(ItemBean bean) {
                ProductsBean product = bean.getProduct();
                GoodsDetailActivity.Companion.start(product.getId(), StoreOrderDetailActivity.this);
            }
        });}
    public final void initData() {
        // The progress dialog shown here is dismissed in onComplete, so the reload started after
        // shipping shows it again.
        this.getProgressDialog().show();
        this.mOrderRepository.getOrderDetail(this.mId, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                handleData((OrderListBean)data);
           }

            public void handleData(OrderListBean data) {
                // A null body changes no views and leaves the screen showing whatever it last
                // showed.
                if (data!=null) {
                    setOrderData(data);
                }

            }

            @Override
            public void onError(ApiErrorBean apiError) {
                // There is no order to show, so the screen closes after the message, with any
                // change made here reported to the caller.
                ToastUtil.show(apiError != null ? apiError.getInfo() : null, StoreOrderDetailActivity.this);
                StoreOrderDetailActivity.this.myFinish();
            }

            @Override
            public void onComplete() {
                StoreOrderDetailActivity.this.getProgressDialog().dismiss();
            }
        });}
    public final void setOrderData(final OrderListBean data) {
        TextView behaviorView;
        TextView deleteBtn;
        RelativeLayout behaviorLayout;
        // The status code picks the label and the single action button. Codes 100 and 200 keep the
        // button and bind it to an action. Codes 900 and above are handled separately. All other
        // codes hide rlBehaviorLayout.
        switch(data.getStatus()) {
            // Waiting for payment: the button becomes a "contact customer" action. Its dialog
            // shows the buyer's phone number as content, and its positive button is relabelled to
            // call that number.
            case 100:
                behaviorView = (TextView)this.findViewCached(R.id.tvOrderBehavior);
                behaviorView.setText("订单待付款");
                deleteBtn = (TextView)this.findViewCached(R.id.tvDeleteBtn);
                deleteBtn.setText("联系客户");
                ((TextView)this.findViewCached(R.id.tvDeleteBtn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        UserBean user = data.getUser();
                        String phone = user.getPhone();
                        // showMaterialDialog returns a builder with "确定" and "取消". The
                        // positiveText call after onAny replaces the positive label before show()
                        // builds the dialog.
                        showMaterialDialog(phone).onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(MaterialDialog dialog, DialogAction which) {
                                // Only the positive action places the call. Any other button just
                                // dismisses the dialog.
                                if (which == DialogAction.POSITIVE) {
                                    // The call reads the phone from data.getUser() at tap time, so
                                    // it uses the same order object that was bound when this
                                    // listener was set.
                                    StoreOrderDetailActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            PhoneUtil.callPhone(StoreOrderDetailActivity.this, data.getUser().getPhone());
                                        }
                                    });
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).positiveText("呼叫").show();
                    }
                });break;
            // Waiting for shipment: the button asks for confirmation and, on the positive action,
            // reports the order as shipped through completeSendOrder with the server order id, not
            // mId.
            case 200:
                behaviorView = (TextView)this.findViewCached(R.id.tvOrderBehavior);
                behaviorView.setText("订单待发货");
                deleteBtn = (TextView)this.findViewCached(R.id.tvDeleteBtn);
                deleteBtn.setText("我已发货");
                ((TextView)this.findViewCached(R.id.tvDeleteBtn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        showMaterialDialog("确认订单已发货？").onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(MaterialDialog dialog, DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    StoreOrderDetailActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            completeSendOrder(data.getId());
                                        }
                                    });
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).positiveText("已发货").show();
                    }
                });break;
            // Awaiting receipt, completed and refund states only show a label, and the whole
            // action row is hidden for them.
            case 210:
                behaviorView = (TextView)this.findViewCached(R.id.tvOrderBehavior);
                behaviorView.setText("订单待收货");
                behaviorLayout = (RelativeLayout)this.findViewCached(R.id.rlBehaviorLayout);
                behaviorLayout.setVisibility(View.GONE);
                break;
            case 220:
            case 230:
                behaviorView = (TextView)this.findViewCached(R.id.tvOrderBehavior);
                behaviorView.setText("订单已完成");
                behaviorLayout = (RelativeLayout)this.findViewCached(R.id.rlBehaviorLayout);
                behaviorLayout.setVisibility(View.GONE);
                break;
            case 240:
                behaviorView = (TextView)this.findViewCached(R.id.tvOrderBehavior);
                behaviorView.setText("订单已完成");
                behaviorLayout = (RelativeLayout)this.findViewCached(R.id.rlBehaviorLayout);
                behaviorLayout.setVisibility(View.GONE);
                break;
            case 300:
                behaviorView = (TextView)this.findViewCached(R.id.tvOrderBehavior);
                behaviorView.setText("申请退款");
                behaviorLayout = (RelativeLayout)this.findViewCached(R.id.rlBehaviorLayout);
                behaviorLayout.setVisibility(View.GONE);
                break;
            case 310:
                behaviorView = (TextView)this.findViewCached(R.id.tvOrderBehavior);
                behaviorView.setText("退款中");
                behaviorLayout = (RelativeLayout)this.findViewCached(R.id.rlBehaviorLayout);
                behaviorLayout.setVisibility(View.GONE);
                break;
            case 320:
                behaviorView = (TextView)this.findViewCached(R.id.tvOrderBehavior);
                behaviorView.setText("退款完成");
                behaviorLayout = (RelativeLayout)this.findViewCached(R.id.rlBehaviorLayout);
                behaviorLayout.setVisibility(View.GONE);
                break;
            // Cancelled: only the button is hidden, and the row holding the label stays visible.
            case 900:
                behaviorView = (TextView)this.findViewCached(R.id.tvOrderBehavior);
                behaviorView.setText("订单已取消");
                deleteBtn = (TextView)this.findViewCached(R.id.tvDeleteBtn);
                deleteBtn.setVisibility(View.GONE);
                break;
            // Any code not listed, such as 250, shows "其他" and hides the action row.
            default:
                behaviorView = (TextView)this.findViewCached(R.id.tvOrderBehavior);
                behaviorView.setText("其他");
                behaviorLayout = (RelativeLayout)this.findViewCached(R.id.rlBehaviorLayout);
                behaviorLayout.setVisibility(View.GONE);}

        TextView userNameTextView = (TextView)this.findViewCached(R.id.tvUserName);

        // Contact name, phone and address all come from data.getAddress(), so the order must carry
        // an address object.
        userNameTextView.setText(data.getAddress().getContact_name());

        TextView userPhoneTextView = (TextView)this.findViewCached(R.id.tvUserPhone);

        userPhoneTextView.setText(data.getAddress().getContact_phone());

        TextView addressTextView = (TextView)this.findViewCached(R.id.tvAddress);

        addressTextView.setText(data.getAddress().getAddress());

        if(mOrderDetailAdapter!=null) {
            ArrayList<ItemBean> items = data.getItems();
            // The adapter gets the server's item list, which replaces the empty orderList it was
            // built with.
            mOrderDetailAdapter.updateItems(items);
        }


        int length = data.getItems().size();

        for(int i = 0; i < length; ++i) {
            ItemBean item = data.getItems().get(i);
            item.getAmount();
        }

        double totalAmount = data.getTotal_amount();
        String shipFee = data.getShip_fee();
        // The goods price is the total minus the shipping fee, with a null fee counted as 0. For
        // example, a total of 58.0 and a fee of "8" gives 50.0, which PriceFormatter then formats.
        // A non-numeric fee string makes Double.parseDouble throw NumberFormatException.
        double goodsPrice = totalAmount - Double.parseDouble(shipFee == null ? "0" : shipFee);
        TextView priceView = (TextView)this.findViewCached(R.id.tvPrice);
        priceView.setText("商品价格：￥" + PriceFormatter.format(goodsPrice));
        TextView freightView = (TextView)this.findViewCached(R.id.tvFreight);
        StringBuilder freightText = (new StringBuilder()).append("商品运费：￥");
        // The freight line shows the fee string exactly as the server sent it, not formatted, and
        // falls back to "0" when it is null.
        String freight = data.getShip_fee();
        if (freight == null) {
            freight = "0";
        }
        freightView.setText(freightText.append(freight).toString());
        TextView incomeView = (TextView)this.findViewCached(R.id.tvIncome);
        // The income line shows the raw double total through string concatenation, so 58 appears
        // as "58.0", unlike the formatted goods price.
        incomeView.setText("￥" + data.getTotal_amount());
        TextView orderNumView = (TextView)this.findViewCached(R.id.tvOrderNum);
        orderNumView.setText("订单号：" + data.getNo());
        TextView orderTimeView = (TextView)this.findViewCached(R.id.tvOrderTime);
        // String concatenation turns a null number, time or remark into the text "null".
        orderTimeView.setText("下单时间：" + data.getCreated_at());
        TextView orderRemarkView = (TextView)this.findViewCached(R.id.tvOrderRemark);
        orderRemarkView.setText("订单备注: " + data.getRemark());}

    /**
     * Builds the shared dialog: black1 title colour, black2 content colour, "确定" and "取消" buttons,
     * and no dismissal by touching outside. Callers attach their own onAny handler and call
     * show().
     */
    public final MaterialDialog.Builder showMaterialDialog(String content) {
        return new MaterialDialog.Builder(this).titleColor(this.getResources().getColor(R.color.black1)).content(content).contentColor(this.getResources().getColor(R.color.black2)).positiveText("确定").negativeText("取消").canceledOnTouchOutside(false);}

    private final void deleteOrder(int orderId) {
        this.mOrderRepository.deleteOrder(orderId, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
               handleSuccess((EmptyBean)data);
            }

            public void handleSuccess(EmptyBean data) {
                ToastUtil.show("删除成功", StoreOrderDetailActivity.this);
                statusHasChange = true;
                myFinish();
            }

            @Override
            public void onError(ApiErrorBean apiError) {
                ToastUtils.show(StoreOrderDetailActivity.this, apiError != null ? apiError.getInfo() : null);
            }

            @Override
            public void onComplete() {}
        });}

    /**
     * Reports the order as shipped. The screen stays open so the seller sees the new status.
     */
    private final void completeSendOrder(int orderId) {
        this.mOrderRepository.deliverOrder(orderId, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((EmptyBean)data);
            }

            public void handleSuccess(EmptyBean data) {
                ToastUtil.show("发货成功", StoreOrderDetailActivity.this);
                // Reloads the order so setOrderData draws the status the server now holds. For
                // example, after 200 moves to 210 the action row is hidden.
                StoreOrderDetailActivity.this.initData();
                // Marks the change so that leaving the screen later returns RESULT_OK to the list
                // that opened it.
                statusHasChange = true;
            }

            @Override
            public void onError(ApiErrorBean apiError) {
                // On failure the screen stays as it is and no flag is set, so the seller can press
                // the button again.
                ToastUtils.show(StoreOrderDetailActivity.this, apiError != null ? apiError.getInfo() : null);
            }

            @Override
            public void onComplete() {}
        });}

    /**
     * This is the only exit path that sets a result. The header back button and the system back
     * key both route through it. With no change, the result stays at the default.
     */
    private final void myFinish() {
        // With the flag set, the caller's onActivityResult sees request code 100 with RESULT_OK.
        if (this.statusHasChange) {
            this.setResult(Activity.RESULT_OK);
        }

        this.finish();}

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key always goes through myFinish and its
        // result logic.
        this.myFinish();}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both repositories are told about the destroy so their own onDestroy runs when the screen
        // goes away.
        this.mOrderRepository.onDestroy();
        this.mMallRepository.onDestroy();
    }

    /**
     * Returns the view with this id from the content layout, looking it up with findViewById only
     * on a cache miss. A null result is stored but still counts as a miss, so the next call looks
     * it up again.
     */
    public View findViewCached(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            // The view found here stays cached until clearViewCache runs. If the content view were
            // replaced, the cache would keep returning the old views.
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Empties the cache without dropping the map, so the next findViewCached call repeats
     * findViewById for each id.
     */
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }
    }



    /**
     * Has a private constructor, so the shared Companion field is the only instance and the way to
     * launch this screen.
     */
    public static final class Companion {
        private Companion() {}

        /**
         * Puts mId under the "mId" extra that onCreate checks first, and starts the screen for a
         * result with request code 100. The context must be an Activity because of the cast.
         */
        public final void start(final Context context, final int mId) {
            Intent intent = new Intent(context, StoreOrderDetailActivity.class);
            intent.putExtra("mId", mId);
            ((Activity)context).startActivityForResult(intent, 100);}
    }
}
