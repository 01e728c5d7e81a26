/*
 * Detects home and recent-apps presses by listening for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts and
 * reading their "reason" extra. setListener must come first because it creates the receiver; until
 * then register and unregister do nothing. Each register needs one matching unregister on the same
 * context.
 */
package com.valtavo.lib.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher {
    private Context context;
    private HomeKeyListener listener;
    private CloseDialogReceiver receiver;
    private IntentFilter filter;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        // Call this before register and not again while registered, since unregister only removes
        // the receiver currently held.
        this.receiver = new CloseDialogReceiver();
    }

    public void register() {
        if (this.receiver != null) {
            this.context.registerReceiver(this.receiver, this.filter);
        }
    }

    public void unregister() {
        if (this.receiver != null) {
            // Calling this without a matching register makes unregisterReceiver throw
            // IllegalArgumentException.
            this.context.unregisterReceiver(this.receiver);
        }
    }

    class CloseDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason are ignored. Reasons other than "homekey" and
                // "recentapps" are logged but call neither callback.
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if (listener != null) {
                        if (reason.equals("homekey")) {
                            listener.onHomeKey();
                        } else if (reason.equals("recentapps")) {
                            listener.onRecentApps();
                        }
                    }
                }
            }

        }
    }
}
