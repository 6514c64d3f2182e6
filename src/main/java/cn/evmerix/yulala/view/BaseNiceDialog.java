/*
 * Provides a DialogFragment base for dialogs whose subclasses supply a layout id, fill the
 * inflated view in convertView and adjust the window in convertWindow. Calls run in order:
 * onCreate reads getLayoutRes, onCreateView inflates that layout and hands a holder to
 * convertView, then onStart calls convertWindow and writes gravity, size, dim and alpha onto the
 * dialog window. The chained setters only store values, so they take effect at the next onStart.
 * The same window settings are written to the instance-state bundle and read back when the
 * fragment is recreated.
 */
package cn.evmerix.yulala.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import cn.evmerix.yulala.dialog.DialogViewHolder;

/**
 * 1、通过转换View设置内容；
 *
 * 2、抽象出Dialog基类，只需要自定义类继承该Dialog基类，重写内容转换函数即可；
 *
 */
public abstract class BaseNiceDialog extends DialogFragment {

    /**
     * Filled from getLayoutRes in onCreate, so a subclass's getLayoutRes cannot depend on anything
     * set after onCreate.
     */
    @LayoutRes
    protected int layoutId;
    private Context mContext;
    private View mView;
    /**
     * 0 means wrap content, LinearLayout.LayoutParams.MATCH_PARENT means fill, and any other value
     * is passed to DensityUtil.dp2px; both start at 0.
     */
    private int width, height;
    private float dimAmount = 0.5f;
    private float alpha = 1.0f;
    private boolean cancelable = true;
    /**
     * Read only when width is MATCH_PARENT, where it is taken off both the left and the right
     * side.
     */
    private int horizontalMargin;
    private boolean gravityBottom;

    /**
     * 转化View,由子类实现
     */
    public abstract void convertView(DialogViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = getLayoutRes();
        // DialogFragment applies the style only if it is set before the dialog is built, which
        // onCreate satisfies.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceDialog);
        // A recreated dialog gets back the window settings it was shown with.
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState, or the value falls
            // back to the Bundle default.
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            horizontalMargin = savedInstanceState.getInt("horizontalMargin");
            dimAmount = savedInstanceState.getFloat("dimAmount");
            alpha = savedInstanceState.getFloat("alpha");
            cancelable = savedInstanceState.getBoolean("cancelable");
            gravityBottom = savedInstanceState.getBoolean("gravityBottom");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // dialog itself.
        mView = inflater.inflate(layoutId, container, false);
        // Subclasses set texts and click listeners here, on a new holder built over the inflated
        // root.
        convertView(DialogViewHolder.FACTORY.create(mView), this);//转换View
        return mView;
    }

    public View getContentView() {
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every start, so setter changes made before a later start are applied
        // then.
        updateWindowAttributes();
    }

    private void updateWindowAttributes() {
        Window window = getDialog().getWindow();
        if (window != null) {
            // The subclass hook runs before the fields below are written, so any change it makes
            // to gravity, width, height, dimAmount or alpha is overwritten here.
            convertWindow(DialogViewHolder.FACTORY.create(mView), this, window);

            WindowManager.LayoutParams params = window.getAttributes();
            // False leaves whatever gravity the window already has rather than resetting it.
            if (gravityBottom) {
                params.gravity = Gravity.BOTTOM;
            }

            // width: 0 wraps content, MATCH_PARENT fills the screen minus the horizontal margin, else a dp value
            switch (width) {
                case 0:
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    break;
                case LinearLayout.LayoutParams.MATCH_PARENT:
                    int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                    // If dp2px turns 45 dp into 135 px on a 1080 px wide screen, the width is 1080
                    // - 135 * 2 = 810 px.
                    params.width = screenWidth - (int) DensityUtil.dp2px(horizontalMargin, getContext()) * 2;
                    break;
                default:
                    params.width = (int) DensityUtil.dp2px(width, getContext());
                    break;
            }

            switch (height) {
                case 0:
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    break;
                case LinearLayout.LayoutParams.MATCH_PARENT:
                    // Unlike width, a full height takes no margin off.
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    params.height = (int) DensityUtil.dp2px(height, getContext());
                    break;
            }
            params.dimAmount = dimAmount;
            params.alpha = alpha;
            window.setAttributes(params);
        }
        // Placed outside the null check, so cancelability is set even when the dialog has no
        // window.
        setCancelable(cancelable);
    }

    /**
     * 转化Window ，由子类实现
     */
    public abstract void convertWindow(DialogViewHolder holder, BaseNiceDialog dialog, Window window);

    /**
     * Each setter returns this so calls can be chained, as NiceAlertDialog's initDefaults does.
     */
    public BaseNiceDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseNiceDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseNiceDialog setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        return this;
    }

    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceDialog setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public BaseNiceDialog setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 设置Dialog在Window的位置
     */
    public BaseNiceDialog setGravityBottom(boolean gravityBottom) {
        this.gravityBottom = gravityBottom;
        return this;
    }

    public void show(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        // The isAdded check stops the same instance from being added to a manager twice; the tag
        // is the current time in milliseconds.
        if (!isAdded()) {
            ft.add(this, String.valueOf(System.currentTimeMillis())).commit();
        }
    }

    /**
     * Same as show, but with the activity's support fragment manager.
     */
    public void showInActivity(FragmentActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (!isAdded()) {
            ft.add(this, String.valueOf(System.currentTimeMillis())).commit();
        }
    }

    public void showInFragment(Fragment fragment) {
        // The child fragment manager ties the dialog to that fragment rather than to its activity.
        FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
        if (!isAdded()) {
            ft.add(this, String.valueOf(System.currentTimeMillis())).commit();
        }
    }

    @Override
    public void dismiss() {
        // Calling dismiss on an instance that was never added, or was already removed, returns
        // without doing anything.
        if (!isAdded()) {
            return;
        }
        super.dismiss();
    }

    public abstract int getLayoutRes();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host may have saved its state already, as on a rotation.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the window settings are saved; layoutId comes from getLayoutRes again and the view
        // is inflated again on recreation.
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putInt("horizontalMargin", horizontalMargin);
        outState.putFloat("dimAmount", dimAmount);
        outState.putFloat("alpha", alpha);
        outState.putBoolean("cancelable", cancelable);
        outState.putBoolean("gravityBottom", gravityBottom);
    }
}
