/*
 * Wraps the boolean that NetworkChangeReceiver computes from NetworkUtil.isNetworkAvailable, read
 * back with isConnected; the constructor always overwrites the false default.
 */
package cn.evmerix.yulala.event;

/**
 * The network connection changed.
 * The connection flag is set once at construction and cannot change.
 */
public class NetworkChangeEvent {

    private boolean connected = false;

    public NetworkChangeEvent(boolean bool) {
        connected = bool;
    }

    public boolean isConnected() {
        return connected;
    }

}
