// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): no ad network is reachable,
// so every load fails and nothing is shown.
package com.startapp.sdk.adsbase;

public class Ad {
}
