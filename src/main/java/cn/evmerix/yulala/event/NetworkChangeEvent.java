package cn.evmerix.yulala.event;

/**
 * The network connection changed.
 */
public interface NetworkChangeEvent {
    boolean isConnected();
}
