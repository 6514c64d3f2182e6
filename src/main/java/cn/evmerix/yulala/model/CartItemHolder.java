package cn.evmerix.yulala.model;

/**
 * Has no fields or methods; only its type can carry meaning.
 */
public class CartItemHolder extends cn.evmerix.yulala.event.AddGoodsSuccessEvent {
}
