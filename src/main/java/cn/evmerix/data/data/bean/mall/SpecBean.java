/*
 * Plain data for one picker option: type and value come from the reply, while selected and valid
 * are set by the picker.
 */
package cn.evmerix.data.data.bean.mall;

/**
 * One value of an attribute; type is the attribute's name. selected and valid are the spec
 * picker's state.
 */
public class SpecBean {
    private String type;
    private String value;
    private boolean selected;
    /**
     * valid starts true, so a value the picker has not checked yet is offered; selected starts
     * false.
     */
    private boolean valid = true;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
