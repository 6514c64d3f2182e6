package cn.evmerix.yulala.ui.shopping.address;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.StringUtils;
import cn.evmerix.yulala.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ClassName: {@link BaseEditAddressManagerActivity}
 * Description: 新增、编辑收货地址的父类
 */
public class BaseEditAddressManagerActivity extends BaseHeadActivity {
    private HashMap viewCache;
    @Nullable
    private OnDeleteAddressListener onDeleteAddressListener;

    @NotNull
    private final TextWatcher edTextWatcher = (TextWatcher) new TextWatcher() {
        @Override
        public void beforeTextChanged(@NotNull CharSequence charSequence, int start, int count, int after) {
            Intrinsics.checkParameterIsNotNull(charSequence, "s");
        }

        @Override
        public void onTextChanged(@NotNull CharSequence charSequence, int start, int before, int count) {
            Intrinsics.checkParameterIsNotNull(charSequence, "s");
        }

        @Override
        public void afterTextChanged(@NotNull Editable editable) {
            Intrinsics.checkParameterIsNotNull(editable, "s");
            EditText editPhone = (EditText) BaseEditAddressManagerActivity.this.getCachedView(R.id.editPhone);
            Intrinsics.checkExpressionValueIsNotNull(editPhone, "editPhone");
            String phone = editPhone.getText().toString();
            EditText editName = (EditText) BaseEditAddressManagerActivity.this.getCachedView(R.id.editName);
            Intrinsics.checkExpressionValueIsNotNull(editName, "editName");
            String name = editName.getText().toString();
            TextView region = (TextView) BaseEditAddressManagerActivity.this.getCachedView(R.id.region);
            Intrinsics.checkExpressionValueIsNotNull(region, "region");
            String area = region.getText().toString();
            EditText editAddress = (EditText) BaseEditAddressManagerActivity.this.getCachedView(R.id.editAddress);
            Intrinsics.checkExpressionValueIsNotNull(editAddress, "editAddress");
            String editAddr = editAddress.getText().toString();
            if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(name) || StringUtils.isEmpty(area) || StringUtils.isEmpty(editAddr)) {
                Button addAddressBtnView = (Button) BaseEditAddressManagerActivity.this.getCachedView(R.id.addAddressBtnView);
                Intrinsics.checkExpressionValueIsNotNull(addAddressBtnView, "addAddressBtnView");
                addAddressBtnView.setClickable(false);
                ((Button) BaseEditAddressManagerActivity.this.getCachedView(R.id.addAddressBtnView)).setBackgroundResource(R.drawable.bg_login_btn_false);
                ((Button) BaseEditAddressManagerActivity.this.getCachedView(R.id.addAddressBtnView)).setTextColor(BaseEditAddressManagerActivity.this.getResources().getColor(R.color.black3));
                return;
            }
            Button addAddressBtnView2 = (Button) BaseEditAddressManagerActivity.this.getCachedView(R.id.addAddressBtnView);
            Intrinsics.checkExpressionValueIsNotNull(addAddressBtnView2, "addAddressBtnView");
            addAddressBtnView2.setClickable(true);
            ((Button) BaseEditAddressManagerActivity.this.getCachedView(R.id.addAddressBtnView)).setBackgroundResource(R.drawable.bg_login_btn_true);
            ((Button) BaseEditAddressManagerActivity.this.getCachedView(R.id.addAddressBtnView)).setTextColor(BaseEditAddressManagerActivity.this.getResources().getColor(R.color.black6));
        }
    };

    public final void setOnDeleteAddressListener(@Nullable OnDeleteAddressListener onDeleteAddressListener) {
        this.onDeleteAddressListener = onDeleteAddressListener;
    }

    @Nullable
    public final OnDeleteAddressListener getOnDeleteAddressListener() {
        return this.onDeleteAddressListener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
    }

    public final void setTitle(@Nullable String title) {
        getHeadView().setTitle(title);
    }

    public final void setDeleteAddress(@NotNull BaseEditAddressManagerActivity.OnDeleteAddressListener onDeleteAddressListener) {
        Intrinsics.checkParameterIsNotNull(onDeleteAddressListener, "onDeleteAddressListener");
        TextView tv_delete = (TextView) getCachedView(R.id.tv_delete);
        Intrinsics.checkExpressionValueIsNotNull(tv_delete, "tv_delete");
        tv_delete.setVisibility(View.VISIBLE);
        this.onDeleteAddressListener = onDeleteAddressListener;
    }

    @NotNull
    public final TextWatcher getEdTextWatcher() {
        return this.edTextWatcher;
    }

    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004", d2 = {"Lcn/evmerix/yulala/ui/shopping/address/BaseEditAddressManagerActivity$OnDeleteAddressListener;", "", "onDeleteAddressListener", "", "app_release"}, k = 1)
    public interface OnDeleteAddressListener {
        void onDeleteAddress();
    }
}
