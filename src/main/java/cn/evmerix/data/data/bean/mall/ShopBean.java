/*
 * Plain data read from shop replies. Only introduce has a setter, so every other field changes
 * only when a new reply is read. lat and lng hold the shop's place as doubles.
 */
package cn.evmerix.data.data.bean.mall;

import java.util.ArrayList;

/**
 * A shop; id -1 stands for "no shop yet".
 */
public class ShopBean {
    private int id;
    private String name;
    private String logo;
    private String contact;
    private String telphone;
    private String business_scope;
    private String address;
    private String introduce;
    private double lat;
    private double lng;
    /**
     * Starts as an empty list, so getImages returns a list even when the reply has no images key.
     * shopParams sends images the other way, as JSON text.
     */
    private ArrayList<String> images = new ArrayList<>();
    private boolean on_sale;
    /**
     * The three verification flags read false when the reply leaves them out.
     */
    private boolean company_certified;
    private boolean field_certified;
    private boolean realname_certified;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getContact() {
        return contact;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getBusiness_scope() {
        return business_scope;
    }

    public String getAddress() {
        return address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public boolean isOn_sale() {
        return on_sale;
    }

    public boolean isCompany_certified() {
        return company_certified;
    }

    public boolean isField_certified() {
        return field_certified;
    }

    public boolean isRealname_certified() {
        return realname_certified;
    }
}
