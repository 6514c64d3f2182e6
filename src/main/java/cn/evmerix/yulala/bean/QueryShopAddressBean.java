/*
 * Six fields, each behind a plain getter and setter, with no checks and no derived values; nothing
 * ties the province, city and adName strings to the coordinates.
 */
package cn.evmerix.yulala.bean;

/**
 * A place picked for a shop, as the address search returns it (JSON in extra "data"): its title,
 * position and province, city and district names.
 */
public class QueryShopAddressBean {
    private String title;
    /**
     * Latitude and longitude are primitive doubles, so an unset one reads 0.0, the same as a real
     * zero coordinate, and zero cannot mark a missing position; the String fields, by contrast,
     * stay null until set.
     */
    private double latitude;
    private double longitude;
    private String provinceName;
    private String cityName;
    private String adName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }
}
