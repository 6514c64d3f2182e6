package cn.evmerix.yulala.event;

/**
 * The saved device location changed.
 * Has no members; instances hold no data of their own.
 */
public class LocationChangeEvent {
}
