package com.xx.video.player;

import static com.xx.video.player.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.xx.video.player.activity.MainActivity;
import com.xx.video.player.fragments.HomeFragment;
import com.xx.video.player.helpers.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsDrawerAndHome() throws Exception {
        try (ConfigServer server = new ConfigServer(200, "{}")) {
            MainActivity activity = startMain(server).get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
            assertTrue(activity.findViewById(R.id.drawer) instanceof DrawerLayout);
            NavigationView nav = activity.findViewById(R.id.navigation_view);
            assertEquals(1, nav.getHeaderCount());
            assertNotNull(nav.getMenu().findItem(R.id.nav_my_favorite));
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        }
    }
}
