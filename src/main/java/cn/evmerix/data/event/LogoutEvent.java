package cn.evmerix.data.event;

/**
 * Posted when the server refuses the session's token (401 or 411): the user is logged out.
 */
public class LogoutEvent {
}
