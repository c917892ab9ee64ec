// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no ad network
// is reachable, so every load reports an error and nothing is shown.
package com.facebook.ads;

public class AdError {

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
