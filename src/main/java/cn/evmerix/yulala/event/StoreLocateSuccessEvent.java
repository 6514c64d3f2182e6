package cn.evmerix.yulala.event;

/**
 * A shop application was sent: the shop-entry screens close.
 */
public class StoreLocateSuccessEvent {
}
