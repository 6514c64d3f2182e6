package cn.evmerix.yulala.event;

/**
 * The unread message count (sticky); CountHolder is posted as one.
 */
public interface InComeMessageEvent {
    int getCount();
}
