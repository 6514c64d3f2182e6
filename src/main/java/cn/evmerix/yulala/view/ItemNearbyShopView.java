/*
 * Fills a shop card from its layout. The text setters each write the matching TextView. setImg
 * hands the logo URL to ImageLoader together with a default square drawable. Each certification
 * setter shows or removes one mark through show. Views are found by id on every call, so one card
 * can be filled again for another shop.
 */
package cn.evmerix.yulala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.yulala.R;

/**
 * A shop card: logo, name, distance, business scope, introduction and certification marks.
 */
public final class ItemNearbyShopView extends LinearLayout {

    public ItemNearbyShopView(Context context) {
        this(context, null);
    }

    public ItemNearbyShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.item_nearby_shop_view, this);
    }

    public void setImg(String url) {
        ImageLoader.loadImage(getContext(), url, (ImageView) findViewById(R.id.ivNearbyShopImg), R.drawable.default_square_image_2);
    }

    public void setName(String name) {
        ((TextView) findViewById(R.id.tvNearbyShopName)).setText(name);
    }

    public void setShopType(String type) {
        ((TextView) findViewById(R.id.tvNearbyShopType)).setText(type);
    }

    /**
     * singleLine: the introduction keeps to one line.
     */
    public void setIntroduce(String introduce, boolean singleLine) {
        TextView view = findViewById(R.id.tvNearbyShopIntroduce);
        // Integer.MAX_VALUE lifts the limit for the full text. The limit is set on every call, so
        // a reused card does not keep the previous mode.
        view.setMaxLines(singleLine ? 1 : Integer.MAX_VALUE);
        view.setText(introduce);
    }

    public void setDistance(String distance) {
        ((TextView) findViewById(R.id.tvNearbyShopDistance)).setText(distance);
    }

    public void setRealnameCertified(boolean certified) {
        // Each of the five marks is set on its own; certified false removes only this one.
        show(R.id.tvRealnameCertified, certified);
    }

    public void setFieldCertified(boolean certified) {
        show(R.id.tvFieldCertified, certified);
    }

    public void setCompanyCertified(boolean certified) {
        show(R.id.tvCompanyCertified, certified);
    }

    public void setVeterinaryDrugCertified(boolean certified) {
        show(R.id.tvVeterinaryDrugCertified, certified);
    }

    public void setQualificationCertified(boolean certified) {
        show(R.id.tvQualificationCertified, certified);
    }

    private void show(int id, boolean visible) {
        // GONE rather than INVISIBLE, so a missing mark takes no space in the layout.
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
