/*
 * Shows one goods row: the constructor inflates the layout into this RelativeLayout, and each
 * setter fills one child found through findCachedViewById. That method keeps a per-id map, so
 * repeated setter calls skip the view-tree search. Setters may be called in any order after
 * construction.
 */
package cn.evmerix.yulala.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.yulala.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class ItemGoodsView extends RelativeLayout {
    // Views already looked up by id
    private HashMap<Integer, View> viewCache;

    public ItemGoodsView(@NotNull Context context) {
        this(context, null);
    }

    public ItemGoodsView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemGoodsView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing this as the root attaches the inflated children directly to this layout, so
        // later lookups by id search inside it.
        View.inflate(context, R.layout.item_goods_view, this);
    }

    public void setImages(@NotNull String urls) {
        // The drawable resource is handed to the loader together with the URL and the target image
        // view.
        ImageLoader.loadImage(getContext(), urls, (ImageView) findCachedViewById(R.id.iv_icon), R.drawable.text1);
    }

    public void setName(@NotNull String name) {
        TextView tv_name = (TextView) findCachedViewById(R.id.tv_name);
        tv_name.setText(name);
    }

    public void setInfo(@NotNull String info) {
        TextView tv_info = (TextView) findCachedViewById(R.id.tv_info);
        tv_info.setText(info);
    }

    @SuppressLint("SetTextI18n")
    public void setPrice(double price) {
        TextView tv_price = (TextView) findCachedViewById(R.id.tv_price);
        tv_price.setText(PriceFormatter.format(price));
    }

    public void setNumber(int number) {
        TextView tv_number = (TextView) findCachedViewById(R.id.tv_number);
        // A count of 3 shows as "X3".
        tv_number.setText("X" + number);
    }

    /**
     * The map is created on first use, and a miss calls findViewById and stores the result. A null
     * result is stored too, and because get then returns null it is searched again on the next
     * call.
     */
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

    /**
     * Empties the map so every id is searched again, while the map object itself is kept.
     */
    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
