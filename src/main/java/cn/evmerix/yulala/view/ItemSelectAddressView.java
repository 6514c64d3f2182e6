/*
 * A list-row view that inflates its address layout into itself and fills the name, phone and
 * address text views through a lazy id-to-view cache. The two address setters write to the same
 * text view, so whichever runs last decides what shows: setDefaultAddress adds a red marker in
 * front, and setAddress shows plain text.
 */
package cn.evmerix.yulala.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.yulala.R;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class ItemSelectAddressView extends RelativeLayout {

    /**
     * Stays null until the first findCachedView call creates it, which is why both cache methods
     * check for null.
     */
    private HashMap<Integer, View> viewCache;

    public ItemSelectAddressView(@Nullable Context context) {
        this(context, null);
    }

    public ItemSelectAddressView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSelectAddressView(@Nullable Context context, @Nullable AttributeSet attrs, int
            defStyle) {
        super(context, attrs, defStyle);

        // Inflation happens in the constructor, so the child views exist before any setter looks
        // them up by id.
        initView();
    }


    private void initView() {
        //加载布局
        inflate(getContext(), R.layout.item_select_address_view, this);
    }


    public final void setName(@Nullable String name) {
        ((TextView) findCachedView(R.id.tv_name)).setText(name);
    }

    public final void setPhone(@Nullable String phone) {
        ((TextView) findCachedView(R.id.tv_phone)).setText(phone);
    }

    public final void setDefaultAddress(@Nullable String address) {
        // Java string concatenation turns a null address into the text "null" after the marker.
        String string = "[默认地址]" + address;
        SpannableStringBuilder style = new SpannableStringBuilder(string);//富文本
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
        // The range 0 to 6 covers exactly the six characters of the bracketed marker, so only the
        // prefix turns red. With INCLUSIVE_EXCLUSIVE, text inserted at the start would also turn
        // red, but text at the end would not.
        style.setSpan(fcsRed, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        ((TextView) findCachedView(R.id.tv_address)).setText(style);
    }

    public final void setAddress(@Nullable String address) {
        ((TextView) findCachedView(R.id.tv_address)).setText(address);
    }

    /**
     * Looks up a child view by id, caching the result for later calls.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A missing id is stored as null, and that reads back as a cache miss, so the view tree is
        // searched again on every later call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * After clearing, each id is looked up again with findViewById on its next use.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

}
