package cn.evmerix.yulala.event;

/**
 * Posted when the session has ended.
 */
public class LogOutSuccessEvent {
}
