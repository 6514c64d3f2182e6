/*
 * Base for store-detail data: subclasses supply the product list, and the load-more flag stays
 * false until setLoadMore is called.
 */
package cn.evmerix.data.data.bean.mall;

import java.util.List;

public abstract class BaseStoreDetailBean {
    private boolean isLoadMore = false;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public abstract List<ProductsBean> getProducts();
}
