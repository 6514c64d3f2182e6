/*
 * Wraps each screen's layout in a shared frame with a head bar. setContentView inflates the frame,
 * then inflates the screen's layout into its content container, and then builds the HeadController
 * over the bar.
 */
package cn.evmerix.base.base;

import android.view.View;
import android.view.ViewGroup;

import cn.app.res.R;

/**
 * An activity whose content sits under a head bar (back button, title, right button). The bar
 * stays hidden until the screen asks for it through one of the accessors, so screens that draw
 * their own header in their layout show only that one.
 */
public class BaseHeadActivity extends BaseActivity {

    private View headBar;
    private HeadController headController;

    /**
     * Puts the layout below the head bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.base_head_activity);
        // Attaches the screen's views inside baseContent, so ids from that layout resolve through
        // findViewById as usual.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.baseContent), true);
        headBar = findViewById(R.id.baseHeadBar);
        headController = new HeadController(headBar);
    }

    /**
     * The head bar's controller; shows the bar. Needs setContentView first.
     */
    public HeadController getHeadView() {
        headBar.setVisibility(View.VISIBLE);
        return headController;
    }
}
