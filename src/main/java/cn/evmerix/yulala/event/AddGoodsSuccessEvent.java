package cn.evmerix.yulala.event;

/**
 * The shop's goods changed (added, off the shelf, deleted); CartItemHolder is posted as one.
 */
public class AddGoodsSuccessEvent {
}
