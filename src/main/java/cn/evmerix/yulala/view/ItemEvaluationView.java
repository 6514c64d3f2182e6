/*
 * A LinearLayout that keeps a lazily created map from view id to the view findViewById returned,
 * so repeated lookups of an id reuse the first result until clearViewCache empties the map.
 */
package cn.evmerix.yulala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class ItemEvaluationView extends LinearLayout{

    private HashMap _$_findViewCache;

    public ItemEvaluationView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemEvaluationView(@NotNull Context context) {
        this(context, null);
    }

    public ItemEvaluationView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
       super(context, attrs, defStyleAttr);
    }

    public View findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // A failed lookup is stored as null, and get returns null for it again, so a missing id is
        // searched for on every call.
        View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public void clearViewCache() {
        // The map is kept and only emptied; later lookups fill it again.
        if(this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }
}
