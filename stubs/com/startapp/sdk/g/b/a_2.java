// Stand-in for a part of the StartApp ad SDK that the first commit's com.startapp.sdk.g pieces
// build on (the SDK itself is an ad service and not rebuilt here), written from those pieces.
package com.startapp.sdk.g.b;

/**
 * A filter configured by a number; otherwise the plain filter.
 */
public class a_2 extends f {

    private final int a;

    public a_2(int value) {
        this.a = value;
    }
}
