// Stand-in for a part of the StartApp ad SDK that the first commit's com.startapp.sdk.g pieces
// build on (the SDK itself is an ad service and not rebuilt here), written from those pieces.
package com.startapp.sdk.g.b;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The plain filter and trigger: it matches nothing, and starting or stopping it does nothing.
 */
public class f {

    public boolean a(@NonNull Object object) {
        return false;
    }

    public void a(@NonNull Context context, @NonNull com.startapp.sdk.g.a_2 callback) throws Exception {
    }

    public void a(@NonNull Context context) throws Exception {
    }
}
