// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no ad network
// is reachable, so every load reports an error and nothing is shown.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty banner view: its load finds no ad, so it stays empty.
 */
public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
