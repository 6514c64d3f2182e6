/*
 * Builds one address row from its layout; the owner fills in its texts and attaches handlers to
 * its buttons and check box. Every setter looks its child up by id on each call, so nothing is
 * cached and the same row can be filled again with another address.
 */
package cn.evmerix.yulala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.yulala.R;

/**
 * An address row of the address manager: name, phone, address, the default check box, edit and
 * delete.
 */
public final class ItemAddressView extends LinearLayout {

    public ItemAddressView(Context context) {
        this(context, null);
    }

    public ItemAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.item_address_view, this);
        // A list row: full width, 12dp apart.
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 12 dp converted to pixels with the screen density: at density 2 this is 24 px. The cast
        // drops any fraction.
        params.bottomMargin = (int) (12 * getResources().getDisplayMetrics().density);
        // Set in the constructor, so the row carries these params when it is added without params
        // of its own. A parent call that passes params replaces them.
        setLayoutParams(params);
    }

    public void setName(String name) {
        ((TextView) findViewById(R.id.tvAddressName)).setText(name);
    }

    public void setAddress(String address) {
        ((TextView) findViewById(R.id.tvAddressDetail)).setText(address);
    }

    public void setPhone(String phone) {
        ((TextView) findViewById(R.id.tvAddressPhone)).setText(phone);
    }

    /**
     * Changes only the box's state. A listener from setCheckBoxClickListener does not run, because
     * it is a click listener and no click takes place.
     */
    public void setCheck(boolean check) {
        ((CheckBox) findViewById(R.id.cbAddressDefault)).setChecked(check);
    }

    public void setDeleteButtonClickListener(View.OnClickListener listener) {
        findViewById(R.id.tvAddressDelete).setOnClickListener(listener);
    }

    public void setEditButtonClickListener(View.OnClickListener listener) {
        findViewById(R.id.tvAddressEdit).setOnClickListener(listener);
    }

    /**
     * The listener gets the check box itself.
     */
    public void setCheckBoxClickListener(View.OnClickListener listener) {
        // The box toggles itself before click listeners run, so the handler already reads the new
        // checked state.
        findViewById(R.id.cbAddressDefault).setOnClickListener(listener);
    }
}
