package cn.evmerix.base.region;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.app.res.R;

/**
 * Picks a province, a city and a district; the listener gets their positions and names.
 */
public class RegionSelectDialog extends DialogFragment {

    public interface OnRegionSelectListener {
        void onRegionSelected(int provincePosition, int cityPosition, int districtPosition,
                              String province, String city, String district);
    }

    private OnRegionSelectListener listener;

    public static RegionSelectDialog newInstance() {
        return new RegionSelectDialog();
    }

    public void setRegionSelectListener(OnRegionSelectListener listener) {
        this.listener = listener;
    }

    public void setOnRegionSelectListener(OnRegionSelectListener listener) {
        setRegionSelectListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_region_select, container, false);
        view.findViewById(R.id.tvRegionCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
