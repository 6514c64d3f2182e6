/*
 * Holds a group's name and two checkbox flags, shown and checked, both false until set; the fields
 * are public, so callers may write them directly as well as through the setters, which touch no
 * other state.
 */
package cn.evmerix.yulala.bean;

/**
 * 描述：GroupItem的Bean对象
 */

public class GroupItemBean {
    /**
     * 是否显示CheckBox，默认为false
     */
    public boolean isShowCheckBox = false;

    /**
     * 是否选中CheckBox状态，默认为false
     */
    public boolean isCheckBox = false;

    /**
     * 组名称
     */
    public String name;

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public boolean isCheckBox() {
        return isCheckBox;
    }

    public void setCheckBox(boolean checkBox) {
        isCheckBox = checkBox;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
