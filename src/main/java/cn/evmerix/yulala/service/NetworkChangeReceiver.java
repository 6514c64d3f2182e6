/*
 * register creates a receiver for CONNECTIVITY_ACTION on the given context, and every broadcast it
 * receives becomes exactly one EventBus post.
 */
package cn.evmerix.yulala.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.evmerix.base.util.NetworkUtil;
import cn.evmerix.yulala.event.NetworkChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the connection state (a NetworkChangeEvent) each time connectivity changes; the
 * application registers it.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are ignored and the state is read again from the context each time,
        // so repeated broadcasts post repeated events that may carry the same value.
        EventBus.getDefault().post(new NetworkChangeEvent(NetworkUtil.isNetworkAvailable(context)));
    }
}
