/*
 * Plain data for a category tree two levels deep; only name can be changed after reading.
 */
package cn.evmerix.data.data.bean.mall;

import java.util.ArrayList;

/**
 * A platform category with its sub-categories.
 */
public class CategoryBean {
    private int id;
    private String name;
    /**
     * Starts as an empty list, so getSubs returns a list even when the reply has no subs key.
     */
    private ArrayList<CategoryChildBean> subs = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CategoryChildBean> getSubs() {
        return subs;
    }
}
