package cn.evmerix.yulala.event;

/**
 * A verification was submitted: screens showing the verification states reload them.
 */
public class ApplyAuthenticationSuccessEvent {
}
