package cn.evmerix.yulala.ui.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.data.data.bean.mall.ShopBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.data.data.user.MallRepository;
import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.auth.LoginChecker;
import cn.evmerix.yulala.model.AddressHolder;
import cn.evmerix.yulala.event.InComeMessageEvent;
import cn.evmerix.yulala.model.CouponHolder;
import cn.evmerix.yulala.ui.mine.MessageActivity;
import cn.evmerix.yulala.ui.shopping.authentication.AuthenticationActivity;
import cn.evmerix.yulala.ui.shopping.order.MyOrderActivity;
import cn.evmerix.yulala.ui.user.LoginActivity;
import cn.evmerix.yulala.ui4Seller.MyStoresActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public final class PersonalCenterActivity extends BaseHeadActivity implements View.OnClickListener {
    private final MallRepository mallRepository = new MallRepository();
    private java.util.HashMap _$_findViewCache;
    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context);
    }
    
    public final MallRepository getMallRepository() {
        return mallRepository;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalcenter);
        // Registering after setContentView matters: the sticky InComeMessageEvent handler may run during
        // register and needs the message badge view to exist. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        initHead();
        // Fills the name and avatar from the session once at start. The AddressHolder and
        // CouponHolder events call this again later.
        refreshUserInfo();
        initListener();
    }
    
    private void initHead() {
        ((ImageView) _$_findCachedViewById(R.id.headBackButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalCenterActivity.this.finish();
            }
        });
        ((RelativeLayout) _$_findCachedViewById(R.id.rlMessageBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageActivity.Companion.start(PersonalCenterActivity.this);
            }
        });
        TextView title = (TextView) _$_findCachedViewById(R.id.tvHeadTitle);
        title.setText("\u4e2a\u4eba\u4e2d\u5fc3");
    }
    
    private void initListener() {
        _$_findCachedViewById(R.id.rlMyOrder).setOnClickListener(this);
        _$_findCachedViewById(R.id.tvToPaying).setOnClickListener(this);
        _$_findCachedViewById(R.id.tvToSendGoods).setOnClickListener(this);
        _$_findCachedViewById(R.id.tvToDeliveryGoods).setOnClickListener(this);
        _$_findCachedViewById(R.id.tvToEvaluate).setOnClickListener(this);
        _$_findCachedViewById(R.id.tvCanceled).setOnClickListener(this);
        _$_findCachedViewById(R.id.rlMyShop).setOnClickListener(this);
        _$_findCachedViewById(R.id.tvMyCollection).setOnClickListener(this);
    }
    
    private void refreshUserInfo() {
        // When logged out, the name is cleared and the placeholder avatar is restored, so a
        // refresh after logout does not leave the previous user's details on screen.
        if (UserSession.isLogin()) {
            UserBean user = UserSession.getUser();
            TextView userName = (TextView) _$_findCachedViewById(R.id.tvUserName);
            userName.setText(user.getName());
            ImageLoader.loadImage(this, user.getAvatar(), (CircleImageView) _$_findCachedViewById(R.id.cvUserImg),
                    R.drawable.ic_mine_head_portrait);
        } else {
            TextView userName = (TextView) _$_findCachedViewById(R.id.tvUserName);
            userName.setText("");
            ((CircleImageView) _$_findCachedViewById(R.id.cvUserImg)).setImageResource(R.drawable.ic_mine_head_portrait);
        }
    }
    
    private void showUnReadTip(int num) {
        // These methods check for a null badge view first, so they do nothing if the layout has no
        // tvMessageText.
        if (_$_findCachedViewById(R.id.tvMessageText) != null) {
            TextView messageText = (TextView) _$_findCachedViewById(R.id.tvMessageText);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(String.valueOf(num));
        }
    }
    
    private void hideUnReadTip() {
        if (_$_findCachedViewById(R.id.tvMessageText) != null) {
            TextView messageText = (TextView) _$_findCachedViewById(R.id.tvMessageText);
            messageText.setText("");
            messageText.setVisibility(View.GONE);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(AddressHolder event) {
        refreshUserInfo();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(CouponHolder event) {
        refreshUserInfo();
    }
    
    /**
     * Sticky, so the last count posted before this screen opened is delivered on registration and
     * the badge starts out correct.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public final void onEvent(InComeMessageEvent event) {
        // Only zero hides the badge. Any other value is shown as its decimal text, negatives
        // included.
        if (event.getCount() == 0) {
            hideUnReadTip();
            return;
        }
        showUnReadTip(event.getCount());
    }
    
    @Override
    public void onClick(View v) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        Integer id = v != null ? Integer.valueOf(v.getId()) : null;
        if (id != null && id == R.id.rlMyOrder) {
            // The second argument runs 0 to 5 in the order of these branches, with 0 for the whole
            // order list. It must stay in step with the indices MyOrderActivity accepts.
            MyOrderActivity.Companion.start(this, 0);
        } else if (id != null && id == R.id.tvToPaying) {
            MyOrderActivity.Companion.start(this, 1);
        } else if (id != null && id == R.id.tvToSendGoods) {
            MyOrderActivity.Companion.start(this, 2);
        } else if (id != null && id == R.id.tvToDeliveryGoods) {
            MyOrderActivity.Companion.start(this, 3);
        } else if (id != null && id == R.id.tvToEvaluate) {
            MyOrderActivity.Companion.start(this, 4);
        } else if (id != null && id == R.id.tvCanceled) {
            MyOrderActivity.Companion.start(this, 5);
        } else if (id != null && id == R.id.rlMyShop) {
            if (LoginChecker.requireLogin(this)) {
                // A missing shop and a shop id of -1 both count as "no shop".
                ShopBean shop = UserSession.getShop();
                // 已有店铺进入店铺管理，否则先去认证
                if (shop != null && shop.getId() != -1) {
                    MyStoresActivity.Companion.start(this);
                } else {
                    AuthenticationActivity.Companion.start(this);
                }
            }
        } else if (id != null && id == R.id.tvMyCollection) {
            // Unlike the shop entry, this checks the session directly and opens the login screen
            // itself.
            if (UserSession.isLogin()) {
                MyCollectionActivity.Companion.start(this);
            } else {
                LoginActivity.Companion.start(this);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregister first so no event handler runs after the repository is torn down.
        mallRepository.onDestroy();
    }
    
    /** 按 id 缓存已查找的 View */
    public android.view.View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        // A null result is also stored, but null counts as a miss, so an id absent from the layout
        // is looked up again on every call.
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }
    
    /**
     * Needed if the content view is replaced; otherwise stale views would be returned from the
     * cache.
     */
    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }
    
    public PersonalCenterActivity() {
        super();
    }
    
    public static final class Companion {
        
        public final void start(Context context) {
            context.startActivity(new Intent(context, PersonalCenterActivity.class));
        }
        
        private Companion() {
            super();
        }
    }
}
