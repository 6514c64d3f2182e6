/*
 * Lets the user choose between personal and enterprise verification. Tapping either image checks
 * the authentication record held in UserSession. If that kind already has a non-zero status,
 * ReviewStateActivity opens with "identity" or "company" and the status; otherwise the matching
 * verification form opens. The activity stays registered on EventBus from onCreate to onDestroy
 * and closes itself when a StoreLocateSuccessEvent is posted.
 */
package cn.evmerix.yulala.ui.shopping.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.data.data.bean.user.AuthenticationBean;
import cn.evmerix.data.data.bean.user.AuthenticationTypeBean;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.event.StoreLocateSuccessEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class AuthenticationActivity extends BaseHeadActivity implements View.OnClickListener {
    private HashMap _$_findViewCache;
    public static final Companion Companion = new Companion();

    /**
     * Static shortcut that delegates to Companion.start.
     */
    public static void start(Context context) {
        Companion.start(context);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_authentication);
        // Registration must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to this finished activity.
        EventBus.getDefault().register(this);
        initHead();
        initListener();
    }

    public final void initHead() {
        getHeadView().setTitle("身份选择认证");
        getHeadView().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthenticationActivity.this.finish();
            }
        });
    }

    /**
     * Both images share this activity as their listener, and onClick tells them apart by view id.
     */
    private final void initListener() {
        ((ImageView) _$_findCachedViewById(R.id.ivPerson)).setOnClickListener((View.OnClickListener) this);
        ((ImageView) _$_findCachedViewById(R.id.ivEnterprise)).setOnClickListener((View.OnClickListener) this);
    }

    @Override
    public void onClick(View view) {
        // The record is read on each click, so the latest session state decides which screen
        // opens.
        AuthenticationBean authentication = UserSession.getAuthentication();
        // A null view gives a null id, so neither branch runs and nothing opens.
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        if (viewId != null && viewId.intValue() == R.id.ivPerson) {
            // A missing authentication record or a missing identity counts as status 0 and leads
            // straight to the personal form.
            if (authentication != null) {
                AuthenticationTypeBean identity = authentication.getIdentity();
                // A non-zero status means a review already exists
                if ((identity != null ? identity.getStatus() : 0) != 0) {
                    ReviewStateActivity.Companion.start((Context) this, "identity", authentication.getIdentity().getStatus());
                    return;
                }
            }
            PersonalVerifiedActivity.Companion.start((Context) this);
        } else if (viewId != null && viewId.intValue() == R.id.ivEnterprise) {
            if (authentication != null) {
                AuthenticationTypeBean company = authentication.getCompany();
                // The enterprise branch applies the same rule: a missing record or company gives 0
                // and opens the enterprise form.
                if ((company != null ? company.getStatus() : 0) != 0) {
                    ReviewStateActivity.Companion.start((Context) this, "company", authentication.getCompany().getStatus());
                    return;
                }
            }
            EnterpriseVerifiedActivity.Companion.start((Context) this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(StoreLocateSuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Looks up views by id and caches them
    public View _$_findCachedViewById(int i) {
        // Same lazy id-to-view cache as in other screens: the first lookup per id runs
        // findViewById, and later calls reuse the stored view.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            // Starts the screen without asking for a result, since this screen returns nothing to
            // its caller.
            context.startActivity(new Intent(context, AuthenticationActivity.class));
        }
    }
}
