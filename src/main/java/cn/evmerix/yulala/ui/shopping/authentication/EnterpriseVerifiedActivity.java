package cn.evmerix.yulala.ui.shopping.authentication;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.base.HeadController;
import cn.evmerix.base.util.StringUtils;
import cn.evmerix.base.util.ToastUtil;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.user.UserService;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.libOss.oss.OssUploadBean;
import cn.evmerix.libOss.oss.OssUploadType;
import cn.evmerix.libOss.oss.OssUploadsService;
import cn.evmerix.libOss.photo.MediaPickerHelper;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.event.ApplyAuthenticationSuccessEvent;
import cn.evmerix.yulala.service.UpDateUserInfoService;
import cn.evmerix.yulala.ui.web.WebActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for entering a company name and a business-licence image. Submitting first uploads the
 * image, then sends the name and the uploaded path.
 */
public final class EnterpriseVerifiedActivity extends BaseHeadActivity implements View.OnClickListener {
    private boolean mClickAble;
    private HashMap viewCache;
    private boolean isUpLoading;
    private MyConn myConn;
    private String imgUrl;
    private final UserService mUserRepository = new UserService();
    private OssUploadsService mOssUploadsService;
    /**
     * Re-evaluates the submit button style after every edit of the name field.
     */
    private final TextWatcher edTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            EnterpriseVerifiedActivity.this.changeButtonStatus();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * Request code for the image picker; onActivityResult only reacts to this code.
     */
    private static final int PHOTO_REQUEST_CHOOSE = 3;
    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context);
    }

    public final void setUpLoading(boolean upLoading) {
        this.isUpLoading = upLoading;
    }

    public final boolean isUpLoading() {
        return this.isUpLoading;
    }

    public final String getImgUrl() {
        return this.imgUrl;
    }

    public final void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public final void setMOssUploadsService(OssUploadsService ossUploadsService) {
        this.mOssUploadsService = ossUploadsService;
    }

    public final OssUploadsService getMOssUploadsService() {
        return this.mOssUploadsService;
    }

    public final UserService getMUserRepository() {
        return this.mUserRepository;
    }

    public final void setMClickAble(boolean clickAble) {
        this.mClickAble = clickAble;
    }

    public final boolean getMClickAble() {
        return this.mClickAble;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_enterprise_verified);
        this.initHead();
        this.initView();
        this.initListener();
        this.initService();
    }

    public final void initHead() {
        this.getBaseHeadView().setTitle("企业认证");
        this.getBaseHeadView().setBackClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EnterpriseVerifiedActivity.this.finish();
            }
        }));
        this.getBaseHeadView().setRightImageButton(R.drawable.ic_question_black, (View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                WebActivity.Companion.start((Context) EnterpriseVerifiedActivity.this, "file:///android_asset/index.html#/authRule");
            }
        }));
    }

    private final void initListener() {
        ((ImageView)this.findCachedView(R.id.ivEnterpriseImg)).setOnClickListener((View.OnClickListener)this);
        ((TextView)this.findCachedView(R.id.tvPostBtn)).setOnClickListener((View.OnClickListener)this);
        ((EditText)this.findCachedView(R.id.editName)).addTextChangedListener(this.edTextWatcher);
    }

    private final void initService() {
        if (this.myConn == null) {
            this.myConn = new MyConn();
        }

        // mOssUploadsService stays null until onServiceConnected runs, so an upload started
        // before that does nothing.
        this.bindService(new Intent((Context)this, OssUploadsService.class), this.myConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Shows the progress dialog and disables the header back button for the whole upload. Every
     * exit path must undo both, along with mClickAble and isUpLoading.
     */
    private final void upLoadIcon(String[] url) {
        this.showProgressDialog();
        this.mClickAble = true;
        HeadController headView = this.getBaseHeadView();
        ImageButton backButton = headView.getHeadBackButton();
        backButton.setClickable(false);
        OssUploadsService uploadsService = this.mOssUploadsService;
        if (uploadsService != null) {
            uploadsService.startUpload(url, OssUploadType.DEFAULT, (OssUploadsService.UploadListener)(new OssUploadsService.UploadListener() {
                @Override
                public void onSuccess(int requestCode, OssUploadBean imageBean) {
                }

                @Override
                public void onFinal(final List<? extends OssUploadBean> images) {
                    EnterpriseVerifiedActivity.this.runOnUiThread((Runnable)(new Runnable() {
                        @Override
                        public final void run() {
                            // An empty result list skips the submit, since upLoadUserInfo reads
                            // element 0.
                            if (!images.isEmpty()) {
                                EnterpriseVerifiedActivity.this.upLoadUserInfo(images);
                            }

                        }
                    }));
                }

                @Override
                public void onProgress(int requestCode, float progress) {
                }

                // Upload failure restores the dialog, the flags and the back button, so the user
                // can try again.
                @Override
                public void onFail(int requestCode, final String info) {
                    EnterpriseVerifiedActivity.this.runOnUiThread((Runnable)(new Runnable() {
                        @Override
                        public final void run() {
                            EnterpriseVerifiedActivity.this.dismissProgressDialog();
                            EnterpriseVerifiedActivity.this.setMClickAble(false);
                            EnterpriseVerifiedActivity.this.setUpLoading(false);
                            HeadController failHeadView = EnterpriseVerifiedActivity.this.getBaseHeadView();
                            ImageButton failBackButton = failHeadView.getHeadBackButton();
                            failBackButton.setClickable(true);
                            ToastUtil.show(info, (Context)EnterpriseVerifiedActivity.this);
                        }
                    }));
                }
            }));
        }

    }

    /**
     * Sends the name and the first uploaded object's path. The dialog, the back button and
     * mClickAble are restored in onComplete. isUpLoading is cleared only in onError.
     */
    private final void upLoadUserInfo(final List<? extends OssUploadBean> images) {
        UserService repository = this.mUserRepository;
        EditText nameEdit = (EditText)this.findCachedView(R.id.editName);
        repository.submitCompanyAuthentication(nameEdit.getText().toString(), ((OssUploadBean)images.get(0)).ossPath, new DataCallback<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean data) {
                // On success isUpLoading stays true, so later taps on the submit button are
                // ignored until the activity finishes.
                UpDateUserInfoService.start((Context)EnterpriseVerifiedActivity.this);
                EnterpriseVerifiedActivity.this.runOnUiThread((Runnable)(new Runnable() {
                    @Override
                    public final void run() {
                        EventBus.getDefault().post(new ApplyAuthenticationSuccessEvent());
                        (new MaterialDialog.Builder((Context)EnterpriseVerifiedActivity.this)).title((CharSequence)"您已成功提交").titleColor(EnterpriseVerifiedActivity.this.getResources().getColor(R.color.black1)).content((CharSequence)"认证需 2-3个工作日进行审核请耐心等待").contentColor(EnterpriseVerifiedActivity.this.getResources().getColor(R.color.black2)).positiveText((CharSequence)"确定").onAny((MaterialDialog.SingleButtonCallback)(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(MaterialDialog dialog, DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    EnterpriseVerifiedActivity.this.runOnUiThread((Runnable)(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // Opens the review-status screen with type "company"
                                            // and 2, then closes this form.
                                            ReviewStateActivity.Companion.start((Context)EnterpriseVerifiedActivity.this, "company", 2);
                                            EnterpriseVerifiedActivity.this.finish();
                                        }
                                    }));
                                }

                            }
                        })).autoDismiss(false).show();
                    }
                }));
            }

            @Override
            public void onError(final ApiErrorBean response) {
                // Called off the UI thread, so only the plain flag is set here; the toast is
                // posted to the UI thread.
                EnterpriseVerifiedActivity.this.setUpLoading(false);
                EnterpriseVerifiedActivity.this.runOnUiThread((Runnable)(new Runnable() {
                    @Override
                    public final void run() {
                        ToastUtil.show(response.getInfo(), (Context)EnterpriseVerifiedActivity.this);
                    }
                }));
            }

            @Override
            public void onComplete() {
                EnterpriseVerifiedActivity.this.dismissProgressDialog();
                EnterpriseVerifiedActivity.this.setMClickAble(false);
                HeadController headView = EnterpriseVerifiedActivity.this.getBaseHeadView();
                ImageButton backButton = headView.getHeadBackButton();
                backButton.setClickable(true);
            }
        });
    }

    /**
     * Only changes the look of the submit button. It stays clickable either way; check() enforces
     * the same two conditions on tap.
     */
    public final void changeButtonStatus() {
        EditText nameEdit = (EditText)this.findCachedView(R.id.editName);
        if (!StringUtils.isEmpty(nameEdit.getText().toString()) && !StringUtils.isEmpty(this.imgUrl)) {
            ((TextView)this.findCachedView(R.id.tvPostBtn)).setBackgroundResource(R.drawable.bg_verified_btn_true);
            ((TextView)this.findCachedView(R.id.tvPostBtn)).setTextColor(this.getResources().getColor(R.color.black0));
        } else {
            ((TextView)this.findCachedView(R.id.tvPostBtn)).setBackgroundResource(R.drawable.bg_verified_btn_false);
            ((TextView)this.findCachedView(R.id.tvPostBtn)).setTextColor(this.getResources().getColor(R.color.black2));
        }

    }

    /**
     * Checks the name before the image, so an empty name is reported first even when the image is
     * also missing.
     */
    public final boolean check() {
        EditText nameEdit = (EditText)this.findCachedView(R.id.editName);
        if (StringUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtil.show("请填写企业名称", (Context)this);
            return false;
        } else if (StringUtils.isEmpty(this.imgUrl)) {
            ToastUtil.show("请上传企业营业执照", (Context)this);
            return false;
        } else {
            return true;
        }
    }

    private final void initView() {
    }

    @Override
    public void onClick(View v) {
        Integer viewId = v != null ? v.getId() : null;
        // A null view or an unknown id falls through with no effect.
        if (viewId == null || viewId.intValue() != R.id.ivEnterpriseImg) {
            if (viewId != null && viewId.intValue() == R.id.tvPostBtn && this.check()) {
                // Blocks a second submission while an upload or submit is in progress, and a first
                // one before the upload service is bound. The flag is set before upLoadIcon is called.
                if (this.isUpLoading || this.mOssUploadsService == null) {
                    return;
                }

                this.isUpLoading = true;
                String[] urls = new String[1];
                String url = this.imgUrl;
                if (url == null) {
                    url = "";
                }

                urls[0] = url;
                this.upLoadIcon(urls);
            }
        } else {
            // Asks for exactly one image in single-image mode, which is why only index 0 of the
            // result is read.
            MediaPickerHelper.startPicker((Activity)this, PHOTO_REQUEST_CHOOSE, 1, MediaPickerHelper.PickMode.SINGLE_IMG);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a null data intent is enough to ignore the result.
        if (data != null && requestCode == PHOTO_REQUEST_CHOOSE) {
            this.imgUrl = MediaPickerHelper.getSelectedPaths(this, data)[0];
            ImageLoader.loadImage(this, this.imgUrl, (ImageView)this.findCachedView(R.id.ivEnterpriseImg), R.drawable.ic_upload_business_license);
            this.changeButtonStatus();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // myConn is created in onCreate, so the binding made there is always released here.
        if (this.myConn != null) {
            this.unbindService(this.myConn);
        }

        this.mUserRepository.onDestroy();
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null lookup result is stored, but get then returns null again, so a missing view is
        // searched on every call.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Needed if the content view is replaced, or cached views would point at old widgets.
     */
    public void clearCachedViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public static final class Companion {
        public final void start(Context context) {
            context.startActivity(new Intent(context, EnterpriseVerifiedActivity.class));
        }

        /**
         * The only instance is the static Companion field.
         */
        private Companion() {
        }
    }

    private final class MyConn implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for a binder from OssUploadsService in this process.
            EnterpriseVerifiedActivity.this.setMOssUploadsService(((OssUploadsService.OssUploadServiceBind)service).getService());
        }

        @Override
        public void onBindingDied(ComponentName name) {
        }
    }
}
