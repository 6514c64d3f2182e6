/*
 * Shows a bottom-anchored share panel as a DialogFragment. The outer class chooses which share
 * targets to reveal and stores them in the fragment's arguments under "shareType". It keeps the
 * click listener on the fragment instance, and show() attaches the fragment to the activity's
 * support fragment manager. When the fragment builds its view, it reads that list and makes the
 * matching rows visible. Each row click dismisses the panel before it calls the listener.
 */
package cn.evmerix.libUmeng;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.app.res.R;

import java.util.ArrayList;
import java.util.Objects;

public class SharePanelDialog {
    private static final int TYPE_WECHAT = 1;
    private static final int TYPE_SINA = 2;
    private static final int TYPE_WECHAT_CIRCLE = 3;

    private AppCompatActivity activity;
    private SharePanelDialogBuilder dialog;
    private ArrayList<Integer> shareTypes;

    /**
     * Only WeChat and WeChat moments go into the list, so this class never makes the Sina row
     * visible. The arguments are set here, before show() adds the fragment, because initViews
     * reads them when the view is created.
     */
    public SharePanelDialog(AppCompatActivity activity){
        this.activity = activity;
        shareTypes = new ArrayList<>();
        dialog = new SharePanelDialogBuilder();
        shareTypes.add(TYPE_WECHAT);
        shareTypes.add(TYPE_WECHAT_CIRCLE);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("shareType",shareTypes);
        dialog.setArguments(bundle);
    }

    /**
     * Returns this so calls can chain, as in new
     * SharePanelDialog(activity).setShareListener(l).show(); the listener is held in a fragment
     * field, not in the arguments bundle.
     */
    public SharePanelDialog setShareListener(SharePanelDialogBuilder.OnShareClickListener listener){
        dialog.setShareListener(listener);
        return this;
    }

    public void show(){
        // The fragment is added with an empty tag, and nothing shown here looks it up by that tag.
        dialog.show(activity.getSupportFragmentManager(),"");
    }

    public static class SharePanelDialogBuilder extends DialogFragment{
        /**
         * Stays null until setShareListener is called; every click handler checks for null, so the
         * panel still dismisses without a listener.
         */
        private OnShareClickListener listener;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater,container,savedInstanceState);
            // Inflates with attachToRoot false because the returned view is attached by the
            // fragment itself; the value from super.onCreateView is not used.
            View view = inflater.inflate(R.layout.layout_share_dialog,container,false);
            initViews(view);
            return view;
        }

        private void initViews(View view) {
            // The key must match the one written in the SharePanelDialog constructor.
            ArrayList<Integer> shareTypes = getArguments().getIntegerArrayList("shareType");

            LinearLayout llWechat = view.findViewById(R.id.ll_wechat);
            LinearLayout llWechatCircle = view.findViewById(R.id.ll_wechat_circle);
            LinearLayout llSina = view.findViewById(R.id.ll_sina);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            // Rows are only ever made visible, never hidden, so any row missing from the list
            // keeps the visibility set in the layout; for the list [1, 3] the WeChat and moments
            // rows are shown.
            if (shareTypes != null) {
                for (Integer integer : shareTypes) {
                    // Each Integer is unboxed for the comparison, so values are compared as ints
                    // rather than by reference.
                    if (integer == TYPE_WECHAT){
                        llWechat.setVisibility(View.VISIBLE);
                    }
                    if (integer == TYPE_SINA){
                        llSina.setVisibility(View.VISIBLE);
                    }
                    if (integer == TYPE_WECHAT_CIRCLE){
                        llWechatCircle.setVisibility(View.VISIBLE);
                    }
                }
            }

            llWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The panel is dismissed first, and only then is the platform callback run.
                    dismiss();
                    if (listener != null)
                        listener.onWechatClick();
                }
            });

            llWechatCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null)
                        listener.onWechatCircleClick();
                }
            });

            llSina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null)
                        listener.onSinaClick();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only dismisses and never notifies the listener.
                    dismiss();
                }
            });
        }

        /**
         * Has one callback per share target, called after the panel has been dismissed.
         */
        public interface OnShareClickListener{
            void onWechatClick();
            void onWechatCircleClick();
            void onSinaClick();
        }

        public void setShareListener(OnShareClickListener listener){
            this.listener = listener;
        }

        @Override
        public void onStart() {
            // The dialog window exists by onStart, so its attributes are changed here: the panel
            // is pinned to the bottom, stretched to full width, and given a transparent window
            // background so only the layout's own background shows.
            super.onStart();
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            int transparent = ContextCompat.getColor(Objects.requireNonNull(getActivity()), android.R.color.transparent);
            window.setBackgroundDrawable(new ColorDrawable(transparent));
        }


    }
}
