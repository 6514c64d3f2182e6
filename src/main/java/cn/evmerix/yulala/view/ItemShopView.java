/*
 * Fills a shop row from its layout and gives access to the row's selection check box. The setters
 * write child views, found by id each time. setCertification joins the certifications the shop
 * holds into one line. setIsCollect shows the box; callers then use setCheckBoxChecked,
 * setCheckBoxClickListener and getCheckBoxState to track which rows are selected.
 */
package cn.evmerix.yulala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.yulala.R;

/**
 * A shop row: logo, name, business scope, introduction, its certifications, and a check box shown
 * in edit mode.
 */
public final class ItemShopView extends LinearLayout {

    public ItemShopView(Context context) {
        this(context, null);
    }

    public ItemShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.item_shop_view, this);
        // a list row: the list's width
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tvShopTitle)).setText(title);
    }

    public void setImage(String url) {
        ImageLoader.loadImage(getContext(), url, (ImageView) findViewById(R.id.ivShopLogo), R.drawable.default_square_image_2);
    }

    public void setBusiness(String business) {
        ((TextView) findViewById(R.id.tvShopBusiness)).setText(business);
    }

    public void setIntroduce(String introduce) {
        ((TextView) findViewById(R.id.tvShopIntroduce)).setText(introduce);
    }

    /**
     * The order is fixed: company, field, real-name. Every label except the last ends in a space,
     * and trim removes the trailing space when real-name is missing. Example: company and field
     * give "企业认证 实地认证"; none of the three gives an empty text.
     */
    public void setCertification(boolean company, boolean field, boolean realname) {
        StringBuilder text = new StringBuilder();
        if (company) {
            text.append("企业认证 ");
        }
        if (field) {
            text.append("实地认证 ");
        }
        if (realname) {
            text.append("实名认证");
        }
        ((TextView) findViewById(R.id.tvShopCertification)).setText(text.toString().trim());
    }

    /**
     * isEdit: the check box shows.
     */
    public void setIsCollect(boolean isEdit) {
        // Hiding the box leaves its checked state unchanged, so a later show still has the old
        // check unless setCheckBoxChecked clears it.
        findViewById(R.id.cbShopSelect).setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    public void setCheckBoxChecked(boolean checked) {
        ((CheckBox) findViewById(R.id.cbShopSelect)).setChecked(checked);
    }

    public void setCheckBoxClickListener(View.OnClickListener listener) {
        findViewById(R.id.cbShopSelect).setOnClickListener(listener);
    }

    public boolean getCheckBoxState() {
        // Reads the box itself, so the result reflects both user taps and setCheckBoxChecked.
        return ((CheckBox) findViewById(R.id.cbShopSelect)).isChecked();
    }
}
