/*
 * Robolectric tests of the more-apps screen, which builds its grid from Utils.response, and of the
 * banner containers on the folder list screen, which follow Utils.ad_type_banner. Each test starts
 * from reset() with storage access granted.
 */
package com.xx.video.player;

import static com.xx.video.player.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.startapp.sdk.ads.banner.Banner;
import com.xx.video.player.activity.FolderListActivity;
import com.xx.video.player.activity.MoreAppActivity;
import com.xx.video.player.helpers.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreAppAndAdsTest {

    @Before
    public void setUp() {
        reset();
        grantStorage();
    }

    private static String dialogMessage() {
        // Runs pending main-thread work so that the alert is shown before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void moreAppsGridFromConfigOpensAppUrl() {
        // Only the first entry has both an id and a url; the test expects entries with an empty
        // app_id or app_url to be left out of the grid.
        Utils.response = "{\"code\":\"1\",\"msg\":\"\",\"appData\":["
                + "{\"app_id\":\"7\",\"app_name\":\"Seven\",\"app_icon\":\"\",\"app_url\":\"https://apps.example/7\"},"
                + "{\"app_id\":\"\",\"app_name\":\"No id\",\"app_icon\":\"\",\"app_url\":\"https://apps.example/x\"},"
                + "{\"app_id\":\"8\",\"app_name\":\"No url\",\"app_icon\":\"\",\"app_url\":\"\"}]}";
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        // The grid has four columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Seven", text(row(grid, 0), R.id.txt_app_name));
        // Tapping a row opens its app_url in a VIEW intent.
        row(grid, 0).findViewById(R.id.lyt_app_list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://apps.example/7", intent.getDataString());
    }

    @Test
    public void moreAppsShowsMessageOrServerError() {
        // A code of 0 shows msg in an alert.
        Utils.response = "{\"code\":\"0\",\"msg\":\"Nothing to show\"}";
        Robolectric.buildActivity(MoreAppActivity.class).setup();
        assertEquals("Nothing to show", dialogMessage());

        // An entry missing its other fields ends in the server error alert, and the grid stays
        // empty.
        Utils.response = "{\"code\":\"1\",\"msg\":\"\",\"appData\":[{\"app_id\":\"7\"}]}";
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        assertEquals("Server Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getChildCount());

        // Text that is not JSON also ends in the server error message.
        Utils.response = "not json";
        Robolectric.buildActivity(MoreAppActivity.class).setup();
        assertTrue(dialogMessage().contains("server"));
    }

    @Test
    public void bannersComeFromTheConfiguredNetwork() {
        // With the default StartApp setting, each container gets a StartApp Banner.
        FolderListActivity startApp = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        assertTrue(((LinearLayout) startApp.findViewById(R.id.lyt_ad_view_1)).getChildAt(0) instanceof Banner);
        assertTrue(((LinearLayout) startApp.findViewById(R.id.lyt_ad_view_2)).getChildAt(0) instanceof Banner);

        Utils.ad_type_banner = "FB";
        // Both networks set to FB; the test expects the first container to stay visible and hold
        // exactly one FB AdView.
        Utils.ad_type_full = "FB";
        FolderListActivity fb = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout container = fb.findViewById(R.id.lyt_ad_view_1);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(1, container.getChildCount());
    }
}
