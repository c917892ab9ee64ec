// Stand-in for a part of the StartApp ad SDK that the first commit's com.startapp.sdk.g pieces
// build on (the SDK itself is an ad service and not rebuilt here), written from those pieces.
package com.startapp.sdk.g.b;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * A trigger bound to a broadcast action, kept in a.
 */
public class e extends f {

    @NonNull
    protected final String a;

    public e(@NonNull String action, @NonNull Map<String, String> extras) {
        this.a = action;
    }
}
