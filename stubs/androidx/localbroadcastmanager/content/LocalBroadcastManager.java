/*
 * Stand-in for androidx.localbroadcastmanager, which no registry here serves: in-process
 * broadcasts, delivered on the main thread to every registered receiver whose filter matches.
 */
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final List<Pair<BroadcastReceiver, IntentFilter>> receivers = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        appContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(Pair.create(receiver, filter));
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.removeIf(entry -> entry.first == receiver);
    }

    public synchronized boolean sendBroadcast(Intent intent) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        boolean delivered = false;
        for (Pair<BroadcastReceiver, IntentFilter> entry : receivers) {
            if (entry.second.match(appContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                // Unlike androidx, which skips receivers that were unregistered before its
                // main-thread delivery runs, this stub still calls onReceive on a receiver
                // unregistered after sendBroadcast returns.
                mainHandler.post(() -> entry.first.onReceive(appContext, intent));
                delivered = true;
            }
        }
        return delivered;
    }
}
