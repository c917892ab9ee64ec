// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): no ad network is reachable,
// so every load fails and nothing is shown.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void onBackPressed(Activity activity) {
    }

    /**
     * The listener hears onFailedToReceiveAd on the main looper.
     */
    public void loadAd(AdEventListener listener) {
        handler.post(() -> listener.onFailedToReceiveAd(this));
    }

    public boolean showAd() {
        return false;
    }

    /**
     * Nothing was loaded, so the listener hears adNotDisplayed.
     */
    public boolean showAd(AdDisplayListener listener) {
        handler.post(() -> listener.adNotDisplayed(this));
        return false;
    }
}
