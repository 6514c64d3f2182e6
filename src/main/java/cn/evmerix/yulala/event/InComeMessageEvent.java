/*
 * Carries one int, read with getCount; the constructor argument always replaces the field's zero
 * default.
 */
package cn.evmerix.yulala.event;

/**
 * The unread message count (sticky).
 * The count is fixed at construction, since no setter is provided.
 */
public class InComeMessageEvent {

    int count = 0;

    public InComeMessageEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
