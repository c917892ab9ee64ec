/*
 * Robolectric tests of the main screen: its layout at start, how the config is requested, stored
 * in the DataDetails preferences and applied to Utils, when a stored response is reused instead of
 * a new request, the offline path, the update dialog and the drawer actions. Each test starts from
 * reset() in setUp, and most run MainActivity against a local ConfigServer through startMain, then
 * wait with idleUntil for the request to finish. The cache checks compare the stored keys with
 * today() and week().
 */
package com.xx.video.player;

import static android.content.Context.MODE_PRIVATE;
import static com.xx.video.player.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.xx.video.player.activity.MainActivity;
import com.xx.video.player.activity.MoreAppActivity;
import com.xx.video.player.fragments.FavoriteFragment;
import com.xx.video.player.fragments.HomeFragment;
import com.xx.video.player.fragments.WAImageFragment;
import com.xx.video.player.fragments.WAVideoFragment;
import com.xx.video.player.helpers.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The preferences file the activity keeps its cache in; the tests read it after each run to
     * see what was stored.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DataDetails", MODE_PRIVATE);

    @Before
    public void setUp() {
        reset();
    }

    private static String today() {
        // Full day name in the default locale, such as Monday; the tests expect a stored
        // current_day to equal this.
        return new SimpleDateFormat("EEEE").format(new Date());
    }

    private static String week() {
        // Week of year as a plain number string, the form the tests expect in week_no.
        return String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
    }

    /** The update dialog, told from the other dialogs by its alert_msg layout. */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.txt_desc) != null) return dialog;
        }
        return null;
    }

    private static String snackbarText(MainActivity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        // Null while no snackbar has been shown.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void startShowsDrawerAndHome() throws Exception {
        try (ConfigServer server = new ConfigServer(200, "{}")) {
            MainActivity activity = startMain(server).get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
            assertTrue(activity.findViewById(R.id.drawer) instanceof DrawerLayout);
            NavigationView nav = activity.findViewById(R.id.navigation_view);
            assertEquals(1, nav.getHeaderCount());
            assertNotNull(nav.getMenu().findItem(R.id.nav_my_favorite));
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
            // Starting asks for write storage access, as the last permission request.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        }
    }

    @Test
    public void fetchStoresAndAppliesConfig() throws Exception {
        // Numeric fields come as strings, and ad_type_banner is empty on purpose: the test expects
        // the StartApp default to stay in that case.
        String config = "{\"ad_type_full\":\"FB\",\"ad_type_banner\":\"\",\"share_app_url\":\"https://share.example/app\","
                + "\"first_view\":\"3\",\"last_view\":\"7\",\"is_call_api\":\"EVERY_DAY\"}";
        try (ConfigServer server = new ConfigServer(200, config)) {
            startMain(server);
            // The request finishes later, so the test waits until the exact body has been stored.
            idleUntil(() -> config.equals(prefs.getString("response", null)));
            assertEquals("FB", Utils.ad_type_full);
            assertEquals("StartApp", Utils.ad_type_banner);
            assertEquals("https://share.example/app", Utils.share_app_url);
            assertEquals(3, Utils.first_view);
            assertEquals(7, Utils.last_view);
            // EVERY_DAY keeps the day name and clears week_no to an empty string.
            assertEquals(today(), prefs.getString("current_day", null));
            assertEquals("", prefs.getString("week_no", null));
            // The body of the first request carries token=11.
            assertTrue(server.bodies.get(0).contains("token=11"));
        }
    }

    @Test
    public void failedFetchShowsServerError() throws Exception {
        try (ConfigServer server = new ConfigServer(500, "")) {
            startMain(server);
            // A failed request ends in the Server Error alert and stores no response.
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Server Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertNull(prefs.getString("response", null));
        }
    }

    @Test
    public void cacheIsUsedWhenWeekOrDayMatches() throws Exception {
        try (ConfigServer server = new ConfigServer(200, "{}")) {
            // First case: week_no matches this week and a response is stored, so the stored config
            // is applied at start with no wait for the network.
            prefs.edit().putString("week_no", week()).putString("current_day", "").putString("response", "{\"ad_type_full\":\"FB\"}").commit();
            startMain(server);
            assertEquals("FB", Utils.ad_type_full);

            // Second case: a matching day with week_no empty also reuses the stored response.
            prefs.edit().putString("week_no", "").putString("current_day", today()).putString("response", "{\"ad_type_full\":\"Both\"}").commit();
            startMain(server);
            assertEquals("Both", Utils.ad_type_full);

            // A matching key with no stored response still fetches.
            prefs.edit().putString("response", "").commit();
            startMain(server);
            idleUntil(() -> "{}".equals(prefs.getString("response", null)));
            // Only the third start, with an empty stored response, reached the server: one request
            // for three starts.
            assertEquals(1, server.count());
        }
    }

    @Test
    public void isCallApiDecidesWhichCacheKeyIsKept() throws Exception {
        try (ConfigServer server = new ConfigServer(200, "{\"is_call_api\":\"EVERY_WEEK\"}")) {
            // Stale keys are stored first so the test sees them replaced.
            prefs.edit().putString("week_no", "0").putString("current_day", "x").commit();
            startMain(server);
            idleUntil(() -> prefs.getString("response", null) != null);
            // EVERY_WEEK keeps the week number and clears current_day.
            assertEquals(week(), prefs.getString("week_no", null));
            assertEquals("", prefs.getString("current_day", null));
        }
        try (ConfigServer server = new ConfigServer(200, "{\"is_call_api\":\"NEVER\"}")) {
            prefs.edit().putString("week_no", "0").commit();
            startMain(server);
            idleUntil(() -> prefs.getString("response", "").contains("NEVER"));
            // Any other value, such as NEVER, clears both keys.
            assertEquals("", prefs.getString("week_no", null));
            assertEquals("", prefs.getString("current_day", null));
        }
    }

    @Test
    public void offlineShowsRetrySnackbarAndHidesAds() throws Exception {
        grantStorage();
        mediaStore(storage("Movies/a.mp4"));
        offline();
        try (ConfigServer server = new ConfigServer(200, "{}")) {
            MainActivity activity = startMain(server).get();
            // 250 ms covers the 200 ms delay before the first page is built.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(activity.getString(R.string.no_internet_connection), snackbarText(activity));
            // Offline, no request is sent at all.
            assertEquals(0, server.count());
            HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
            // Both ad containers are hidden while offline.
            assertEquals(View.GONE, home.view.findViewById(R.id.lyt_ad_view_1).getVisibility());
            assertEquals(View.GONE, home.view.findViewById(R.id.lyt_ad_view_2).getVisibility());
            RecyclerView folders = home.getFragment_Status(0).view.findViewById(R.id.recycler_view);
            // The folder list still loads from storage: one folder for the one video.
            assertEquals(1, folders.getAdapter().getItemCount());
        }
    }

    @Test
    public void homeLoadsOnceShownAndAfterRecreate() throws Exception {
        grantStorage();
        mediaStore(storage("Movies/a.mp4"));
        try (ConfigServer server = new ConfigServer(200, "{}")) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
            // The URL is set before create so that the request goes to the local server.
            controller.get().url = server.url();
            // Shown late: the first page is built only after the 200 ms.
            controller.create().start().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            controller.visible();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.frame);
            // The page built once the activity became visible has loaded its one folder.
            assertEquals(1, loaded(home.getFragment_Status(0)).getAdapter().getItemCount());

            controller.recreate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Recreate builds a new activity and fragment, so the home screen is looked up again.
            home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.frame);
            home.mViewPagerStatus.setCurrentItem(1);
            assertEquals(1, loaded(home.getFragment_Status(1)).getAdapter().getItemCount());
            // The progress dialog is not left showing after the second page loads.
            assertFalse(home.mProgressDialog.isShowing());
        }
    }

    @Test
    public void newerAppVersionShowsUpdateDialogThatOpensStore() throws Exception {
        // The test expects 12 to count as newer than the installed version, while 11 in the next
        // test does not; the dialog's link comes from share_app_url.
        String config = "{\"app_version\":\"12\",\"share_app_url\":\"https://share.example/new\"}";
        try (ConfigServer server = new ConfigServer(200, config)) {
            MainActivity activity = startMain(server).get();
            idleUntil(() -> updateDialog() != null);
            Dialog dialog = updateDialog();
            // The dialog cannot be dismissed by back or by a touch outside it.
            assertFalse(shadowOf(dialog).isCancelable());
            assertTrue(((TextView) dialog.findViewById(R.id.txt_desc)).getText().toString().contains("Install the new App"));
            dialog.findViewById(R.id.txt_ok).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://share.example/new", intent.getDataString());

            // With no app to handle the link, a snackbar tells so.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            dialog.findViewById(R.id.txt_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Unable to find market app", snackbarText(activity));
        }
    }

    @Test
    public void updateDialogOnlyForStrictlyNewerNumericVersion() throws Exception {
        // 11 is not strictly newer and 1x is not a number; first_view of 4 marks that the config
        // was applied, so the missing dialog is checked only after that.
        for (String version : new String[]{"11", "1x"}) {
            try (ConfigServer server = new ConfigServer(200, "{\"app_version\":\"" + version + "\",\"first_view\":\"4\"}")) {
                // Set back by hand because the previous round left it at 4.
                Utils.first_view = 2;
                startMain(server);
                idleUntil(() -> Utils.first_view == 4);
                assertNull(updateDialog());
            }
        }
    }

    @Test
    public void drawerReplacesFrameOrRunsAppActions() throws Exception {
        grantStorage();
        try (ConfigServer server = new ConfigServer(200, "{}")) {
            MainActivity activity = startMain(server).get();
            assertTrue(navigate(activity, R.id.nav_whatsApp_status) instanceof WAVideoFragment);
            assertTrue(navigate(activity, R.id.nav_downloaded_status) instanceof WAImageFragment);
            assertTrue(navigate(activity, R.id.nav_my_favorite) instanceof FavoriteFragment);
            assertTrue(navigate(activity, R.id.nav_folder) instanceof HomeFragment);
            // The pages of the replaced screens went with them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

            // Share, more apps and rate start activities without replacing the frame.
            navigate(activity, R.id.nav_share_app);
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.xx.video.player"));

            navigate(activity, R.id.nav_more_app);
            assertEquals(MoreAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            navigate(activity, R.id.nav_rate_us);
            Intent rate = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertTrue(rate.getDataString().endsWith("id=com.xx.video.player"));

            // Settings keeps HomeFragment in the frame and starts no activity.
            assertTrue(navigate(activity, R.id.nav_settings) instanceof HomeFragment);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
