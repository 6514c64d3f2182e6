/*
 * Plain data read from the goods replies, with getters only and one setter for the local
 * selectCollect tick. List items and the detail share this shape, so fields that a given reply
 * lacks keep Java defaults (null, 0, false).
 */
package cn.evmerix.data.data.bean.mall;

import java.util.List;

/**
 * A goods item as the goods lists and the goods detail give it. selectCollect is the seller's
 * batch-selection tick and is never sent or stored.
 */
public class GoodsBean {
    private int id;
    private String title;
    private String image;
    private String summary;
    private String description;
    private List<String> images;
    private double price;
    private double ship_fee;
    /**
     * category_id is the platform category that getCategoryGoods filters on. shop_category_id is
     * the shop's own category that getStoreGoodsList filters on and that updateGoods sends back.
     */
    private int category_id;
    private int shop_category_id;
    /**
     * updateGoods sends this back as 1 or 0.
     */
    private boolean on_sale;
    private List<AttributesListBean> sku_attributes;
    private SkusBean skus;
    private ShopBean shop;
    private boolean favored;
    /**
     * It is transient, so Gson neither fills nor writes it, and it starts false on every new
     * object.
     */
    private transient boolean selectCollect;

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

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }

    public double getPrice() {
        return price;
    }

    public double getShip_fee() {
        return ship_fee;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getShop_category_id() {
        return shop_category_id;
    }

    public boolean isOn_sale() {
        return on_sale;
    }

    public List<AttributesListBean> getSku_attributes() {
        return sku_attributes;
    }

    public SkusBean getSkus() {
        return skus;
    }

    public ShopBean getShop() {
        return shop;
    }

    /**
     * The detail's: the signed-in user collected it.
     */
    public boolean isFavored() {
        return favored;
    }

    public boolean isSelectCollect() {
        return selectCollect;
    }

    public void setSelectCollect(boolean selectCollect) {
        this.selectCollect = selectCollect;
    }
}
