// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): no ad network is reachable,
// so every load fails and nothing is shown.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdDisplayListener {
    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adNotDisplayed(Ad ad);

    void adClicked(Ad ad);
}
