/*
 * Lets app fragments fetch their view with a clear IllegalStateException instead of a null, both
 * before the view exists and after it is destroyed.
 */
package cn.evmerix.base.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The app's fragment base.
 */
public class BaseFragment extends Fragment {

    /**
     * The fragment's view; support-fragment 28 lacks this method. Throws while there is no view.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }
}
