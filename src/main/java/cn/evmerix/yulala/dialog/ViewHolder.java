/*
 * Adds nothing to DialogViewHolder except a private constructor, so from outside this class
 * instances come only from a Creator such as CREATOR.
 */
package cn.evmerix.yulala.dialog;

import android.view.View;

/**
 * The DialogViewHolder of BaseDialog.
 */
public class ViewHolder extends DialogViewHolder {

    public static final Creator CREATOR = new Creator();

    private ViewHolder(View convertView) {
        super(convertView);
    }

    public static class Creator {
        public ViewHolder create(View view) {
            return new ViewHolder(view);
        }
    }
}
