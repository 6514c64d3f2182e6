/*
 * Plain data for one position as two doubles. Both stay 0 until the setters are called, so 0, 0
 * cannot yet be told apart from a real fix.
 */
package cn.evmerix.data.data.bean;

/**
 * The last location fix; 0, 0 until one is taken.
 */
public class LocationBean {
    private double latitude;
    private double longitude;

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
}
