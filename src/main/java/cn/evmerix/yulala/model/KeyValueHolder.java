/*
 * Pairs a key string with a value string in public fields.
 */
package cn.evmerix.yulala.model;

public class KeyValueHolder {

    public String key;
    public String value;

    public KeyValueHolder(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
