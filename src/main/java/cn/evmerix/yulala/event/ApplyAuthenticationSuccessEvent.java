package cn.evmerix.yulala.event;

/**
 * A verification was submitted; OrderItemHolder is posted as one.
 */
public class ApplyAuthenticationSuccessEvent {
}
