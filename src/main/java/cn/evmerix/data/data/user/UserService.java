/*
 * Client-side calls for user accounts, addresses, identity checks and store income, each turning
 * arguments into a string map with ParamsBuilder and firing one asynchronous request whose result
 * reaches the caller's callback. Every method builds its map, gets a Call from AccountApi or
 * DynamicApi, hands it to the inherited attach, and only then enqueues it. Most calls wrap the
 * caller's callback in SingleCallback or ListCallback, which decode the response into the named
 * bean class. Register, both logins and getCurrentAuth also write to UserSession, the state shared
 * across these calls. Both logins chain a second request, getUser, before completing.
 */
package cn.evmerix.data.data.user;

import cn.evmerix.base.util.PasswordHasher;
import cn.evmerix.base.util.StringUtils;
import cn.evmerix.data.data.ParamsBuilder;
import cn.evmerix.data.data.api.base.BaseApiUrl;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.callback.DataListCallBack;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.user.AccountBean;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.data.bean.user.AuthenticationBean;
import cn.evmerix.data.data.bean.user.CodeBean;
import cn.evmerix.data.data.bean.user.MetaTokenBean;
import cn.evmerix.data.data.bean.user.RegisterBean;
import cn.evmerix.data.data.bean.user.StoreIncomeBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callback.ListCallback;
import cn.evmerix.data.http.callback.SingleCallback;
import cn.evmerix.data.http.service.AccountApi;
import cn.evmerix.data.http.service.DynamicApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Endpoint paths passed to DynamicApi are relative, for example "user" or "users/5/addresses".
 */
public class UserService extends BaseApiUrl {

    /**
     * Joins the inherited apiPrefix and the path with nothing in between, so any separator must
     * already end the prefix or begin the path.
     */
    @Override
    public String buildUrl(String path) {
        return apiPrefix + path;
    }

    /**
     * 注册
     *
     * @param verification_key  验证码key
     * @param verification_code 验证码
     */
    public void register(String mobile, String password, String verification_key, String verification_code,
                         final DataCallback<UserBean> callback) {

        // The password is sent only after PasswordHasher.hash, as in login and resetPassword, so
        // the server receives the hashed form.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("phone", mobile)
                .add("password", PasswordHasher.hash(password))
                .add("verification_key", verification_key)
                .add("verification_code", verification_code)
                .build();

        // Unlike most calls here, this one uses AccountApi with the typed RegisterBean, so the
        // body is read directly and both meta and data are taken from it.
        Call<RegisterBean> call = AccountApi.getService().register(params);
        // attach receives every call before enqueue, in each method of this class.
        attach(call);
        call.enqueue(new Callback<RegisterBean>() {
            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {

                RegisterBean bean = response.body();
                // Token and user are written to UserSession before the caller's onSuccess, so the
                // caller can read the session as soon as it is notified.
                if (response.isSuccessful()) {
                    UserSession.saveToken(bean.meta.getAccess_token());
                    UserSession.saveUser(bean.data);
                    callback.onSuccess(bean.data);
                    callback.onComplete();
                } else {
                    try {
                        // The error body is read as JSON into ApiErrorBean; reading it can throw
                        // IOException, and in that case the branch below reports the HTTP status
                        // message instead.
                        ApiErrorBean errorBean = new Gson().fromJson(response.errorBody().string(), ApiErrorBean.class);
                        callback.onError(errorBean);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(ApiErrorBean.create(response.message()));
                    }
                    // onComplete runs on every path: after success, after an error body, and after a
                    // network failure in onFailure.
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {
                // A transport failure has no response, so the throwable's message becomes the
                // error text.
                callback.onError(ApiErrorBean.create(t.getMessage()));
                callback.onComplete();
            }
        });
    }

    /**
     * 登录
     */
    public void login(String mobile, String password, final DataCallback<UserBean> callback) {
        // The mobile number goes in the "username" field, not "phone" as in register.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("username", mobile)
                .add("password", PasswordHasher.hash(password))
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("authorizations", params);
        attach(call);
        // Two requests run in sequence: this one yields a MetaTokenBean, then getUser fetches the
        // profile. The caller's onSuccess fires only after both succeed, and it carries the
        // UserBean, not the token.
        call.enqueue(new SingleCallback(MetaTokenBean.class, new DataCallback<MetaTokenBean>() {
            // With a token the profile request completes the caller.
            private boolean gotToken;

            @Override
            public void onSuccess(MetaTokenBean data) {
                gotToken = true;
                handleToken(data);
            }

            private void handleToken(MetaTokenBean tokenBean) {
                // The token is stored before getUser is issued, so the profile request is sent
                // once the session already holds the new token. If the profile request fails, this
                // token stays saved while the caller gets onError.
                UserSession.saveToken(tokenBean.getAccess_token());
                getUser(new DataCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean data) {
                        handleUser(data);
                    }

                    private void handleUser(UserBean userBean) {

                        // The session is updated before the caller is told, matching register.
                        UserSession.saveUser(userBean);
                        callback.onSuccess(userBean);
                    }

                    @Override
                    public void onError(ApiErrorBean error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        // This is the caller's only onComplete on the token path, because the
                        // outer onComplete below skips it when gotToken is true.
                        callback.onComplete();
                    }
                });
            }

            @Override
            public void onError(ApiErrorBean error) {
                // Errors from the token request go straight through, and onComplete then finishes
                // the caller because gotToken stays false.
                callback.onError(error);
            }

            @Override
            public void onComplete() {
                // Without a token no profile request follows, so the caller is completed here.
                if (!gotToken) callback.onComplete();
            }
        }));
    }

    /**
     * Same two-step flow as login, but the first request trades an external access token for this
     * service's token instead of a password.
     */
    public void loginWithWechat(String token, final DataCallback<UserBean> callback) {
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("access_token", token)
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("authorizations/socials/wexin", params);
        attach(call);
        // The flag below and the inner getUser chain work exactly as in login, so the caller again
        // gets one onSuccess carrying a UserBean and one onComplete.
        call.enqueue(new SingleCallback<>(MetaTokenBean.class, new DataCallback<MetaTokenBean>() {
            // With a token the profile request completes the caller.
            private boolean gotToken;

            @Override
            public void onSuccess(MetaTokenBean tokenBean) {
                gotToken = true;
                handleToken(tokenBean);
            }

            private void handleToken(MetaTokenBean tokenBean) {
                UserSession.saveToken(tokenBean.getAccess_token());


                getUser(new DataCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean data) {
                        handleUser(data);
                    }

                    private void handleUser(UserBean userBean) {

                        UserSession.saveUser(userBean);
                        callback.onSuccess(userBean);
                    }

                    @Override
                    public void onError(ApiErrorBean error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
            }

            @Override
            public void onError(ApiErrorBean error) {
                callback.onError(error);
            }

            @Override
            public void onComplete() {
                // Completes the caller only when no token arrived; otherwise the inner getUser
                // callback does it.
                if (!gotToken) callback.onComplete();
            }
        }));
    }

    /**
     * The resulting UserBean goes straight to the caller; unlike register and the logins,
     * UserSession is not written here.
     */
    public void bindPhone(String phone,String verification_key,String verification_code, final DataCallback<UserBean> callback){
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("phone", phone)
                .add("verification_key", verification_key)
                .add("verification_code", verification_code)
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("user/bindPhone", params);
        attach(call);
        call.enqueue(new SingleCallback<>(UserBean.class, callback));

    }

    /**
     * 发送注册验证码
     *
     * @param mobile 手机
     */
    public void sendRegisterCode(String mobile, final DataCallback<CodeBean> callback) {
        // All three code senders post to "captchas/sms"; only the "type" field differs: "register"
        // here, "reset_password" in sendResetPasswordCode, and none at all in sendSmsCode.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("phone", mobile)
                .add("type", "register")
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("captchas/sms", params);
        attach(call);
        call.enqueue(new SingleCallback<CodeBean>(CodeBean.class, callback));
    }

    public void sendResetPasswordCode(String mobile, final DataCallback<CodeBean> callback) {
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("phone", mobile)
                .add("type", "reset_password")
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("captchas/sms", params);
        attach(call);
        call.enqueue(new SingleCallback<>(CodeBean.class, callback));
    }

    /**
     * 发送验证码
     *
     * @param mobile 手机
     */
    public void sendSmsCode(String mobile, final DataCallback<CodeBean> callback) {

        // No "type" entry is added, so the request carries the phone number alone.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("phone", mobile)
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("captchas/sms", params);
        attach(call);
        call.enqueue(new SingleCallback<>(CodeBean.class, callback));
    }

    /**
     * 重置密码
     */
    public void resetPassword(String mobile, String password, String verification_key, String verification_code, final DataCallback<UserBean> callback) {
        // Takes the same fields as register (phone, hashed password, verification key and code),
        // but posts to "users/resetPassword" and touches no session state.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("phone", mobile)
                .add("password", PasswordHasher.hash(password))
                .add("verification_key", verification_key)
                .add("verification_code", verification_code)
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("users/resetPassword", params);
        attach(call);
        call.enqueue(new SingleCallback<>(UserBean.class, callback));
    }

    /**
     * 更新Token
     */
    public void getCurrentAuth(final DataCallback<MetaTokenBean> callback) {
        // GETs the current authorization. The returned token replaces the stored one before the
        // caller sees it, and onComplete is forwarded unconditionally because no second request
        // follows.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get("authorizations/current");
        attach(call);
        call.enqueue(new SingleCallback<>(MetaTokenBean.class, new DataCallback<MetaTokenBean>() {
            @Override
            public void onSuccess(MetaTokenBean data) {
                handleToken(data);
            }

            private void handleToken(MetaTokenBean tokenBean) {
                UserSession.saveToken(tokenBean.getAccess_token());

                callback.onSuccess(tokenBean);
            }

            @Override
            public void onError(ApiErrorBean error) {
                callback.onError(error);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        }));
    }

    /**
     * 退出登录
     */
    public void logout(final DataCallback<EmptyBean> callback) {

        // The map is built empty because delete takes a params argument even when there is nothing
        // to send.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .build();

        // The DELETE on "authorizations/current" yields only an EmptyBean, so the caller learns
        // success or failure and nothing more.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().delete("authorizations/current", params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 提交身份证实名信息
     */
    public void submitIdentityAuthentication(String name, String number, String frontUrl, String backUrl, String imageUrl, final DataCallback<EmptyBean> callback) {
        // All four submit methods post to "user/authentication" and differ only by the "type"
        // value and which fields they send. The identity type is the only one that also sends
        // name, number, front and back.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("type", "identity")
                .add("name", name)
                .add("number", number)
                .add("front", frontUrl)
                .add("back", backUrl)
                .add("images", imageUrl)
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("user/authentication", params);
        attach(call);
        call.enqueue(new SingleCallback<EmptyBean>(EmptyBean.class, callback));
    }

    /**
     * 提交企业实名信息
     */
    public void submitCompanyAuthentication(String name, String imageUrl, final DataCallback<EmptyBean> callback) {
        // Company authentication sends only the name and the images string along with its type.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("type", "company")
                .add("name", name)
                .add("images", imageUrl)
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("user/authentication", params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 提交兽药信息
     */
    public void submitVeterinaryDrugAuthentication(String realName, final DataCallback<EmptyBean> callback) {
        // The single argument is sent as the "images" field; no name field is included.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("type", "veterinary_drug")
                .add("images", realName)
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("user/authentication", params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 提交资质实名信息
     */
    public void submitQualificationAuthentication(String realName, final DataCallback<EmptyBean> callback) {
        // As with the veterinary drug variant, the argument is sent under "images" with type
        // "qualification".
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("type", "qualification")
                .add("images", realName)
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("user/authentication", params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    public void getAuthentication(final DataCallback<AuthenticationBean> callback) {
        // The query always asks for type "identity"; there is no parameter to fetch the other
        // types.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("type", "identity")
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get("user/authentication", params);
        attach(call);
        call.enqueue(new SingleCallback<>(AuthenticationBean.class, callback));
    }

    /**
     * 获取用户信息
     */
    public void getUser(final DataCallback<UserBean> callback) {
        // An empty map is still passed because this get overload takes params. Both login flows
        // call this method after saving the token.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get("user", params);
        attach(call);
        call.enqueue(new SingleCallback<UserBean>(UserBean.class, callback));
    }

    /**
     * 收货地址列表
     */
    public void getAddresses(int userId, DataListCallBack<AddressBean> callback) {
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .build();

        // The raw Call type lets getList's result go to ListCallback, which decodes each element
        // as AddressBean and reports to a DataListCallBack. For userId 42 the path is
        // "users/42/addresses".
        Call call = DynamicApi.getService().getList(String.format("users/%s/addresses", Integer.valueOf(userId)), params);
        attach(call);
        call.enqueue(new ListCallback<>(AddressBean.class, callback));
    }

    /**
     * 添加收货地址
     */
    public void addAddress(int user_id, String province, String city, String district, String address, String contact_name, String contact_phone,
                           Boolean isDefault, final DataCallback<AddressBean> callback) {

        // isDefault is a boxed Boolean, so it must be non-null; unboxing null here throws
        // NullPointerException. true maps to 1 and false to 0, sent as "default".
        int value = isDefault ? 1 : 0;
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("province", province)
                .add("city", city)
                .add("district", district)
                .add("address", address)
                .add("zip", "000000")
                .add("contact_name", contact_name)
                .add("contact_phone", contact_phone)
                .addInt("default", value)
                .build();
        // Replaces the district entry added above: an empty district falls back to the city. For
        // city "A" and district "", "district" is sent as "A"; for district "B", it stays "B".
        if (StringUtils.isEmpty(district)) {
            params.put("district", city);
        } else {
            params.put("district", district);
        }

        // The user id is in the path, so the same int formats to "users/7/addresses" for user 7.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm(String.format("users/%s/addresses", Integer.valueOf(user_id)), params);
        attach(call);
        call.enqueue(new SingleCallback<AddressBean>(AddressBean.class, callback));
    }

    /**
     * 修改收货地址
     */
    public void updateAddress(int user_id, int address_id, String province, String city, String district, String address, String contact_name, String contact_phone,
                              Boolean isDefault, final DataCallback<AddressBean> callback) {


        int value = isDefault ? 1 : 0;

        // Unlike addAddress, district is left out of the builder and is added only by the check
        // below.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("province", province)
                .add("city", city)
                .add("address", address)
                .add("zip", "000000")
                .add("contact_name", contact_name)
                .add("contact_phone", contact_phone)
                .addInt("default", value)
                .build();

        // Same fallback as addAddress: an empty district is replaced by the city before sending.
        if (StringUtils.isEmpty(district)) {
            params.put("district", city);
        } else {
            params.put("district", district);
        }

        // Uses a PUT form on the single address path, for example "users/7/addresses/3" for user 7
        // and address 3.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().putForm(String.format("users/%s/addresses/%s", Integer.valueOf(user_id), Integer.valueOf(address_id)), params);
        attach(call);
        call.enqueue(new SingleCallback<AddressBean>(AddressBean.class, callback));
    }

    /**
     * 删除收货地址
     */
    public void deleteAddress(int user_id, int addressId, final DataCallback<EmptyBean> callback) {
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .build();

        // Both ids go in the path, so only the empty map is sent as parameters.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().delete(String.format("users/%s/addresses/%s", Integer.valueOf(user_id), Integer.valueOf(addressId)), params);
        attach(call);
        call.enqueue(new SingleCallback<EmptyBean>(EmptyBean.class, callback));
    }

    /**
     * 我的门店
     */
    public void getMyShop(DataCallback<EmptyBean> callback) {
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .build();

        // The result is decoded as EmptyBean, so the caller receives no shop fields from this
        // call, only success or error.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get("store/my/shop", params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 我的收益
     */
    public void getShopIncome(DataCallback<AccountBean> callback) {
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .build();

        // Income comes back as a single AccountBean, while the itemised records come from
        // getBalances.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get("store/my/shop/income", params);
        attach(call);
        call.enqueue(new SingleCallback<AccountBean>(AccountBean.class, callback));
    }

    /**
     * 收益记录列表
     */
    public void getBalances(String target_type, int page, int per_page, DataListCallBack<StoreIncomeBean> callBack) {
        // Paging is chosen by the caller: page and per_page are sent as given, with no defaults or
        // range checks here. target_type narrows the records.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("target_type", target_type)
                .addInt("page", page)
                .addInt("per_page", per_page)
                .build();

        // GETs "user/balances" as a list; withdraw below POSTs to the same path to create a
        // withdrawal.
        Call call = DynamicApi.getService().getList("user/balances", params);
        attach(call);
        call.enqueue(new ListCallback<>(StoreIncomeBean.class, callBack));
    }

    /**
     * 请求提现
     */
    public void withdraw(int amount, long target_id, DataCallback<EmptyBean> callback) {
        // addLong and addInt put the numeric target_id and amount into the string map. The amount
        // is an int, so the caller must already have it in whatever unit the server expects.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .addLong("target_id", target_id)
                .addInt("amount", amount)
                .build();

        // Success carries only an EmptyBean; the caller would need to re-query getShopIncome or
        // getBalances to see the new state.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm("user/balances", params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }
}
