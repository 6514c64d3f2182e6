package cn.evmerix.yulala.dialog;

import android.content.Context;

import cn.evmerix.yulala.R;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", d2 = {"Lcn/evmerix/yulala/dialog/DialogHelper;", "", "()V", "Companion", "app_release"}, k = 1)
public final class DialogHelper {

    public static final Companion Companion = new Companion(null);

    @Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b\u00a8\u0006\t", d2 = {"Lcn/evmerix/yulala/dialog/DialogHelper$Companion;", "", "()V", "showMaterialDialog", "Lcom/afollestad/materialdialogs/MaterialDialog$Builder;", "content", "", "context", "Landroid/content/Context;", "app_release"}, k = 1)
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final MaterialDialog.Builder showMaterialDialog(@NotNull String content, @NotNull Context context) {
            Intrinsics.checkParameterIsNotNull(content, "content");
            Intrinsics.checkParameterIsNotNull(context, "context");
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context).titleColor(context.getResources().getColor(R.color.black1)).content(content).contentColor(context.getResources().getColor(R.color.black2))
                    .positiveText("确定").negativeText("取消").canceledOnTouchOutside(false);
            Intrinsics.checkExpressionValueIsNotNull(builder, "MaterialDialog.Builder(c…eledOnTouchOutside(false)");
            return builder;
        }

        /**
         * The confirm dialog before calling the number.
         */
        @NotNull
        public final MaterialDialog.Builder createCallDialog(@NotNull String phone, @NotNull Context context) {
            return showMaterialDialog("拨打电话  " + phone, context);
        }
    }
}
