/*
 * Shows a list of AddressBean, held by reference, and reports taps to one optional listener.
 * setData swaps the list without notifying RecyclerView, so the caller must refresh the list after
 * calling it. getItemCount and onBindViewHolder both read whatever list was set last. Each row is
 * an ItemSelectAddressView built in code and filled at bind time.
 */
package cn.evmerix.yulala.adapter.address;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.yulala.view.ItemSelectAddressView;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses to pick from; the default one is marked. A tap reports the address.
 */
public class SelectAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAddressClickListener {
        void onAddressClick(AddressBean bean, int position);
    }

    private final Context mContext;
    private List<AddressBean> data = new ArrayList<>();
    private OnAddressClickListener listener;

    public SelectAddressAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<AddressBean> data) {
        // Null becomes an empty list, so getItemCount returns 0 instead of throwing.
        this.data = data == null ? new ArrayList<AddressBean>() : data;
    }

    public void setOnAddressClickListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemSelectAddressView view = new ItemSelectAddressView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final AddressBean bean = data.get(position);
        ItemSelectAddressView view = (ItemSelectAddressView) holder.itemView;
        view.setName(bean.getContact_name());
        view.setPhone(bean.getContact_phone());
        String address = bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getAddress();
        // A selected address goes through setDefaultAddress and every other one through
        // setAddress; both get the same text, the province, city, district and address joined with
        // no separators.
        if (bean.getSelected()) {
            view.setDefaultAddress(address);
        } else {
            view.setAddress(address);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so the reported index follows any
                    // moves since binding; it is RecyclerView.NO_POSITION (-1) while the row is
                    // being removed.
                    listener.onAddressClick(bean, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
