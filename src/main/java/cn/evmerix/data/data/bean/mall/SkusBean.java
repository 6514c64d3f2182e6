/*
 * Wraps a list of product SKUs under a data field; the list is null until setData.
 */
package cn.evmerix.data.data.bean.mall;

import java.util.ArrayList;

public class SkusBean {

    private ArrayList<ProductSkuBean> data;

    public ArrayList<ProductSkuBean> getData() {
        return data;
    }

    public void setData(ArrayList<ProductSkuBean> data) {
        this.data = data;
    }
}
