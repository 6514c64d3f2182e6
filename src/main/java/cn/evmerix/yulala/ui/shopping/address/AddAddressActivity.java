package cn.evmerix.yulala.ui.shopping.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.evmerix.base.region.RegionSelectDialog;
import cn.evmerix.base.util.RegexUtils;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.data.data.user.UserService;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.yulala.ToastUtils;
import cn.evmerix.yulala.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Metadata;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ClassName: {@link AddAddressActivity}
 * Description: 添加收货地址
 */
public final class AddAddressActivity extends BaseEditAddressManagerActivity {

    public static final Launcher Companion = new Launcher(null);

    private HashMap viewCache;
    @Nullable
    private UserService userRepository;
    @Nullable
    private String province;
    @Nullable
    private String city;
    @Nullable
    private String area;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userRepository = new UserService();
        initListener();
    }

    private void initListener() {

        setTitle("新增地址");

        getHeadView().setBackClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AddAddressActivity.this.finish();
            }
        });

        ((TextView) getCachedView(R.id.region)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AddAddressActivity.this.showRegionDialog();
            }
        });

        ((EditText) getCachedView(R.id.editName)).addTextChangedListener(getEdTextWatcher());
        ((EditText) getCachedView(R.id.editPhone)).addTextChangedListener(getEdTextWatcher());
        ((TextView) getCachedView(R.id.region)).addTextChangedListener(getEdTextWatcher());
        ((EditText) getCachedView(R.id.editAddress)).addTextChangedListener(getEdTextWatcher());

        ((Button) getCachedView(R.id.addAddressBtnView)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AddAddressActivity.this.submitAddress();
            }
        });
        Button button = (Button) getCachedView(R.id.addAddressBtnView);
        Intrinsics.checkExpressionValueIsNotNull(button, "addAddressBtnView");
        button.setClickable(false);
    }

    private void submitAddress() {
        EditText editName = (EditText) getCachedView(R.id.editName);
        Intrinsics.checkExpressionValueIsNotNull(editName, "editName");
        String name = editName.getText().toString();
        EditText editPhone = (EditText) getCachedView(R.id.editPhone);
        Intrinsics.checkExpressionValueIsNotNull(editPhone, "editPhone");
        String phone = editPhone.getText().toString();
        TextView region = (TextView) getCachedView(R.id.region);
        Intrinsics.checkExpressionValueIsNotNull(region, "region");
        String areaStr = region.getText().toString();
        EditText editAddress = (EditText) getCachedView(R.id.editAddress);
        Intrinsics.checkExpressionValueIsNotNull(editAddress, "editAddress");
        String address = editAddress.getText().toString();
        if (TextUtils.isEmpty((CharSequence) name)) {
            ToastUtils.show((Context) this, "请输入姓名");
        } else if (TextUtils.isEmpty((CharSequence) phone)) {
            ToastUtils.show((Context) this, "请输入手机号码");
        } else if (!RegexUtils.isMobileNumber(phone)) {
            ToastUtils.show((Context) this, "请输入正确的手机号码");
        } else if (TextUtils.isEmpty((CharSequence) areaStr)) {
            ToastUtils.show((Context) this, "请选择地址");
        } else if (TextUtils.isEmpty((CharSequence) address)) {
            ToastUtils.show((Context) this, "请输入详细地址");
        } else {
            showProgressDialog();
            UserService userService = this.userRepository;
            if (userService != null) {
                UserBean user = UserSession.getUser();
                Intrinsics.checkExpressionValueIsNotNull(user, "AccountRepository.getUser()");
                int userId = user.getId();
                String province = this.province;
                String city = this.city;
                String area = this.area;
                CheckBox defaultAddressCheckBox = (CheckBox) getCachedView(R.id.defaultAddressCheckBox);
                Intrinsics.checkExpressionValueIsNotNull(defaultAddressCheckBox, "defaultAddressCheckBox");
                userService.addAddress(userId, province, city, area, address, name, phone, Boolean.valueOf(defaultAddressCheckBox.isChecked()), (DataCallback) new DataCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onAddressSaved((AddressBean) o);
                    }

                    public void onAddressSaved(@Nullable AddressBean address) {
                        ToastUtils.show((Context) AddAddressActivity.this, "保存成功");

                        AddAddressActivity.this.setResult(Activity.RESULT_OK);

                        AddAddressActivity.this.finish();
                    }

                    @Override
                    public void onError(@Nullable ApiErrorBean apiErrorBean) {
                        String info = null;
                        if (apiErrorBean != null)
                            info = apiErrorBean.getInfo();

                        if (info == null)
                            info = "";

                        ToastUtils.show(AddAddressActivity.this, info);
                    }

                    @Override
                    public void onComplete() {
                        AddAddressActivity.this.dismissProgressDialog();
                    }
                });
            }
        }
    }

    private void showRegionDialog() {
        RegionSelectDialog regionSelectDialog = RegionSelectDialog.newInstance();
        regionSelectDialog.setRegionSelectListener((RegionSelectDialog.OnRegionSelectListener) new RegionSelectDialog.OnRegionSelectListener() {
            @Override
            public final void onRegionSelected(int provinceIndex, int cityIndex, int areaIndex, String province, String city, String area) {
                AddAddressActivity.this.setProvince(province);
                AddAddressActivity.this.setCity(city);
                AddAddressActivity.this.setArea(area);
                TextView region = (TextView) AddAddressActivity.this.getCachedView(R.id.region);
                Intrinsics.checkExpressionValueIsNotNull(region, "region");
                region.setText((CharSequence) (province + city + area));
            }
        });
        regionSelectDialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserService userService = this.userRepository;
        if (userService != null) {
            userService.onDestroy();
        }
    }

    @Override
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

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public final void setUserRepository(@Nullable UserService userService) {
        this.userRepository = userService;
    }

    @Nullable
    public final UserService getUserRepository() {
        return this.userRepository;
    }

    public final void setProvince(@Nullable String province) {
        this.province = province;
    }

    @Nullable
    public final String getProvince() {
        return this.province;
    }

    public final void setCity(@Nullable String city) {
        this.city = city;
    }

    @Nullable
    public final String getCity() {
        return this.city;
    }

    public final void setArea(@Nullable String area) {
        this.area = area;
    }

    @Nullable
    public final String getArea() {
        return this.area;
    }

    @Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007", d2 = {"Lcn/evmerix/yulala/ui/shopping/address/AddAddressActivity$Companion;", "", "()V", "start", "", "context", "Landroid/content/Context;", "app_release"}, k = 1)
    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker uVar) {
            this();
        }

        public final void start(@NotNull Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, AddAddressActivity.class));
        }
    }

}
