package cn.evmerix.yulala.model;

/**
 * Has no members; instances hold no data of their own.
 */
public class ReviewHolder extends cn.evmerix.yulala.event.LocationChangeEvent {
}
