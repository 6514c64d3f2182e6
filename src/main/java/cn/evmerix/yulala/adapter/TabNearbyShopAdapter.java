/*
 * Binds ShopBean entries into ItemNearbyShopView rows in a one-column vlayout list. Each row gets
 * the shop's logo, name, business scope, introduction and three certification flags. A distance
 * label is computed at bind time from the location last given to setLocation, so the caller sets
 * it before binding or redraws afterwards. Tapping a row launches StoreDetailActivity with the
 * shop's id.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.data.base.BaseVLayoutAdapter;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.data.data.bean.mall.ShopBean;
import cn.evmerix.yulala.ui.shopping.StoreDetailActivity;
import cn.evmerix.yulala.view.ItemNearbyShopView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.Locale;

/**
 * Shop rows of the nearby-shops and shop-search lists (type TabNearbyShopFragment.SHOP or SEARCH); with a location set each row shows its
 * distance. A tap opens the shop.
 */
public class TabNearbyShopAdapter extends BaseVLayoutAdapter<ShopBean, RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Null until setLocation is called; while it is null, every row's distance is an empty string.
     */
    private LocationBean location;

    public TabNearbyShopAdapter(Context context, String type) {
        mContext = context;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        ItemNearbyShopView view = new ItemNearbyShopView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ShopBean shop = entities.get(position);
        ItemNearbyShopView view = (ItemNearbyShopView) holder.itemView;
        view.setImg(shop.getLogo());
        view.setName(shop.getName());
        view.setShopType(shop.getBusiness_scope());
        view.setIntroduce(shop.getIntroduce(), true);
        view.setRealnameCertified(shop.isRealname_certified());
        view.setFieldCertified(shop.isField_certified());
        view.setCompanyCertified(shop.isCompany_certified());
        view.setDistance(distance(shop));
        // The handler is set on the row view itself and reattached on each bind, so a reused row
        // opens the shop it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreDetailActivity.launch(mContext, shop.getId());
            }
        });
    }

    /**
     * Location.distanceBetween writes the great-circle distance in meters into the first array
     * slot. That is divided by 1000 and shown with one decimal, so 2345 m becomes "2.3km".
     */
    private String distance(ShopBean shop) {
        if (location == null) {
            return "";
        }
        float[] meters = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), shop.getLat(), shop.getLng(), meters);
        // Locale.CHINA fixes the decimal separator to a point whatever the device locale is.
        return String.format(Locale.CHINA, "%.1fkm", meters[0] / 1000);
    }

    @Override
    public LayoutHelper onMyCreateLayoutHelper() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setDividerHeight(1);
        // One row per line with a divider height of 1.
        return helper;
    }
}
