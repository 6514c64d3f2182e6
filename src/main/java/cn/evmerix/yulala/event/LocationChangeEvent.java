package cn.evmerix.yulala.event;

/**
 * The saved device location changed; ReviewHolder is posted as one.
 */
public class LocationChangeEvent {
}
