package cn.evmerix.yulala.event;

/**
 * A shop's goods changed (added, taken off the shelf, deleted): goods lists reload.
 */
public class AddGoodsSuccessEvent {
}
