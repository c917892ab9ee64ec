// Stand-in for a part of the StartApp ad SDK that the first commit's com.startapp.sdk.g pieces
// build on (the SDK itself is an ad service and not rebuilt here), written from those pieces.
package com.startapp.sdk.g;

/**
 * Callback of a trigger: it receives what the trigger hands on.
 */
public interface a_2 {
    void a(Object object);
}
