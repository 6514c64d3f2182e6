package cn.evmerix.libpay.event;

/**
 * A payment was not made: refused, cancelled, or the client could not start it.
 */
public class PayFailEvent {
}
