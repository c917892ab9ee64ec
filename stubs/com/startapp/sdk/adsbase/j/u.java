// Stand-in for the StartApp SDK's string helper (the SDK is an ad service, not rebuilt here). The
// SDK hides its strings in such numbers; this does not decode them, it only makes a plain string
// from the numbers so that its callers run.
package com.startapp.sdk.adsbase.j;

import java.util.Arrays;

public class u {

    public static String a(int[] values) {
        return Arrays.toString(values);
    }
}
