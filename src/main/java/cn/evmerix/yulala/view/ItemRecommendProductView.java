package cn.evmerix.yulala.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.base.util.StringUtils;
import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.yulala.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

/**
 * Recommended product card with image, title, introduce text, price and an original price,
 * inflated from item_recommendproduct.
 */
public final class ItemRecommendProductView extends RelativeLayout {
    // Views already looked up by id
    private HashMap<Integer, View> viewCache;

    public ItemRecommendProductView(@NotNull Context context) {
        this(context, null);
    }

    public ItemRecommendProductView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemRecommendProductView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        View.inflate(getContext(), R.layout.item_recommendproduct, this);
    }

    public void setImg(@Nullable String imgUrl){
        ImageLoader.load(getContext(), imgUrl, (ImageView) findCachedViewById(R.id.ivCommodityImg), R.drawable.default_square_image_7);
    }

    public void setTitle(@Nullable String title){
        TextView tvCommodityTitle = (TextView) findCachedViewById(R.id.tvCommodityTitle);
        tvCommodityTitle.setText(title);
    }

    public void setIntroduce(@Nullable String introduce){
        TextView tvCommodityIntroduce = (TextView) findCachedViewById(R.id.tvCommodityIntroduce);
        tvCommodityIntroduce.setText(introduce);
    }

    /**
     * Shows the price text as given.
     */
    public void setPrice(@Nullable String price){
        TextView tvCommodityPrice = (TextView) findCachedViewById(R.id.tvCommodityPrice);
        tvCommodityPrice.setText(price);
    }

    public void setPrice(@Nullable Double price){
        TextView tvCommodityPrice = (TextView) findCachedViewById(R.id.tvCommodityPrice);
        // A null price is shown as a formatted 0.
        tvCommodityPrice.setText(PriceFormatter.format(price == null ? 0 : price));
    }

    public void setInitPrice(@Nullable String initPrice){
        // A null or empty string hides the view with GONE so it takes no space; otherwise it is
        // shown struck through.
        if(!StringUtils.isEmpty(initPrice)){
            TextView tvCommodityInitPrice = (TextView) findCachedViewById(R.id.tvCommodityInitPrice);
            tvCommodityInitPrice.setVisibility(View.VISIBLE);
            tvCommodityInitPrice.setText(initPrice);
            TextPaint textPaint = tvCommodityInitPrice.getPaint();
            // setFlags replaces every paint flag with strike-through alone, clearing
            // anti-aliasing, so setAntiAlias must come after it.
            textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            textPaint.setAntiAlias(true);
        }else{
            TextView tvCommodityInitPrice = (TextView) findCachedViewById(R.id.tvCommodityInitPrice);
            tvCommodityInitPrice.setVisibility(View.GONE);
        }

    }

    public void setInitPrice(@Nullable Double initPrice){
        // A null value hides the view; any other value, including 0, is formatted and shown struck
        // through.
        if(initPrice != null){
            TextView tvCommodityInitPrice = (TextView) findCachedViewById(R.id.tvCommodityInitPrice);
            tvCommodityInitPrice.setVisibility(View.VISIBLE);
            tvCommodityInitPrice.setText(PriceFormatter.format(initPrice));
            TextPaint textPaint = tvCommodityInitPrice.getPaint();
            // Same ordering as the String overload: setFlags first, then anti-aliasing is added
            // back.
            textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            textPaint.setAntiAlias(true);
        }else{
            TextView tvCommodityInitPrice = (TextView) findCachedViewById(R.id.tvCommodityInitPrice);
            tvCommodityInitPrice.setVisibility(View.GONE);
        }

    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
