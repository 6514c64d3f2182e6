/*
 * Tracks Retrofit calls so they can be cancelled together: attach adds a call, and onDestroy
 * cancels each call attached so far.
 */
package cn.evmerix.data.data.session;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionManager {
    /**
     * Created on the first attach and null until then.
     */
    private List<Call> subscriptions;

    public void onDestroy() {
        // Skips the loop while attach has never run and the list is still null.
        if (subscriptions != null && subscriptions.size() > 0) {
            for (int i = 0; i < subscriptions.size(); i++) {
                Call call = subscriptions.get(i);
                call.cancel();
            }
        }
    }

    public void attach(Call call) {
        if (this.subscriptions == null) {
            subscriptions = new ArrayList<>();
        }
        subscriptions.add(call);
    }
}
