package cn.evmerix.yulala.event;

/**
 * A new push notification arrived.
 */
public class NewNotificationEvent {
}
