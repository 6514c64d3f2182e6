/*
 * Builds a two-button alert on top of BaseNiceDialog. The constructor sets it cancelable and full
 * width with 45 dp side margins. The setters store texts and listeners, and convertView copies
 * them into the dialog_recharge layout when the view is created, so they must be set before the
 * dialog is shown. A click only calls the matching listener with the dialog; closing it is left to
 * that listener.
 */
package cn.evmerix.yulala.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.evmerix.yulala.R;
import cn.evmerix.yulala.dialog.DialogViewHolder;

public class NiceAlertDialog extends BaseNiceDialog {


    /**
     * These defaults show whenever setCancelButton or setConfirmButton is not called.
     */
    private String cancelText = "取消";
    private String confirmText = "确定";
    private String message;
    private String mTitle;
    private CancelListener cancelListener;
    private ConfirmListener confirmListener;

    public NiceAlertDialog() {
        // Defaults are set in the constructor so that chained setters called afterwards can
        // override them.
        initDefaults();
    }

    /**
     * A null listener still shows the text, but clicking the button then does nothing.
     */
    public NiceAlertDialog setCancelButton(String cancelText, CancelListener cancelListener) {
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
        return this;
    }

    public NiceAlertDialog setConfirmButton(String confirmText, ConfirmListener confirmListener) {
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        return this;
    }

    public NiceAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public NiceAlertDialog setTitle(String title) {

        this.mTitle = title;

        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_recharge;
    }

    @Override
    public void convertView(DialogViewHolder holder, final BaseNiceDialog dialog) {
        // The layout must contain views with the ids cancel, right, title and content.
        TextView leftView = holder.getView(R.id.cancel);
        TextView rightView = holder.getView(R.id.right);
        TextView mTitleView = holder.getView(R.id.title);
        TextView mContentView = holder.getView(R.id.content);

        leftView.setText(cancelText);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog);
                }
            }
        });
        rightView.setText(confirmText);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog);
                }
            }
        });
        // TextView shows a null title or message as empty text.
        mTitleView.setText(mTitle);
        mContentView.setText(message);
    }

    @Override
    public void convertWindow(DialogViewHolder holder, BaseNiceDialog dialog, Window window) {
    }

    private NiceAlertDialog initDefaults() {
        // At full width the 45 dp margin is taken off each side, as worked out in
        // updateWindowAttributes.
        setDialogCancelable(true).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHorizontalMargin(45);
        return this;
    }

    /**
     * The listener receives the dialog so it can dismiss it.
     */
    public interface CancelListener {
        void onClick(BaseNiceDialog dialog);
    }

    public interface ConfirmListener {
        void onClick(BaseNiceDialog dialog);
    }
}
