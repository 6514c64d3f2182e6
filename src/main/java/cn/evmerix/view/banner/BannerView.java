package cn.evmerix.view.banner;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: one page per image, dots for the pages, a tap reports the page, and with
 * turning on the pages turn by themselves every interval.
 */
public class BannerView extends RelativeLayout {

    /**
     * Makes a page's view and shows an image in it.
     */
    public interface ViewFactory {
        View createView(Context context);

        void setImage(View view, String url, @DrawableRes int placeholder);
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<String> images = new ArrayList<>();
    private int placeholder;
    private int indicatorNormal;
    private int indicatorSelected;
    private int interval;
    private ViewFactory factory;
    private OnItemClickListener clickListener;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            }
            postDelayed(this, interval);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = 16;
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public void setUp(@DrawableRes int placeholder, @DrawableRes int indicatorNormal, @DrawableRes int indicatorSelected,
                      int interval, ViewFactory factory) {
        this.placeholder = placeholder;
        this.indicatorNormal = indicatorNormal;
        this.indicatorSelected = indicatorSelected;
        this.interval = interval;
        this.factory = factory;
    }

    public void setBannerClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Shows the images, one page each; turning: the pages turn by themselves.
     */
    public void setImages(boolean turning, List<String> urls) {
        images.clear();
        images.addAll(urls);
        pager.setAdapter(new Adapter());
        indicator.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(6, 0, 6, 0);
            indicator.addView(dot);
        }
        showIndicator(0);
        this.turning = turning;
        removeCallbacks(turn);
        if (turning) {
            postDelayed(turn, interval);
        }
    }

    private void showIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(i == position ? indicatorSelected : indicatorNormal);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(turn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            postDelayed(turn, interval);
        }
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = factory.createView(container.getContext());
            factory.setImage(view, images.get(position), placeholder);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
