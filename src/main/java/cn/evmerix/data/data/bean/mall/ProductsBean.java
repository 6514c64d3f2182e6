/*
 * Plain read-only data for a short goods record, smaller than GoodsBean: it has no SKUs, image
 * list or shop.
 */
package cn.evmerix.data.data.bean.mall;

/**
 * The goods of a cart or order line and of a shop's groups: on_sale false or deleted true makes a
 * cart line invalid.
 */
public class ProductsBean {
    private int id;
    private String title;
    private String image;
    private String summary;
    private double price;
    /**
     * Both flags read false when the reply leaves them out, so such goods count as off sale but
     * not deleted.
     */
    private boolean on_sale;
    private boolean deleted;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getSummary() {
        return summary;
    }

    public double getPrice() {
        return price;
    }

    public boolean isOn_sale() {
        return on_sale;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
