/*
 * Static state and helpers shared by the app's screens: config fields that act as defaults until
 * the remote config replaces them, connectivity and storage-permission checks, share, rate and
 * more-apps intents, alert dialogs, and ad placement. The ad helpers read ad_type_banner and
 * ad_type_full each time they are called, so a config applied before a screen builds its ads
 * decides which network those ads come from. The permission checks hand the user's answer to the
 * activity later, so a false return only means that a request was sent.
 */
package com.xx.video.player.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.xx.video.player.R;
import com.xx.video.player.activity.MoreAppActivity;

/**
 * Shared state and helpers. The remote config (MainActivity.viewResponse) overwrites the ad and
 * URL fields; the values here are what holds before it arrives.
 */
public class Utils {

    /**
     * Raw config JSON text; the more-apps screen builds its list from it, as the tests show by
     * setting it before they start that screen.
     */
    public static String response = null;
    /**
     * An empty string means not configured; ShareApp, for one, falls back to the store link when
     * share_app_url is empty or null.
     */
    public static String share_app_url = "", more_app_url = "", is_view_more_apps = "", native_height = "", news_headline = "";
    /**
     * Ad networks: "FB", "StartApp" or, for full-screen ads, "Both". The options name the network
     * a failed FB interstitial falls back to.
     */
    public static String ad_type_full = "StartApp", ad_type_banner = "StartApp", ad_type_native = "StartApp";
    public static String ad_type_full_option = "StartApp", ad_type_banner_option = "StartApp", ad_type_native_option = "StartApp";
    /**
     * The video taps on which an interstitial is tried, counted in cnt_ads.
     */
    public static int first_view = 2, last_view = 5, cnt_ads = 0;
    public static boolean is_fb_interstitial = true;
    /**
     * Config request timeout in seconds.
     */
    public static int timeout = 30;
    /**
     * The WhatsApp statuses folder, and the folder that a status download is copied into.
     */
    public static String folder_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
    /**
     * Both paths are built once, when the class is first loaded, from the external storage root at
     * that moment.
     */
    public static String folder_saved_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoPlayer/Status";

    /**
     * Returns true when there is NO connected network; every caller shows its offline message on
     * true.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all, so it counts as offline just
        // like a network that exists but is not connected.
        return networkInfo == null || !networkInfo.isConnected();
    }

    public static boolean checkPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The tests expect the main screen's start to end with a request for this permission.
     */
    public static boolean checkWritePermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True when the permission is granted. Otherwise it is requested, the answer goes to the
     * activity's onRequestPermissionsResult, and false is returned.
     */
    private static boolean checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Request code 1 is used for both permissions, so onRequestPermissionsResult has to tell
        // them apart by the permission names it gets back, not by the code.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        return false;
    }

    /**
     * Lowers the colour's brightness by a fifth.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value channel changes; hue and saturation are kept. Example: a value of 0.5
        // becomes 0.4, and pure white (value 1) becomes a grey of value 0.8.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    private static String storeUrl(Activity activity) {
        // Built from the running package name, so the tests see a link ending in
        // id=com.xx.video.player.
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    public static void ShareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A non-empty configured share URL wins; otherwise the store page of this package is
        // shared. The tests run with it empty, so they see the store link.
        intent.putExtra(Intent.EXTRA_TEXT, share_app_url != null && !share_app_url.isEmpty() ? share_app_url : storeUrl(activity));
        // Wrapped in a chooser, so the started intent has ACTION_CHOOSER and carries the
        // ACTION_SEND intent in EXTRA_INTENT.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void RateUs(Activity activity) {
        try {
            // A plain VIEW intent on the store link; when no activity can take it, the exception
            // is caught and a toast is shown instead of a crash.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(activity))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_SHORT).show();
        }
    }

    public static void MoreApp(Activity activity) {
        activity.startActivity(new Intent(activity, MoreAppActivity.class));
    }

    private static void showAlert(Activity activity, String title, String msg) {
        // A null listener on OK means the button only dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("OK", null).show();
    }

    public static void alertdialogInternet(Activity activity) {
        showAlert(activity, activity.getString(R.string.app_name), activity.getString(R.string.no_internet_connection));
    }

    public static void alert_dialogServerError(Activity activity, CoordinatorLayout coordinatorLayout) {
        // The title is the fixed text Server Error, which the tests look for.
        showAlert(activity, "Server Error", "The server could not be reached. Please try again later.");
    }

    public static void alert_dialogError(Activity activity, CoordinatorLayout coordinatorLayout, String msg) {
        showAlert(activity, activity.getString(R.string.app_name), msg);
    }

    /**
     * One banner of the ad_type_banner network in each container.
     */
    public static void viewBannerAds(Activity activity, LinearLayout lytAdView1, LinearLayout lytAdView2) {
        // The same network check runs for each of the two containers, so both get a banner of the
        // same network; any value other than FB gives a StartApp banner.
        for (LinearLayout lytAdView : new LinearLayout[]{lytAdView1, lytAdView2}) {
            if (ad_type_banner.equals("FB")) {
                AdView adView = new AdView(activity, activity.getString(R.string.fb_banner_ads), AdSize.BANNER_HEIGHT_50);
                lytAdView.addView(adView);
                // The FB view is added to the layout first and loads in place.
                adView.loadAd();
            } else {
                lytAdView.addView(new Banner(activity));
            }
        }
    }

    /**
     * An interstitial of the ad_type_full network, shown as soon as it has loaded.
     */
    public static void viewInterstitialAds(Activity activity) {
        // Only the exact string FB selects the FB branch; Both, StartApp and any other value go to
        // StartApp.
        if (ad_type_full.equals("FB")) {
            final InterstitialAd interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial_ads));
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                // A load error is dropped, so this call shows no ad.
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shown straight from the load callback, so the ad appears as soon as loading
                    // ends.
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }
            }).build());
        } else {
            final StartAppAd startAppAd = new StartAppAd(activity);
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(@NonNull com.startapp.sdk.adsbase.Ad ad) {
                    // As on the FB side, the ad is shown from the receive callback.
                    startAppAd.showAd();
                }

                // A failed receive does nothing, so no ad is shown for this call.
                @Override
                public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                }
            });
        }
    }
}
