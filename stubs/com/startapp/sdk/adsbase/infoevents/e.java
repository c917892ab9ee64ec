// Stand-in for a part of the StartApp ad SDK that the first commit's com.startapp.sdk.g pieces
// build on (the SDK itself is an ad service and not rebuilt here), written from those pieces.
package com.startapp.sdk.adsbase.infoevents;

/**
 * An info event: its category and its name.
 */
public class e {

    private final InfoEventCategory a;
    private final String b;

    public e(InfoEventCategory category, String name) {
        this.a = category;
        this.b = name;
    }

    public InfoEventCategory g() {
        return a;
    }

    public String h() {
        return b;
    }
}
