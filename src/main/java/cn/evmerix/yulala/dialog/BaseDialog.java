/*
 * Base for dialogs whose subclasses supply a layout id and two view hooks. onCreate reads the
 * layout id and sets a no-title style. onCreateView inflates the layout and calls bindView once
 * for each view it creates. onStart applies the stored size, position, dim, alpha and cancel
 * settings to the window and then calls convertView. The chained setters only store fields, so
 * they must be called before the dialog starts; otherwise they take effect at the next start.
 */
package cn.evmerix.yulala.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.evmerix.base.util.DensityUtil;
import cn.evmerix.yulala.R;

public abstract class BaseDialog extends DialogFragment {

    @LayoutRes
    protected int layoutRes;
    private int width, height;
    private int horizontalMargin;
    private float dimAmount = 0.5F;//背景色的深浅度（0~1）
    private float alpha = 1.0F;//透明度（0~1）
    private boolean cancelable = true;//是否可取消
    private boolean gravityBottom;//是否底部弹出
    private View mView;

    public BaseDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read here because onCreateView needs the id before it can inflate anything.
        layoutRes = setLayoutRes();

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(layoutRes, container, false);
        bindView(ViewHolder.CREATOR.create(mView), this);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowAttributes();//应用外部属性
        convertView(ViewHolder.CREATOR.create(mView), this);
    }

    /**
     * 应用外部属性
     */
    private void applyWindowAttributes() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            if (gravityBottom)
                params.gravity = Gravity.BOTTOM;

            // Width codes: 0 wraps the content, -1 is the screen width minus the margin on both
            // sides, -2 fills the screen, and any other value is treated as dp. For example, with
            // a margin of 20 on a 1080px screen where dp2px(20) gives 60, the width is 1080 − 120
            // = 960.
            switch (width) {
                case 0://包裹内容
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    break;
                case -1://屏幕宽度减去左右间距
                    // The cast truncates dp2px's result before it is doubled.
                    params.width = getContext().getResources().getDisplayMetrics().widthPixels - (int) DensityUtil.dp2px(horizontalMargin, getContext()) * 2;
                    break;
                case -2://填满屏幕
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    params.width = (int) DensityUtil.dp2px(width, getContext());
            }

            // The height codes do not match the width codes: -1 fills the screen and -2 is 65% of
            // the screen height. For example, 1920px gives 1248.
            switch (height) {
                case 0:
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    break;
                case -1:
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    break;
                case -2:
                    params.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.65);
                    break;
                default:
                    params.height = (int) DensityUtil.dp2px(height, getContext());
            }

            params.dimAmount = dimAmount;
            params.alpha = alpha;
            window.setAttributes(params);
        }
        // This runs on every start, even when the window is null.
        setCancelable(cancelable);//设置是否可取消
    }

    public BaseDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * 设置对话框左右两侧与屏幕的间距，单位dp
     */
    public BaseDialog setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        return this;
    }

    public BaseDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * 设置对话框透明度
     *
     * @param alpha 值在0.0f到1.0f之间，1.0f完全不透明，0.0f完全透明
     */
    public BaseDialog setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public BaseDialog setCancelableFlag(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 设置底部弹出
     */
    public BaseDialog setGravityBottom(boolean gravityBottom) {
        this.gravityBottom = gravityBottom;
        return this;
    }

    /**
     * The isAdded check stops a dialog that is already showing from being added again. The tag is
     * the current millisecond, so each show gets its own tag. commitAllowingStateLoss allows the
     * add after the state has been saved.
     */
    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!isAdded()) {
            fragmentTransaction.add(this, String.valueOf(System.currentTimeMillis())).commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismiss is printed and swallowed, so callers never see it.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * This is called once in onCreate, and the result is kept in layoutRes.
     */
    public abstract int setLayoutRes();

    public abstract void bindView(ViewHolder holder, BaseDialog dialog);

    /**
     * This is called on every onStart, after the window attributes are set, so it can run more
     * than once for the same view.
     */
    public abstract void convertView(ViewHolder holder, BaseDialog dialog);

}
