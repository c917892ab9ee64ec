/*
 * Turns a broadcast action into a start/stop event source. A call to a(context, callback) runs the
 * parent's start step, registers an anonymous receiver whose filter is built from the inherited
 * field a, and hands each received intent to callback.a paired with this instance. A call to
 * a(context) runs the parent's stop step and unregisters that receiver. The receiver field b
 * enforces strict alternation of the two calls.
 */
package com.startapp.sdk.g.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class b_2 extends e {

    @Nullable
    private BroadcastReceiver b;

    public b_2(@NonNull String action, @NonNull final Map<String, String> map) {
        super(action, map);
    }

    @Override
    public final void a(@NonNull final Context context, @NonNull final com.startapp.sdk.g.a_2 callback) throws Exception {
        super.a(context, callback);
        // Starting twice without stopping throws, so one instance never has two receivers
        // registered at once.
        if (b != null) {
            throw new IllegalStateException();
        }
        b = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // b_2.this is needed because plain this here would be the anonymous receiver.
                callback.a(new Pair<>(b_2.this, intent));
            }
        };
        context.registerReceiver(b, new IntentFilter(a));
    }

    @Override
    public final void a(@NonNull Context context) throws Exception {
        super.a(context);
        // Stopping without a prior start throws; clearing b afterwards lets the same instance be
        // started again.
        if (b == null) {
            throw new IllegalStateException();
        }
        context.unregisterReceiver(b);
        b = null;
    }
}
