/*
 * Drives the head bar of one BaseHeadActivity. The constructor finds the title, the back button
 * and both right buttons once. Each setter changes text, image or listener on those cached views
 * and then makes the button visible, and the getters expose the raw buttons for further styling.
 */
package cn.evmerix.base.base;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.app.res.R;

/**
 * The head bar of a BaseHeadActivity: a title, a back button on the left and a text or image
 * button on the right. The buttons show once they are given a click listener.
 */
public class HeadController {

    private final View headBar;
    private final TextView titleView;
    private final ImageButton backButton;
    private final Button rightButton;
    private final ImageButton rightImageButton;

    /**
     * Package-private, so it is built inside this package, here by BaseHeadActivity once the bar
     * is inflated; an id missing from the bar leaves that field null.
     */
    HeadController(View headBar) {
        this.headBar = headBar;
        titleView = headBar.findViewById(R.id.baseHeadTitle);
        backButton = headBar.findViewById(R.id.baseHeadBack);
        rightButton = headBar.findViewById(R.id.baseHeadRightButton);
        rightImageButton = headBar.findViewById(R.id.baseHeadRightImage);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
        backButton.setVisibility(View.VISIBLE);
    }

    public void setBackListener(final Runnable listener) {
        // Wraps the Runnable in a click listener, so the back button also becomes visible; the
        // clicked view is ignored.
        setBackClickListener(v -> listener.run());
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setRightImageButton(@DrawableRes int imageRes, View.OnClickListener listener) {
        rightImageButton.setImageResource(imageRes);
        rightImageButton.setOnClickListener(listener);
        rightImageButton.setVisibility(View.VISIBLE);
    }

    public ImageButton getHeadBackButton() {
        return backButton;
    }

    public Button getHeadRightButton() {
        return rightButton;
    }

    /**
     * Sets the bar's background colour.
     */
    public void background(@ColorRes int colorRes) {
        // Resolves the colour resource through the bar's context and sets the result as a plain
        // colour background, replacing any drawable background the bar had.
        headBar.setBackgroundColor(ContextCompat.getColor(headBar.getContext(), colorRes));
    }
}
