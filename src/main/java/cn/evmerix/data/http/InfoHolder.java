/*
 * Contract for objects that store and return a single info string.
 */
package cn.evmerix.data.http;

public interface InfoHolder {
    void setInfo(String info);

    String getInfo();
}
