/*
 * Plain read-only data: one name and value pair of a SKU, read from the reply.
 */
package cn.evmerix.data.data.bean.mall;

/**
 * One attribute value of a SKU, e.g. name "颜色", value "红".
 */
public class AttributesBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
