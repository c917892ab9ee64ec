// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): no ad network is reachable,
// so every load fails and nothing is shown.
package com.startapp.sdk.adsbase.adlisteners;

import androidx.annotation.NonNull;

import com.startapp.sdk.adsbase.Ad;

public interface AdEventListener {
    void onReceiveAd(@NonNull Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
