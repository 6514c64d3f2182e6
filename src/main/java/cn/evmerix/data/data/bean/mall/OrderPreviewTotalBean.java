/*
 * Top-level order preview: one address plus the per-shop blocks, each null until set; setShops
 * stores the given list itself.
 */
package cn.evmerix.data.data.bean.mall;

import cn.evmerix.data.data.bean.user.AddressBean;

import java.util.List;

public class OrderPreviewTotalBean {
    private AddressBean address;
    private List<OrderPreviewBean> shops;

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public List<OrderPreviewBean> getShops() {
        return shops;
    }

    public void setShops(List<OrderPreviewBean> shops) {
        this.shops = shops;
    }
}
