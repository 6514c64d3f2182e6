package cn.evmerix.yulala.event;

/**
 * Posted when a user has logged in or registered.
 */
public class LoginSuccessEvent {
}
