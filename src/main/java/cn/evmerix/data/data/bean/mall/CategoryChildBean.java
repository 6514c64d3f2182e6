/*
 * Plain read-only data: the id and name of one entry under CategoryBean.subs.
 */
package cn.evmerix.data.data.bean.mall;

/**
 * A sub-category.
 */
public class CategoryChildBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
