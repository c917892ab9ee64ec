// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no ad network
// is reachable, so every load reports an error and nothing is shown.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
