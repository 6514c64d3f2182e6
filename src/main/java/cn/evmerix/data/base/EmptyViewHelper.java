/*
 * Inflates the empty-state layout once and keeps it. VLayoutLoader can then wrap that single view
 * in an adapter, and callers can change its image and text at any time.
 */
package cn.evmerix.data.base;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.app.res.R;

/**
 * The view a VLayout load-more screen shows in place of an empty list: an image over a text.
 */
public class EmptyViewHelper {

    private final View view;

    EmptyViewHelper(Context context) {
        // Inflated without a parent, so the layout's own root params are dropped; the next line
        // gives it RecyclerView params of full width and content height.
        view = LayoutInflater.from(context).inflate(R.layout.base_empty_view, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return view;
    }

    public void setEmptyInfo(@DrawableRes int imageRes, String text) {
        ((ImageView) view.findViewById(R.id.emptyImageView)).setImageResource(imageRes);
        ((TextView) view.findViewById(R.id.emptyTextView)).setText(text);
    }
}
