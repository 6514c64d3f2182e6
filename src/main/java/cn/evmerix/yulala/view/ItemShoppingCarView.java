/*
 * A shopping-cart row view that inflates its layout and forwards row clicks, checkbox clicks and
 * quantity-widget events to one replaceable listener. Setters fill the image, name, SKU, model,
 * price and quantity. setIsUser shows or hides an overlay and an invalid badge. Child views are
 * looked up through a lazy id-to-view cache. Because each click lambda reads the listener field
 * when the event fires, the listener can be set at any time after construction. Until it is set,
 * events are dropped.
 */
package cn.evmerix.yulala.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.base.util.ScreenUtils;
import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.yulala.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class ItemShoppingCarView extends RelativeLayout {

    /**
     * Can be null, so every callback site checks it before calling.
     */
    private OnButtonClickListener buttonClickListener;
    private HashMap<Integer, View> viewCache;

    /**
     * Receives all user actions from the row. The view itself holds no cart state beyond what the
     * setters put into its children.
     */
    public interface OnButtonClickListener {
        void onSelectChanged(boolean isSelect);

        void onItemClick();

        void onNumberChanged(int number);

        void onInputNumber(int limit);
    }

    public ItemShoppingCarView(@NotNull Context context) {
        this(context, null);
    }

    public ItemShoppingCarView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemShoppingCarView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        //加载布局
        inflate(getContext(), R.layout.item_shopping_car_view, this);

        // Runs once, after inflation, so that every id lookup in initListener finds a real child.
        initListener();
    }

    private void initListener() {
        // Only the layout_no_overdue area reports an item click.
        findCachedView(R.id.layout_no_overdue).setOnClickListener(view -> {
            if (buttonClickListener != null) buttonClickListener.onItemClick();
        });
        findCachedView(R.id.cb_select).setOnClickListener(view -> {
            // A CheckBox toggles itself before its click listener runs, so isChecked gives the new
            // state: an unchecked box that is clicked reports true.
            if (buttonClickListener != null)
                buttonClickListener.onSelectChanged(
                        ((CheckBox) findCachedView(R.id.cb_select)).isChecked());
        });
        ((ItemAddView) findCachedView(R.id.add_view)).setOnNumChangeListener(currentNum -> {
            // Forwards the quantity widget's own number-change callback without changing it.
            if (buttonClickListener != null) buttonClickListener.onNumberChanged(currentNum);
        });
        // A click on the quantity widget itself passes on the widget's current number, not its
        // maximum.
        findCachedView(R.id.add_view).setOnClickListener(view -> {
            if (buttonClickListener != null)
                buttonClickListener.onInputNumber(
                        ((ItemAddView) findCachedView(R.id.add_view)).getCurrentNumber());
        });
    }

    /**
     * 设置状态(失效或者有效)
     *
     * @param isUser 是否有效(true 有效)
     */
    public final void setIsUser(boolean isUser) {
        // true hides both the overlay and the invalid badge; false shows both.
        if (isUser) {
            findCachedView(R.id.layout_overdue).setVisibility(View.GONE);
            findCachedView(R.id.iv_invalid).setVisibility(View.GONE);
        } else {
            findCachedView(R.id.layout_overdue).setVisibility(View.VISIBLE);
            findCachedView(R.id.iv_invalid).setVisibility(View.VISIBLE);
        }
    }

    public final void setSelect(boolean isSelect) {
        ((CheckBox) findCachedView(R.id.cb_select)).setChecked(isSelect);
    }

    public final void setImage(@Nullable String url) {
        ImageLoader.loadImage(getContext(), url, (ImageView) findCachedView(R.id
                .iv_img), R.drawable.default_square_image_2);
    }

    public final void setName(@Nullable String name) {
        ((TextView) findCachedView(R.id.tv_name)).setText(name);
    }

    public final void setSku(@Nullable String sku) {
        // The SKU view becomes visible whenever this is called, even for a null or empty SKU. The
        // same holds for the model view below.
        findCachedView(R.id.tv_sku).setVisibility(View.VISIBLE);
        ((TextView) findCachedView(R.id.tv_sku)).setText(sku);
    }

    public final void setModel(@Nullable String model) {
        findCachedView(R.id.tv_model).setVisibility(View.VISIBLE);
        ((TextView) findCachedView(R.id.tv_model)).setText(model);
    }

    @SuppressLint("SetTextI18n")
    public final void setPrice(double price) {
        ((TextView) findCachedView(R.id.tv_price)).setText(PriceFormatter.format(price));
    }

    /**
     * The quantity is set first and the maximum after it. Both go to the same cached ItemAddView.
     */
    public final void setGoodsNumber(int goodsNumber, int limit) {
        ((ItemAddView) findCachedView(R.id.add_view)).setCurrentNumber(goodsNumber);//设置数量
        ((ItemAddView) findCachedView(R.id.add_view)).setMaxNumber(limit);
    }

    public final void setOnButtonClickListener(@NotNull OnButtonClickListener onButtonClickListener) {
        buttonClickListener = onButtonClickListener;
    }

    /**
     * Replaces the divider's layout params with new match-parent RelativeLayout params. It then
     * changes that new object in place to the screen width and a height of 1 pixel.
     */
    public final void adjustLineWidth(@NotNull Context mContext) {
        findCachedView(R.id.line).setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        findCachedView(R.id.line).getLayoutParams().width = ScreenUtils.getScreenWidth(mContext);
        findCachedView(R.id.line).getLayoutParams().height = 1;
    }

    /**
     * Looks up a child view by id, caching the result for later calls.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // As in the address view, a null result is cached but still counts as a miss, so a missing
        // id is searched for again each time.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Forces fresh findViewById lookups on later calls, for example after the children are
     * replaced.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

}
