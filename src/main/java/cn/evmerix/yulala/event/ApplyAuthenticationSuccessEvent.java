package cn.evmerix.yulala.event;

/**
 * A verification was submitted.
 * Empty class with no state; only its type can matter.
 */
public class ApplyAuthenticationSuccessEvent {
}
