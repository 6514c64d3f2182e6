/*
 * Lets a seller pick one licence photo, upload it through a bound OssUploadsService and submit the
 * stored path to UserService. onCreate binds the service, and MyConn fills mOssUploadsService
 * later, so uploads can only run once the connection has arrived. Tapping the image opens the
 * picker, and onActivityResult stores the local path in licenseImg, previews it and restyles the
 * submit button. Tapping submit runs check, then upLoadIcon; its onFinal hands the uploaded beans
 * to upLoadUserInfo. On success, upLoadUserInfo posts ApplyAuthenticationSuccessEvent and shows a
 * dialog whose confirm button opens ReviewStateActivity and closes this screen.
 */
package cn.evmerix.yulala.ui4Seller.shopslocated;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.StringUtils;
import cn.evmerix.base.util.ToastUtil;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.user.UserService;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.libOss.oss.OssUploadBean;
import cn.evmerix.libOss.oss.OssUploadType;
import cn.evmerix.libOss.oss.OssUploadsService;
import cn.evmerix.libOss.photo.MediaPickerHelper;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.event.ApplyAuthenticationSuccessEvent;
import cn.evmerix.yulala.ui.shopping.authentication.ReviewStateActivity;
import cn.evmerix.yulala.ui.web.WebActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description: 兽药生产/经营许可认证
 */
public final class BusinessCertificateActivity extends BaseHeadActivity implements View.OnClickListener {

    /**
     * Static holder for the start helper, which the static start(Context) delegates to.
     */
    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context);
    }

    @NotNull private final UserService mUserRepository = new UserService();
    @Nullable private String licenseImg;
    /**
     * Stays null until onServiceConnected runs, and upLoadIcon skips the upload while it is null.
     */
    @Nullable private OssUploadsService mOssUploadsService;
    /**
     * Created once in initService so that onDestroy hands the same instance to unbindService.
     */
    private MyConn myConn;

    private final class MyConn implements ServiceConnection {
        public MyConn() {
        }

        @Override
        public void onServiceConnected(@NotNull ComponentName name, @NotNull IBinder service) {
            // The binder is cast to OssUploadServiceBind; a binder of any other type would throw
            // ClassCastException here.
            mOssUploadsService = ((OssUploadsService.OssUploadServiceBind) service).getService();

        }

        @Override
        public void onBindingDied(@NotNull ComponentName name) {
        }

        @Override
        public void onServiceDisconnected(@NotNull ComponentName name) {

        }
    }

    public final void setLicenseImg(@Nullable String licenseImg) {
        this.licenseImg = licenseImg;
    }

    @Nullable
    public final String getLicenseImg() {
        return licenseImg;
    }

    public final void setMOssUploadsService(@Nullable OssUploadsService mOssUploadsService) {
        this.mOssUploadsService = mOssUploadsService;
    }

    @Nullable
    public final OssUploadsService getMOssUploadsService() {
        return mOssUploadsService;
    }

    @NotNull
    public final UserService getMUserRepository() {
        return mUserRepository;
    }

    public final void initHead() {
        getHeadView().setTitle("兽药生产/经营许可认证");
        getHeadView().setBackClickListener(v -> finish());
        getHeadView().setRightImageButton(R.drawable.ic_question_black, v -> WebActivity.Companion.start(BusinessCertificateActivity.this, "file:///android_asset/index.html#/authRule"));
    }

    private final void initListener() {
        ((ImageView) findCachedView(R.id.ivEnterpriseImg)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tvPostBtn)).setOnClickListener(this);

    }

    private final void initService() {
        if (this.myConn == null) {
            this.myConn = new MyConn();
        }
        Intent iService = new Intent(this, OssUploadsService.class);
        // The connection arrives asynchronously, so mOssUploadsService can still be null right
        // after onCreate returns.
        bindService(iService, this.myConn, BIND_AUTO_CREATE);
    }

    private final void upLoadIcon(String[] url) {
        // The progress dialog is shown before the null check on the service, and only onFail,
        // onComplete or the dialog flow hide it again.
        showProgressDialog();
        if (mOssUploadsService != null) {
            mOssUploadsService.startUpload(url, OssUploadType.DEFAULT, new OssUploadsService.UploadListener() {
                @Override
                public void onProgress(int currentSize, float progress) {
                }

                @Override
                public void onSuccess(int index, @NotNull OssUploadBean imageBean) {
                }

                @Override
                public void onFail(int index, @NotNull final String info) {
                    // Upload callbacks switch to the UI thread before touching the dialog or
                    // showing a toast.
                    runOnUiThread(() -> {
                        dismissProgressDialog();
                        ToastUtil.show(info, BusinessCertificateActivity.this);
                    });
                }

                @Override
                public void onFinal(@NotNull final List<? extends OssUploadBean> images) {
                    runOnUiThread(() -> {
                        // An empty result list submits nothing.
                        if (!images.isEmpty()) {
                            upLoadUserInfo(images);
                        }
                    });
                }
            });
        }
    }

    private final void upLoadUserInfo(List<? extends OssUploadBean> images) {
        // Only the first bean's ossPath is sent, matching the one-element path array built in
        // onClick.
        mUserRepository.submitVeterinaryDrugAuthentication(images.get(0).ossPath, new DataCallback<EmptyBean>() {
            @Override
            public void onSuccess(@Nullable EmptyBean data) {
                runOnUiThread(() -> {
                    // The event is posted before the dialog appears, so subscribers learn of the
                    // submission even if the user never confirms.
                    EventBus.getDefault().post(new ApplyAuthenticationSuccessEvent());
                    new MaterialDialog.Builder(BusinessCertificateActivity.this)
                            .title("您已成功提交")
                            .titleColor(getResources().getColor(R.color.black1))
                            .content("实名认证需 2-3个工作日进行审核请耐心等待")
                            .contentColor(getResources().getColor(R.color.black2))
                            .positiveText("确定")
                            .onAny((dialog, which) -> {
                                // With autoDismiss(false) the dialog stays open, and onAny fires
                                // for every action, but only POSITIVE moves on to the review
                                // screen.
                                if (which == DialogAction.POSITIVE) {
                                    runOnUiThread(() -> {
                                        ReviewStateActivity.Companion.start(BusinessCertificateActivity.this, "veterinary_drug", 2);
                                        finish();
                                    });
                                }
                            })
                            .autoDismiss(false)
                            .show();
                });
            }

            @Override
            public void onError(@NotNull final ApiErrorBean response) {
                runOnUiThread(() -> ToastUtil.show(response.getInfo(), BusinessCertificateActivity.this));
            }

            @Override
            public void onComplete() {
                // Hides the progress dialog that upLoadIcon showed.
                dismissProgressDialog();
            }
        });
    }

    /**
     * A null or empty licenseImg shows a toast and returns false, which blocks the upload in
     * onClick.
     */
    public final boolean check() {
        if (StringUtils.isEmpty(licenseImg)) {
            ToastUtil.show("请上传兽药生产/经营许可认证照片", BusinessCertificateActivity.this);
            return false;
        }
        return true;
    }

    /**
     * The button style follows licenseImg and is refreshed after each pick.
     */
    public final void changeButtonStatus() {
        if (!StringUtils.isEmpty(licenseImg)) {
            ((TextView) findCachedView(R.id.tvPostBtn)).setBackgroundResource(R.drawable.bg_verified_btn_true);
            ((TextView) findCachedView(R.id.tvPostBtn)).setTextColor(getResources().getColor(R.color.black0));
        } else {
            ((TextView) findCachedView(R.id.tvPostBtn)).setBackgroundResource(R.drawable.bg_verified_btn_false);
            ((TextView) findCachedView(R.id.tvPostBtn)).setTextColor(getResources().getColor(R.color.black2));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHead and initListener, because findCachedView looks
        // the views up in it.
        setContentView(R.layout.activity_business_certification);
        initHead();
        initView();
        initListener();
        initService();
    }

    private void initView() {

    }

    @Override
    public void onClick(@Nullable View v) {
        // A null view leaves viewId null, so neither branch runs.
        Integer viewId = v != null ? Integer.valueOf(v.getId()) : null;
        if (viewId != null && viewId == R.id.ivEnterpriseImg) {
            // The picker opens in single-image mode, and its result is handled in
            // onActivityResult, which reacts only to request code 1.
            MediaPickerHelper.openPicker(BusinessCertificateActivity.this,1, 1, MediaPickerHelper.PickMode.SINGLE_IMG);
        } else if (viewId != null && viewId == R.id.tvPostBtn && check()) {
            // After check passes, licenseImg is non-empty, so the array holds exactly one local
            // path.
            upLoadIcon(new String[]{licenseImg == null ? "" : licenseImg});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a non-null intent is required; resultCode is not consulted.
        if (data != null) {
            if (requestCode == 1) {
                //本地相册
                licenseImg = MediaPickerHelper.getSelectedPaths(this, data)[0];
                ImageLoader.loadImage(BusinessCertificateActivity.this, licenseImg, ((ImageView) findCachedView(R.id.ivEnterpriseImg)), R.drawable.ic_upload_business_license);
                changeButtonStatus();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.myConn != null) {
            unbindService(this.myConn);
        }
        // Releases the repository after the upload service has been unbound.
        mUserRepository.onDestroy();
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(@NotNull Context context) {
            context.startActivity(new Intent(context, BusinessCertificateActivity.class));
        }
    }

    /**
     * Maps a view id to its View and is created on first use.
     */
    private HashMap viewCache;

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View rlt = (View) viewCache.get(id);
        // A null lookup is stored too, but get returns null again, so that id is looked up afresh
        // on the next call.
        if (rlt == null) {
            rlt = findViewById(id);
            viewCache.put(id, rlt);
        }
        return rlt;
    }

    /**
     * After clearing, every id is looked up again on its next findCachedView call.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

}
