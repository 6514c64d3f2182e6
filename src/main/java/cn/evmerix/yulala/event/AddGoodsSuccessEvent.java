package cn.evmerix.yulala.event;

/**
 * The shop's goods changed (added, off the shelf, deleted).
 * Has no fields or methods; only its type can carry meaning.
 */
public class AddGoodsSuccessEvent {
}
