package cn.evmerix.yulala.model;

/**
 * Empty class with no state; only its type can matter.
 */
public class OrderItemHolder extends cn.evmerix.yulala.event.ApplyAuthenticationSuccessEvent {
}
