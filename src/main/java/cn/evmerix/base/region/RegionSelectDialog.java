/*
 * Shows three side-by-side lists for province, city and district. They are built from a region
 * tree parsed once from the region.json asset and kept in a static field for every later dialog.
 * Choosing a province refills the city list and then the district list, each defaulting to its
 * first entry; choosing a district only records it. Confirm reports the three positions and names
 * to the listener and closes, and cancel just closes.
 */
package cn.evmerix.base.region;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import cn.app.res.R;

/**
 * Picks a province, a city and a district; the listener gets their positions and names.
 * The regions come from the app's asset region.json: {province: {city: [district, ...]}}.
 */
public class RegionSelectDialog extends DialogFragment {

    public interface OnRegionSelectListener {
        void onRegionSelected(int provincePosition, int cityPosition, int districtPosition,
                              String province, String city, String district);
    }

    /**
     * LinkedHashMap keeps the JSON's key order, which is the order the lists show and the
     * positions refer to.
     */
    private static LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> regions;

    private OnRegionSelectListener listener;
    /**
     * These are the backing lists of the three adapters; they are cleared and refilled in place,
     * so each adapter shows the change after notifyDataSetChanged.
     */
    private final List<String> provinces = new ArrayList<>();
    private final List<String> cities = new ArrayList<>();
    private final List<String> districts = new ArrayList<>();
    /**
     * Chosen row of each list; any change in a list above resets the lists below it to 0.
     */
    private int provincePosition;
    private int cityPosition;
    private int districtPosition;
    private ListView lvProvince;
    private ListView lvCity;
    private ListView lvDistrict;

    public static RegionSelectDialog newInstance() {
        return new RegionSelectDialog();
    }

    public void setOnRegionSelectListener(OnRegionSelectListener listener) {
        this.listener = listener;
    }

    private static LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> regions(Context context) {
        // Only the first call reads the asset; later calls, from any instance, get the cached
        // tree.
        if (regions == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("region.json"), "UTF-8")) {
                regions = new Gson().fromJson(reader,
                        new TypeToken<LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>>() {
                        }.getType());
            } catch (IOException e) {
                // A missing or unreadable asset surfaces as an unchecked exception while the
                // dialog builds its view.
                throw new IllegalStateException("region.json", e);
            }
        }
        return regions;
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
        view.findViewById(R.id.tvRegionConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The names are read from the current lists at the chosen positions; without a
                // listener, confirm only closes.
                if (listener != null) {
                    listener.onRegionSelected(provincePosition, cityPosition, districtPosition,
                            provinces.get(provincePosition), cities.get(cityPosition), districts.get(districtPosition));
                }
                dismiss();
            }
        });
        // Provinces are the tree's top-level keys in file order.
        provinces.addAll(regions(getContext()).keySet());
        lvProvince = list(view, R.id.lvProvince, provinces);
        lvCity = list(view, R.id.lvCity, cities);
        lvDistrict = list(view, R.id.lvDistrict, districts);
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                provincePosition = position;
                showCities();
            }
        });
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                cityPosition = position;
                showDistricts();
            }
        });
        lvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                districtPosition = position;
            }
        });
        // Checks the first province and cascades, so an untouched dialog confirms the first
        // province, its first city and that city's first district.
        lvProvince.setItemChecked(provincePosition, true);
        showCities();
        return view;
    }

    /** Full width, so that the three lists have room for their names. */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private ListView list(View view, int id, List<String> items) {
        ListView listView = view.findViewById(id);
        // This row layout highlights an activated row, which is the state setItemChecked gives the
        // chosen row when the list allows single choice.
        listView.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_activated_1, items));
        return listView;
    }

    /** The chosen province's cities, the first one chosen. */
    private void showCities() {
        cities.clear();
        cities.addAll(regions.get(provinces.get(provincePosition)).keySet());
        cityPosition = 0;
        ((ArrayAdapter) lvCity.getAdapter()).notifyDataSetChanged();
        // Checks the first row and scrolls the list back to the top for the new content.
        lvCity.setItemChecked(0, true);
        lvCity.setSelection(0);
        showDistricts();
    }

    /** The chosen city's districts, the first one chosen. */
    private void showDistricts() {
        districts.clear();
        // Example: province 2 and city 0 select the array stored under the third province's first
        // key.
        districts.addAll(regions.get(provinces.get(provincePosition)).get(cities.get(cityPosition)));
        districtPosition = 0;
        ((ArrayAdapter) lvDistrict.getAdapter()).notifyDataSetChanged();
        lvDistrict.setItemChecked(0, true);
        lvDistrict.setSelection(0);
    }
}
