package cn.evmerix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar placed in a layout: a back button on the left and a title in the middle. It shows
 * once it is given a title.
 */
public class TitleBar extends RelativeLayout {

    private final ImageButton backButton;
    private final TextView titleView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        backButton = new ImageButton(context);
        backButton.setImageResource(cn.app.res.R.drawable.base_ic_back);
        backButton.setBackground(null);
        backButton.setContentDescription(context.getString(cn.app.res.R.string.base_back));
        addView(backButton, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(titleView, params);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        setVisibility(View.VISIBLE);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
