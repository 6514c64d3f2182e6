/*
 * Plain data for one address read from replies; only the default flag can be changed after
 * reading, through setSelected.
 */
package cn.evmerix.data.data.bean.user;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery address; selected is its default flag (sent as "default").
 */
public class AddressBean {
    private int id;
    private String contact_name;
    private String contact_phone;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * default is a Java keyword and cannot name a field, so the JSON key default is mapped onto
     * selected in both directions.
     */
    @SerializedName("default")
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
