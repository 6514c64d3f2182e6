package cn.evmerix.yulala.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ToastUtils;
import cn.evmerix.yulala.im.fragment.CustomRecentContactFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Metadata;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0:\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0005\u0018\0 \u00192\u00020\u0001:\u0002\u0019\u001aB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u000b\u001a\u00020\fJ\b\u0010\r\u001a\u00020\fH\u0002J\u0012\u0010\u000e\u001a\u00020\f2\b\u0010\u000f\u001a\u0004\u0018\u00010\u0010H\u0014J\b\u0010\u0011\u001a\u00020\fH\u0014J\u001e\u0010\u0012\u001a\u00020\f2\u0006\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0016J\b\u0010\u0018\u001a\u00020\fH\u0002R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0011\u0010\u0007\u001a\u00020\b\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\n\u00a8\u0006\u001b", d2 = {"Lcn/evmerix/yulala/ui/mine/MessageActivity;", "Lcn/evmerix/base/base/BaseHeadActivity;", "()V", "mBusinessMessageFragment", "Lcn/evmerix/yulala/im/fragment/CustomRecentContactFragment;", "getMBusinessMessageFragment", "()Lcn/evmerix/yulala/im/fragment/CustomRecentContactFragment;", "mSystemMessageFragment", "Lcn/evmerix/yulala/ui/mine/SystemMessageFragment;", "getMSystemMessageFragment", "()Lcn/evmerix/yulala/ui/mine/SystemMessageFragment;", "initHead", "", "initTabLayout", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "setIndicator", "tabs", "Landroid/support/design/widget/TabLayout;", "leftDip", "", "rightDip", "upDateTabLayoutLine", "Companion", "MainViewPager", "app_release"}, k = 1)
public final class MessageActivity extends BaseHeadActivity {

    @NotNull
    private final SystemMessageFragment mSystemMessageFragment = new SystemMessageFragment();
    @NotNull
    private final CustomRecentContactFragment mBusinessMessageFragment = new CustomRecentContactFragment();
    private HashMap viewCache;
    public static final Companion Companion = new Companion(null);

    public static void start(@NotNull Context context) {
        Companion.start(context);
    }

    @NotNull
    public final SystemMessageFragment getMSystemMessageFragment() {
        return this.mSystemMessageFragment;
    }

    @NotNull
    public final CustomRecentContactFragment getMBusinessMessageFragment() {
        return this.mBusinessMessageFragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initHead();
        initTabLayout();
    }

    public final void initHead() {
        ((ImageView)this.findCachedView(R.id.ivReturnImg)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MessageActivity.this.finish();
            }
        }));
    }

    private final void initTabLayout() {
        String[] titles = ToastUtils.getStringArray(this, R.array.message_titles);
        ArrayList list = new ArrayList();
        int size = titles.length;

        for(int index = 0; index < size; ++index) {
            String str = titles[index];
            list.add(str);
        }

        ViewPager viewPager = (ViewPager)this.findCachedView(R.id.viewPager);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "viewPager");
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        viewPager.setAdapter((PagerAdapter)(new MainViewPager(fragmentManager, list)));
        ((TabLayout)this.findCachedView(R.id.mTabLayout)).setupWithViewPager((ViewPager)this.findCachedView(R.id.viewPager));
    }

    private final void upDateTabLayoutLine() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            ((TabLayout)this.findCachedView(R.id.mTabLayout)).post((Runnable)(new Runnable() {
                @Override
                public final void run() {
                    TabLayout tabLayout = (TabLayout)MessageActivity.this.findCachedView(R.id.mTabLayout);
                    Intrinsics.checkExpressionValueIsNotNull(tabLayout, "mTabLayout");
                    MessageActivity.this.setIndicator(tabLayout, 48, 48);
                }
            }));
        }

    }

    // 通过反射取得 TabLayout 的标签容器，调整每个标签的左右间距
    public final void setIndicator(@NotNull TabLayout tabs, int leftDip, int rightDip) {
        Intrinsics.checkParameterIsNotNull(tabs, "tabs");
        Class tabLayout = tabs.getClass();
        Field tabStrip = null;

        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip != null) {
            tabStrip.setAccessible(true);
        }

        LinearLayout llTab = null;

        try {
            llTab = (LinearLayout)(tabStrip != null?tabStrip.get(tabs):null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)rightDip, Resources.getSystem().getDisplayMetrics());
        int start = 0;
        int end = llTab != null?llTab.getChildCount():0;

        for(int i = start; i < end; ++i) {
            View child = llTab != null?llTab.getChildAt(i):null;
            if(child != null) {
                child.setPadding(0, 0, 0, 0);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
            params.leftMargin = left;
            params.rightMargin = right;
            if(child != null) {
                child.setLayoutParams((ViewGroup.LayoutParams)params);
            }

            if(child != null) {
                child.invalidate();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 缓存 findViewById 的结果
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007", d2 = {"Lcn/evmerix/yulala/ui/mine/MessageActivity$Companion;", "", "()V", "start", "", "context", "Landroid/content/Context;", "app_release"}, k = 1)
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final void start(@NotNull Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, MessageActivity.class));
        }
    }

    @Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\r\n\0\b\u0082\u0004\u0018\u00002\u00020\u0001B%\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0016\u0010\u0004\u001a\u0012\u0012\u0004\u0012\u00020\u00060\u0005j\b\u0012\u0004\u0012\u00020\u0006`\u0007\u00a2\u0006\u0002\u0010\bJ\b\u0010\f\u001a\u00020\rH\u0016J\u0010\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\rH\u0016J\u0012\u0010\u0011\u001a\u0004\u0018\u00010\u00122\u0006\u0010\u0010\u001a\u00020\rH\u0016R!\u0010\t\u001a\u0012\u0012\u0004\u0012\u00020\u00060\u0005j\b\u0012\u0004\u0012\u00020\u0006`\u0007\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u000b\u00a8\u0006\u0013", d2 = {"Lcn/evmerix/yulala/ui/mine/MessageActivity$MainViewPager;", "Landroid/support/v4/app/FragmentPagerAdapter;", "fm", "Landroid/support/v4/app/FragmentManager;", "titlesList", "Ljava/util/ArrayList;", "", "Lkotlin/collections/ArrayList;", "(Lcn/evmerix/yulala/ui/mine/MessageActivity;Landroid/support/v4/app/FragmentManager;Ljava/util/ArrayList;)V", "titles", "getTitles", "()Ljava/util/ArrayList;", "getCount", "", "getItem", "Landroid/support/v4/app/Fragment;", "position", "getPageTitle", "", "app_release"}, k = 1)
    private final class MainViewPager extends FragmentPagerAdapter {
        @NotNull
        private final ArrayList<String> titles;

        @NotNull
        public final ArrayList<String> getTitles() {
            return this.titles;
        }

        @Override
        @NotNull
        public Fragment getItem(int position) {
            switch(position) {
            case 1:
                return (Fragment)MessageActivity.this.getMBusinessMessageFragment();
            default:
                return (Fragment)MessageActivity.this.getMSystemMessageFragment();
            }
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return (CharSequence)this.titles.get(position);
        }

        @Override
        public int getCount() {
            return 1;
        }

        public MainViewPager(@NotNull FragmentManager fm, @NotNull ArrayList<String> titlesList) {
            super(fm);
            Intrinsics.checkParameterIsNotNull(fm, "fm");
            Intrinsics.checkParameterIsNotNull(titlesList, "titlesList");
            this.titles = titlesList;
        }
    }
}
