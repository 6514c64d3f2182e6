package cn.evmerix.yulala.model;

/**
 * The connection flag is set once at construction and cannot change.
 */
public class ConnectionHolder implements cn.evmerix.yulala.event.NetworkChangeEvent {

    private boolean connected = false;

    public ConnectionHolder(boolean bool) {
        connected = bool;
    }

    public boolean isConnected() {
        return connected;
    }

}
