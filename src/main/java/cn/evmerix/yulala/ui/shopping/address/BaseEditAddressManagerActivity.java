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
import cn.evmerix.yulala.ViewIds;

import d.j.b.ah;
import d.y;

import java.util.HashMap;

import org.b.a.d_2;
import org.b.a.e_2;

/**
 * ClassName: {@link BaseEditAddressManagerActivity}
 * Description: 新增、编辑收货地址的父类
 */
public class BaseEditAddressManagerActivity extends BaseHeadActivity {
    private HashMap viewCache;
    @e_2
    private OnDeleteAddressListener onDeleteAddressListener;

    @d_2
    private final TextWatcher edTextWatcher = (TextWatcher) new TextWatcher() {
        @Override
        public void beforeTextChanged(@d_2 CharSequence charSequence, int start, int count, int after) {
            ah.n(charSequence, "s");
        }

        @Override
        public void onTextChanged(@d_2 CharSequence charSequence, int start, int before, int count) {
            ah.n(charSequence, "s");
        }

        @Override
        public void afterTextChanged(@d_2 Editable editable) {
            ah.n(editable, "s");
            EditText editPhone = (EditText) BaseEditAddressManagerActivity.this.getCachedView(ViewIds.Id.editPhone);
            ah.j(editPhone, "editPhone");
            String phone = editPhone.getText().toString();
            EditText editName = (EditText) BaseEditAddressManagerActivity.this.getCachedView(ViewIds.Id.editName);
            ah.j(editName, "editName");
            String name = editName.getText().toString();
            TextView region = (TextView) BaseEditAddressManagerActivity.this.getCachedView(ViewIds.Id.region);
            ah.j(region, "region");
            String area = region.getText().toString();
            EditText editAddress = (EditText) BaseEditAddressManagerActivity.this.getCachedView(ViewIds.Id.editAddress);
            ah.j(editAddress, "editAddress");
            String editAddr = editAddress.getText().toString();
            if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(name) || StringUtils.isEmpty(area) || StringUtils.isEmpty(editAddr)) {
                Button addAddressBtnView = (Button) BaseEditAddressManagerActivity.this.getCachedView(ViewIds.Id.addAddressBtnView);
                ah.j(addAddressBtnView, "addAddressBtnView");
                addAddressBtnView.setClickable(false);
                ((Button) BaseEditAddressManagerActivity.this.getCachedView(ViewIds.Id.addAddressBtnView)).setBackgroundResource(R.drawable.bg_login_btn_false);
                ((Button) BaseEditAddressManagerActivity.this.getCachedView(ViewIds.Id.addAddressBtnView)).setTextColor(BaseEditAddressManagerActivity.this.getResources().getColor(R.color.black3));
                return;
            }
            Button addAddressBtnView2 = (Button) BaseEditAddressManagerActivity.this.getCachedView(ViewIds.Id.addAddressBtnView);
            ah.j(addAddressBtnView2, "addAddressBtnView");
            addAddressBtnView2.setClickable(true);
            ((Button) BaseEditAddressManagerActivity.this.getCachedView(ViewIds.Id.addAddressBtnView)).setBackgroundResource(R.drawable.bg_login_btn_true);
            ((Button) BaseEditAddressManagerActivity.this.getCachedView(ViewIds.Id.addAddressBtnView)).setTextColor(BaseEditAddressManagerActivity.this.getResources().getColor(R.color.black6));
        }
    };

    public final void setOnDeleteAddressListener(@e_2 OnDeleteAddressListener onDeleteAddressListener) {
        this.onDeleteAddressListener = onDeleteAddressListener;
    }

    @e_2
    public final OnDeleteAddressListener getOnDeleteAddressListener() {
        return this.onDeleteAddressListener;
    }

    @Override
    protected void onCreate(@e_2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
    }

    public final void setTitle(@e_2 String title) {
        getHeadView().setTitle(title);
    }

    public final void setDeleteAddress(@d_2 BaseEditAddressManagerActivity.OnDeleteAddressListener onDeleteAddressListener) {
        ah.n(onDeleteAddressListener, "onDeleteAddressListener");
        TextView tv_delete = (TextView) getCachedView(ViewIds.Id.tv_delete);
        ah.j(tv_delete, "tv_delete");
        tv_delete.setVisibility(View.VISIBLE);
        this.onDeleteAddressListener = onDeleteAddressListener;
    }

    @d_2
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

    @y(Zv = {1, 1, 11}, Zw = {1, 0, 2}, Zx = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004", Zy = {"Lcn/evmerix/yulala/ui/shopping/address/BaseEditAddressManagerActivity$OnDeleteAddressListener;", "", "onDeleteAddressListener", "", "app_release"}, k = 1)
    public interface OnDeleteAddressListener {
        void onDeleteAddress();
    }
}
