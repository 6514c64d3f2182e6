package cn.evmerix.yulala.ui.shopping.address;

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
import cn.evmerix.yulala.ViewIds;

import d.j.b.ah;
import d.j.b.u;
import d.y;

import java.util.HashMap;

import org.b.a.d_2;
import org.b.a.e_2;

/**
 * ClassName: {@link AddAddressActivity}
 * Description: 添加收货地址
 */
public final class AddAddressActivity extends BaseEditAddressManagerActivity {

    public static final Launcher Companion = new Launcher(null);

    private HashMap viewCache;
    @e_2
    private UserService userRepository;
    @e_2
    private String province;
    @e_2
    private String city;
    @e_2
    private String area;

    @Override
    protected void onCreate(@e_2 Bundle savedInstanceState) {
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

        ((TextView) getCachedView(ViewIds.Id.region)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AddAddressActivity.this.showRegionDialog();
            }
        });

        ((EditText) getCachedView(ViewIds.Id.editName)).addTextChangedListener(getEdTextWatcher());
        ((EditText) getCachedView(ViewIds.Id.editPhone)).addTextChangedListener(getEdTextWatcher());
        ((TextView) getCachedView(ViewIds.Id.region)).addTextChangedListener(getEdTextWatcher());
        ((EditText) getCachedView(ViewIds.Id.editAddress)).addTextChangedListener(getEdTextWatcher());

        ((Button) getCachedView(ViewIds.Id.addAddressBtnView)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AddAddressActivity.this.submitAddress();
            }
        });
        Button button = (Button) getCachedView(ViewIds.Id.addAddressBtnView);
        ah.j(button, "addAddressBtnView");
        button.setClickable(false);
    }

    private void submitAddress() {
        EditText editName = (EditText) getCachedView(ViewIds.Id.editName);
        ah.j(editName, "editName");
        String name = editName.getText().toString();
        EditText editPhone = (EditText) getCachedView(ViewIds.Id.editPhone);
        ah.j(editPhone, "editPhone");
        String phone = editPhone.getText().toString();
        TextView region = (TextView) getCachedView(ViewIds.Id.region);
        ah.j(region, "region");
        String areaStr = region.getText().toString();
        EditText editAddress = (EditText) getCachedView(ViewIds.Id.editAddress);
        ah.j(editAddress, "editAddress");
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
                ah.j(user, "AccountRepository.getUser()");
                int userId = user.getId();
                String province = this.province;
                String city = this.city;
                String area = this.area;
                CheckBox defaultAddressCheckBox = (CheckBox) getCachedView(ViewIds.Id.defaultAddressCheckBox);
                ah.j(defaultAddressCheckBox, "defaultAddressCheckBox");
                userService.addAddress(userId, province, city, area, address, name, phone, Boolean.valueOf(defaultAddressCheckBox.isChecked()), (DataCallback) new DataCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onAddressSaved((AddressBean) o);
                    }

                    public void onAddressSaved(@e_2 AddressBean address) {
                        ToastUtils.show((Context) AddAddressActivity.this, "保存成功");

                        AddAddressActivity.this.setResult(-1);

                        AddAddressActivity.this.finish();
                    }

                    @Override
                    public void onError(@e_2 ApiErrorBean apiErrorBean) {
                        String info = null;
                        if (apiErrorBean != null)
                            info = apiErrorBean.getInfo();

                        if (info == null)
                            ah.acH();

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
                TextView region = (TextView) AddAddressActivity.this.getCachedView(ViewIds.Id.region);
                ah.j(region, "region");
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

    public final void setUserRepository(@e_2 UserService userService) {
        this.userRepository = userService;
    }

    @e_2
    public final UserService getUserRepository() {
        return this.userRepository;
    }

    public final void setProvince(@e_2 String province) {
        this.province = province;
    }

    @e_2
    public final String getProvince() {
        return this.province;
    }

    public final void setCity(@e_2 String city) {
        this.city = city;
    }

    @e_2
    public final String getCity() {
        return this.city;
    }

    public final void setArea(@e_2 String area) {
        this.area = area;
    }

    @e_2
    public final String getArea() {
        return this.area;
    }

    @y(Zv = {1, 1, 11}, Zw = {1, 0, 2}, Zx = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007", Zy = {"Lcn/evmerix/yulala/ui/shopping/address/AddAddressActivity$Companion;", "", "()V", "start", "", "context", "Landroid/content/Context;", "app_release"}, k = 1)
    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(u uVar) {
            this();
        }

        public final void start(@d_2 Context context) {
            ah.n(context, "context");
            context.startActivity(new Intent(context, AddAddressActivity.class));
        }
    }

}
