package cn.evmerix.yulala.ui.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.MainActivity;
import cn.evmerix.yulala.ui.shopping.order.MyOrderActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Metadata;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 支付成功 / 交易成功界面
 */
@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00182\u00020\u00012\u00020\u0002:\u0001\u0018B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0006\u0010\u0010\u001a\u00020\u0011J\u0012\u0010\u0012\u001a\u00020\u00112\b\u0010\u0013\u001a\u0004\u0018\u00010\u0014H\u0016J\u0012\u0010\u0015\u001a\u00020\u00112\b\u0010\u0016\u001a\u0004\u0018\u00010\u0017H\u0014R\u001a\u0010\u0004\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u001a\u0010\n\u001a\u00020\u000bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000f\u00a8\u0006\u0019", d2 = {
        "Lcn/evmerix/yulala/ui/shopping/PayingSuccessActivity;",
        "Lcn/evmerix/base/base/BaseHeadActivity;",
        "Landroid/view/View$OnClickListener;",
        "()V", "mId",
        "",
        "getMId",
        "()I",
        "setMId",
        "(I)V", "type",
        "",
        "getType",
        "()Ljava/lang/String;",
        "setType", "(Ljava/lang/String;)V", "initView",
        "",
        "onClick", "v",
        "Landroid/view/View;",
        "onCreate", "savedInstanceState",
        "Landroid/os/Bundle;",
        "Companion", "app_release"
}, k = 1)
public final class PayingSuccessActivity
        extends BaseHeadActivity
        implements View.OnClickListener
{
    private HashMap _$_findViewCache;
    public static final Companion Companion = new Companion(null);

    public static void start(@NotNull Context context, @NotNull String type, int mId) {
        Companion.start(context, type, mId);
    }

    @NotNull
    private static String PAY_SUCCESS = "pay_success";
    @NotNull
    private static String TRADING_SUCCESS = "trading_success";
    @NotNull
    private String type = PAY_SUCCESS;
    private int mId;

    public static final @NotNull
    String getPaySuccessType() {
        return PAY_SUCCESS;
    }

    public static final @NotNull
    String getTradingSuccessType() {
        return TRADING_SUCCESS;
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    public final void setType(@NotNull String type) {
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.type = type;
    }

    public final void setMId(int mId) {
        this.mId = mId;
    }

    public final int getMId() {
        return this.mId;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_playing_success);
        String stringExtra = this.getIntent().getStringExtra("type");
        Intrinsics.checkExpressionValueIsNotNull(stringExtra, "intent.getStringExtra(\"type\")");
        this.type = stringExtra;
        this.mId = this.getIntent().getIntExtra("mId", 0);
        this.initView();
    }

    public final void initView() {
        switch (this.type) {
            case "pay_success": {
                this.getBaseHeadView().setTitle("支付成功");
                ((TextView)this.findView(R.id.tvSeeDetail)).setOnClickListener((View.OnClickListener)new View.OnClickListener(){

                    @Override
                    public final void onClick(View view) {
                        MyOrderActivity.Companion.start((Context)PayingSuccessActivity.this, 2);
                    }
                });
                break;
            }
            case "trading_success": {
                this.getBaseHeadView().setTitle("交易成功");
                TextView textView = (TextView)this.findView(R.id.tvTipText);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tvTipText");
                textView.setText((CharSequence)"本次交易成功！");
                TextView textView2 = (TextView)this.findView(R.id.tvSeeDetail);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "tvSeeDetail");
                textView2.setText(( CharSequence)"去评价");
                ((TextView)this.findView(R.id.tvSeeDetail)).setOnClickListener((View.OnClickListener)new View.OnClickListener(){

                    @Override
                    public final void onClick(View view) {
                        // the third argument is left to its default (mask 4)
                        PublishEvaluationActivity.Companion.start(
                                (Context)PayingSuccessActivity.this, PayingSuccessActivity.this.getMId());
                    }
                });
            }
        }
        this.getBaseHeadView().setBackClickListener((View.OnClickListener)new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                PayingSuccessActivity.this.finish();
            }
        });
        ((TextView)this.findView(R.id.tvGoBackHome)).setOnClickListener((View.OnClickListener)new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                MainActivity.Companion.goBackHome((Context)PayingSuccessActivity.this, 2);
            }
        });
    }

    public View findView(int n) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View v = (View) this._$_findViewCache.get(n);
        if (v == null) {
            v = this.findViewById(n);
            this._$_findViewCache.put(n, v);
        }
        return v;
    }

    public void clearViewCache() {
        if(_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    @Override
    public void onClick(@Nullable View v) {
    }

    @Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001e\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u00042\u0006\u0010\u000e\u001a\u00020\u000fR\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006\u00a8\u0006\u0010", d2 = {
            "Lcn/evmerix/yulala/ui/shopping/PayingSuccessActivity$Companion;",
            "",
            "()V",
            "PAY_SUCCESS",
            "",
            "getPAY_SUCCESS",
            "()Ljava/lang/String;",
            "TRADING_SUCCESS",
            "getTRADING_SUCCESS",
            "start",
            "",
            "context",
            "Landroid/content/Context;",
            "type",
            "mId",
            "",
            "app_release"
    }, k = 1)
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {

        }
        @NotNull
        public final String getPAY_SUCCESS() {
            return PayingSuccessActivity.getPaySuccessType();
        }

        @NotNull
        public final String getTRADING_SUCCESS() {
            return PayingSuccessActivity.getTradingSuccessType();
        }

        public final void start(@NotNull Context context, @NotNull String type, int mId) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(type, "type");
            Intent intent = new Intent(context, PayingSuccessActivity.class);
            intent.putExtra("mId", mId);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }

}
