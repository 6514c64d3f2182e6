/*
 * Wraps one inflated view and caches findViewById results by id in a SparseArray, so repeated
 * getView calls for the same id search the view tree only once. The constructor is protected, so
 * instances come from FACTORY or another Factory.
 */
package cn.evmerix.yulala.dialog;

import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;

/**
 * The views of a dialog's layout, looked up once by id.
 */
public class DialogViewHolder {

    public static final Factory FACTORY = new Factory();

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    protected DialogViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = views.get(id);
        // An id that is not found stores null, which get reports as a miss, so the search repeats
        // on every call for that id.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public static class Factory {
        public DialogViewHolder create(View view) {
            return new DialogViewHolder(view);
        }
    }
}
