/*
 * Shows one goods row of the store page. All five of its views are filled by a single setData
 * call.
 */
package cn.evmerix.yulala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.yulala.R;

/**
 * A goods row of the store page: image, title, summary, price, a tag, and the group's "more"
 * button (tvMoreBtn) below.
 */
public final class ProductItemView extends LinearLayout {

    public ProductItemView(Context context) {
        this(context, null);
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The orientation is set in code before inflating, so the inflated children stack top to
        // bottom.
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.item_product_view, this);
    }

    /**
     * price is a primitive double, so a caller must unwrap a nullable value before calling. Each
     * call rewrites all five views, so a reused row keeps nothing from its previous goods.
     */
    public void setData(String image, String title, String summary, double price, String tag) {
        ImageLoader.loadImage(getContext(), image, (ImageView) findViewById(R.id.ivProductImg), R.drawable.default_square_image_2);
        ((TextView) findViewById(R.id.tvProductTitle)).setText(title);
        ((TextView) findViewById(R.id.tvProductSummary)).setText(summary);
        ((TextView) findViewById(R.id.tvProductPrice)).setText(PriceFormatter.format(price));
        ((TextView) findViewById(R.id.tvProductTag)).setText(tag);
    }
}
