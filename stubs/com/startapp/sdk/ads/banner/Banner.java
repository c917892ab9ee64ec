// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): no ad network is reachable,
// so every load fails and nothing is shown.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * An empty banner view: it finds no ad, so it stays empty.
 */
public class Banner extends FrameLayout {

    public Banner(Activity activity) {
        super(activity);
    }
}
