/*
 * Fills one order line from its layout. Each setter writes one child view found by id, so a reused
 * view can be filled again for another line.
 */
package cn.evmerix.yulala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.yulala.R;

/**
 * One line of an order: image, title, spec text, price and amount.
 */
public final class ItemOrderDetailView extends RelativeLayout {

    public ItemOrderDetailView(Context context) {
        this(context, null, 0);
    }

    public ItemOrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_order_detail_view, this);
    }

    public void setImg(String url) {
        ImageLoader.loadImage(getContext(), url, (ImageView) findViewById(R.id.ivOrderGoodsImg), R.drawable.default_square_image_2);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tvOrderGoodsTitle)).setText(title);
    }

    /**
     * A null price is formatted as 0, so the row shows a price instead of failing when the value
     * is unboxed.
     */
    public void setPrice(Double price) {
        ((TextView) findViewById(R.id.tvOrderGoodsPrice)).setText(PriceFormatter.format(price == null ? 0 : price));
    }

    /**
     * The amount is shown with an x in front, so 3 becomes "x3".
     */
    public void setNum(Integer num) {
        ((TextView) findViewById(R.id.tvOrderGoodsNum)).setText("x" + num);
    }

    public void setSku(String sku) {
        ((TextView) findViewById(R.id.tvOrderGoodsSku)).setText(sku);
    }
}
