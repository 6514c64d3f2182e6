package cn.evmerix.yulala.model;

/**
 * The count is fixed at construction, since no setter is provided.
 */
public class CountHolder implements cn.evmerix.yulala.event.InComeMessageEvent {

    int count = 0;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
