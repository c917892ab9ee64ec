/*
 * Hosts the app's navigation drawer and fragment frame, and fetches a remote JSON configuration
 * that it caches in shared preferences and copies into static fields of Utils. onCreate reads the
 * installed version code and then calls InternetConnection. That method either shows a retry
 * snackbar or uses the stored week number, weekday and response to choose between reusing the
 * cached response through viewResponse and requesting a new one with getData. A successful request
 * goes through saveResponse into viewResponse, which fills Utils, may show the blocking update
 * dialog and rewrites the cache keys according to the is_call_api value.
 */
package com.xx.video.player.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.xx.video.player.R;
import com.xx.video.player.fragments.FavoriteFragment;
import com.xx.video.player.fragments.HomeFragment;
import com.xx.video.player.fragments.WAImageFragment;
import com.xx.video.player.fragments.WAVideoFragment;
import com.xx.video.player.helpers.AppController;
import com.xx.video.player.helpers.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    public FragmentTransaction fragmentTransaction;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Holds the fragment most recently created for the frame; onCreate sets it to a HomeFragment
     * and handleNavigationItem reassigns it.
     */
    public Fragment fragment=null;
    public static NavigationView navigationView;

    /**
     * Endpoint that getData posts to.
     */
    public String url = "https://adserver.example/AdsManager/entertainmentplayer.php";
    public String tag_string_req = "string_req";
    /**
     * Filled by viewResponse from notice_msg, btn_name and click_url; a non-empty notice_message
     * replaces the built-in text of the update dialog.
     */
    public String notice_message=null,
            click_url=null,
            btn_name=null;
    /**
     * Set to true in viewResponse just before the update dialog is shown.
     */
    public boolean is_alert=false;
    /**
     * Stays 1 unless onCreate replaces it with the package versionCode; it is sent as the request
     * token and compared against the server's app_version.
     */
    public int current_version_code =1;
    public SharedPreferences.Editor editor;
    public SharedPreferences myPrefs;
    /**
     * Preference file that holds the week_no, current_day and response keys.
     */
    public String MY_PREFS_NAME = "DataDetails";
    /**
     * The str_ values are read back from preferences, while current_day is today's weekday name
     * from the "EEEE" pattern, e.g. "Monday" in an English locale.
     */
    public String str_current_day=null, current_day= null,str_week_no=null;
    /**
     * Keeps 42 until InternetConnection overwrites it with the current week of the year.
     */
    public int week_no=42;

    /**
     * RETRY action handler; the view is ignored and the whole connection check runs again.
     */
    private void retryInternetConnection(View view) {
        InternetConnection();
    }

    /**
     * Picks the message in order: a non-empty server notice first; otherwise the install-new-app
     * text when share_app_url is set and does not contain this package name; otherwise the generic
     * update text.
     */
    private void alertDialogUpdate() {
        String msg;
        if (notice_message!=null && !notice_message.isEmpty()){
            msg = notice_message;
        }else if (Utils.share_app_url!=null && !Utils.share_app_url.isEmpty() && !Utils.share_app_url.contains(getPackageName())){
            msg = "Please Install the new App because this app can't available on PLAY STORE<br><br>So, press <b> OK </b> button then after download the new app and enjoying with new App<br>";
        }else {
            msg = "Please Update this App & get the new & more features<br><br>then press <b> OK </b> button after update the New App and enjoying with new APP";
        }

        // The dialog takes 80% of the screen width, e.g. 1080 px gives 864 px; the height wraps
        // the content.
        int width = getResources().getDisplayMetrics().widthPixels;
        double dialog_width = width*0.80;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_msg);
        Objects.requireNonNull(dialog.getWindow()).setLayout((int) dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot close the dialog, so the OK button is its only
        // action.
        dialog.setCancelable(false);

        TextView txt_desc=dialog.findViewById(R.id.txt_desc);
        // The flagged fromHtml overload exists from API 24; older devices use the single-argument
        // form. Both render the <br> and <b> tags in the messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_desc.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT));
        } else {
            txt_desc.setText(Html.fromHtml(msg));
        }
        TextView txt_ok =dialog.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(this::openAppStorePage);

        dialog.show();
    }

    /**
     * The default target is the store details page for this package, and a non-empty
     * Utils.share_app_url overrides it. When no app can handle the VIEW intent, an indefinite
     * snackbar is shown instead.
     */
    private void openAppStorePage(View v) {
        String url = "https://play.google.com/store/apps/details?id="+getPackageName();
        if (Utils.share_app_url !=null && !Utils.share_app_url.isEmpty()) {
            url = Utils.share_app_url;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Unable to find market app", Snackbar.LENGTH_INDEFINITE);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.color_1));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Keeps the raw response both in Utils.response and in preferences, stored with the current
     * week number. viewResponse then parses it and writes the cache keys again according to
     * is_call_api.
     */
    private void saveResponse(String response) {
        Utils.response = response;

        editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("week_no", String.valueOf(week_no));
        editor.putString("response", response);
        editor.apply();

        viewResponse();
    }

    /**
     * The Volley error is not inspected; a generic server error dialog is shown through Utils.
     */
    private void showServerError(VolleyError error){
        Utils.alert_dialogServerError(this,coordinatorLayout);
    }

    /**
     * Toggles the item's check state and closes the drawer. The four content items create a new
     * fragment for the frame, share, more and rate delegate to Utils, settings does nothing, and
     * any other id shows a toast. It returns true in every case, so the selection counts as
     * handled.
     */
    private boolean handleNavigationItem(MenuItem item)  {
        item.setChecked(!item.isChecked());
        drawerLayout.closeDrawers();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.commit();
        switch (item.getItemId()){
            case R.id.nav_folder:
                fragmentTransaction.replace(R.id.frame,fragment=new HomeFragment());
                break;

            case R.id.nav_whatsApp_status:
                fragmentTransaction.replace(R.id.frame,fragment=new WAVideoFragment());
                break;

            case R.id.nav_downloaded_status:
                fragmentTransaction.replace(R.id.frame,fragment=new WAImageFragment());
                break;
            case R.id.nav_my_favorite:
                fragmentTransaction.replace(R.id.frame,fragment=new FavoriteFragment());
                break;
            case R.id.nav_share_app:
                Utils.ShareApp(this);
                break;
            case R.id.nav_more_app:
                Utils.MoreApp(this);
                break;
            case R.id.nav_rate_us:
                Utils.RateUs(this);
                break;
            case R.id.nav_settings:
                break;

            default:
                Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    /**
     * optString returns "" for missing keys, so the link fields in Utils become empty rather than
     * null. Each ad type field overwrites Utils only when non-empty, which keeps its existing
     * value otherwise. Malformed JSON or a non-numeric view count jumps to the outer catch,
     * leaving earlier fields updated and the cache unwritten.
     */
    private void viewResponse(){
        try {
            JSONObject jsonObject = new JSONObject(Utils.response);

            notice_message = jsonObject.optString("notice_msg");
            btn_name = jsonObject.optString("btn_name");
            click_url = jsonObject.optString("click_url");
            Utils.share_app_url = jsonObject.optString("share_app_url");
            Utils.more_app_url = jsonObject.optString("more_app_url");
            Utils.is_view_more_apps = jsonObject.optString("is_view_more_apps");
            Utils.native_height = jsonObject.optString("native_height");
            Utils.news_headline = jsonObject.optString("news_headline");

            String ad_type_full = jsonObject.optString("ad_type_full");
            if (!ad_type_full.isEmpty())
                Utils.ad_type_full=ad_type_full;

            String ad_type_banner = jsonObject.optString("ad_type_banner");
            if (!ad_type_banner.isEmpty())
                Utils.ad_type_banner=ad_type_banner;

            String ad_type_native = jsonObject.optString("ad_type_native");
            if (!ad_type_native.isEmpty())
                Utils.ad_type_native=ad_type_native;

            String ad_type_full_option = jsonObject.optString("ad_type_full_option");
            if (!ad_type_full_option.isEmpty())
                Utils.ad_type_full_option=ad_type_full_option;

            String ad_type_banner_option = jsonObject.optString("ad_type_banner_option");
            if (!ad_type_banner_option.isEmpty())
                Utils.ad_type_banner_option=ad_type_banner_option;

            String ad_type_native_option = jsonObject.optString("ad_type_native_option");
            if (!ad_type_native_option.isEmpty())
                Utils.ad_type_native_option=ad_type_native_option;

            // app_version has its own catch, so a bad value does not stop the remaining parsing.
            // For example, "12" against an installed code of 10 opens the update dialog.
            String app_version = jsonObject.optString("app_version");
            if (!app_version.isEmpty()){
                try {
                    int i_app_version = Integer.parseInt(app_version);
                    if (i_app_version>current_version_code){
                        is_alert=true;
                        alertDialogUpdate();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // These parses have no inner catch, so a NumberFormatException here skips the cache
            // write below.
            String first_view = jsonObject.optString("first_view");
            if (!first_view.isEmpty())
                Utils.first_view= Integer.parseInt(first_view);

            String last_view = jsonObject.optString("last_view");
            if (!last_view.isEmpty())
                Utils.last_view= Integer.parseInt(last_view);

            editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();

            // EVERY_WEEK stores the week number and clears the day, so InternetConnection reuses
            // the response for the rest of that week. EVERY_DAY stores the weekday name and clears
            // the week. Any other value clears both, so the next check requests again.
            String is_call_api = jsonObject.optString("is_call_api");
            if (!is_call_api.isEmpty() && is_call_api.equals("EVERY_WEEK")){
                editor.putString("week_no", String.valueOf(week_no));
                editor.putString("current_day", "");

            }else if (!is_call_api.isEmpty() && is_call_api.equals("EVERY_DAY")){
                editor.putString("current_day", current_day);
                editor.putString("week_no", "");

            }else {
                editor.putString("current_day", "");
                editor.putString("week_no", "");
            }

            editor.putString("response", Utils.response);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Re-binds coordinatorLayout because this method is also reached from the RETRY action.
     */
    public void InternetConnection() {

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // The branch taken when Utils.isNetworkConnected returns true shows an indefinite snackbar
        // whose RETRY action runs this method again.
        if (Utils.isNetworkConnected(this)) {
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", this::retryInternetConnection);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

        }else {
            // The week comes from Calendar's WEEK_OF_YEAR, and the day name uses SimpleDateFormat
            // with the default locale.
            week_no= Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);

            current_day = new SimpleDateFormat("EEEE").format(new Date());
            myPrefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            str_current_day = myPrefs.getString("current_day", null);
            str_week_no = myPrefs.getString("week_no", null);
            Utils.response = myPrefs.getString("response", null);

            // The week match is checked before the day match, and both need a non-empty cached
            // response; otherwise getData fetches a new one.
            if (str_week_no!=null && str_week_no.equals(String.valueOf(week_no)) &&
                    Utils.response!=null && !Utils.response.isEmpty()){
                viewResponse();
            }else if (str_current_day!=null && str_current_day.equals(current_day) &&
                    Utils.response!=null && !Utils.response.isEmpty()){
                viewResponse();
            }else {
                getData();
            }
        }
    }

    /**
     * Posts the form parameters and a token header carrying the version code. Volley delivers the
     * success and error callbacks on the main thread, where saveResponse or showServerError
     * updates the UI.
     */
    public void getData() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, response -> {
            saveResponse(response);
        }, error -> {
            showServerError(error);
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", String.valueOf(current_version_code));
                params.put("token1", "str_week_no");
                params.put("token2", "week_no");
                params.put("token3", "str_week_no");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("token", String.valueOf(current_version_code));
                return params;
            }

        };//set time out
        // Utils.timeout is in seconds, e.g. 10 gives 10000 ms. With 3 retries and a backoff
        // multiplier of 1.0, every attempt uses the same timeout.
        int socketTimeout = (Utils.timeout * 1000);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 1.0f);
        strReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    @Override
    public void onBackPressed() {
        // Lets the ad SDK handle the back press before the default handling runs.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ad SDKs are initialised before any content or configuration is loaded, and the
        // StartApp splash ad is turned off.
        AudienceNetworkAds.initialize(this);
        StartAppSDK.init(this, getResources().getString(R.string.start_app_id), false);
        StartAppAd.disableSplash();

        Utils.checkWritePermission(this);

        // The version code must be read before InternetConnection, because both the request token
        // and the app_version comparison use it; on NameNotFoundException it stays 1.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            current_version_code= pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Snackbars anchor to coordinatorLayout, so it must be bound before InternetConnection can
        // show one.
        coordinatorLayout=findViewById(R.id.coordinatorLayout);
        InternetConnection();

        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        navigationView=findViewById(R.id.navigation_view);
        View headerLayout = navigationView.getHeaderView(0);
        // The same multiply colour filter is applied to both the drawer background and the header
        // background.
        navigationView.getBackground().setColorFilter(0x80000000, PorterDuff.Mode.MULTIPLY);
        headerLayout.getBackground().setColorFilter(0x80000000, PorterDuff.Mode.MULTIPLY);
        // HomeFragment is shown in the frame when the activity starts.
        fragment=new HomeFragment();
        fragmentTransaction=getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame,fragment);
        fragmentTransaction.commit();
        navigationView.setNavigationItemSelectedListener(this::handleNavigationItem);
        drawerLayout=findViewById(R.id.drawer);
        // Binds the toolbar's drawer icon to the drawer; the overridden callbacks only call super.
        ActionBarDrawerToggle actionBarDrawerToggle=new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.drawer_open, R.string.drawer_close){
            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
            }

            @Override
            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);
            }
        };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Aligns the toolbar icon with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }
}
