/*
 * Robolectric tests of the video lists: the home tabs, the per-folder screen, the player it
 * starts, interstitial counting before playback, the favorite star, the row menus and the
 * folder-list screen's permission and refresh paths. Videos come from MediaStore rows set with
 * mediaStore. Files to share, delete or download are real files written with file. Favorites are
 * read and written straight through SQLiteHelper. Each test starts from the static values that
 * reset puts back, so ad thresholds, ad type and the refresh flag set by one test do not reach the
 * next.
 */
package com.xx.video.player;

import static com.xx.video.player.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.xx.video.player.activity.FolderListActivity;
import com.xx.video.player.activity.MainActivity;
import com.xx.video.player.activity.MyPlayerActivity;
import com.xx.video.player.activity.VideoListActivity;
import com.xx.video.player.fragments.FavoriteFragment;
import com.xx.video.player.fragments.HomeFragment;
import com.xx.video.player.helpers.SQLiteHelper;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        reset();
        grantStorage();
    }

    /**
     * Opens the app's own database through a new helper on each call, so tests can set up and
     * check the rows that the screens read.
     */
    private SQLiteDatabase db() {
        return new SQLiteHelper(app).getWritableDatabase();
    }

    /**
     * Collects video_url from every row, in whatever order SQLite returns them. The cursor is
     * closed by try-with-resources.
     */
    private List<String> favorites() {
        List<String> urls = new ArrayList<>();
        try (android.database.Cursor cursor = db().rawQuery("SELECT video_url FROM FavoriteVideo", null)) {
            while (cursor.moveToNext()) urls.add(cursor.getString(0));
        }
        return urls;
    }

    /**
     * The fragment in the frame right after startup is expected to be the home screen, and the
     * cast fails if it is not. The server is closed on return, after the 250 ms idle.
     */
    private HomeFragment home() throws Exception {
        try (ConfigServer server = new ConfigServer(200, "{}")) {
            MainActivity activity = startMain(server).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        }
    }

    private static RecyclerView loadedPage(HomeFragment home, int page) {
        home.mViewPagerStatus.setCurrentItem(page);
        return loaded(home.getFragment_Status(page));
    }

    /**
     * The folder name becomes the action-bar title, and total_video is sent as a string. This
     * returns only once the list has an adapter.
     */
    private VideoListActivity videoList(String folderPath) {
        Intent intent = new Intent(app, VideoListActivity.class).putExtra("folder_name", "name")
                .putExtra("folder_path", folderPath).putExtra("total_video", "1");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        idleUntil(() -> list.getAdapter() != null);
        return activity;
    }

    private static RecyclerView list(VideoListActivity activity) {
        return activity.findViewById(R.id.my_recycler_view);
    }

    @Test
    public void folderTabGroupsVideosByFolder() throws Exception {
        // Only two of the three files under movies are counted. sub is a folder of its own, named
        // by its last segment, and readme.txt adds no folder, which gives three rows.
        mediaStore(storage("movies/a.mp4"), storage("movies/b.MOV"), storage("movies/c.Mp4"), storage("Music/m.flv"),
                storage("movies/sub/d.avi"), storage("Notes/readme.txt"));
        HomeFragment home = home();
        RecyclerView list = home.getFragment_Status(0).view.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        String[][] expected = {{"movies", "(2 Videos)"}, {"sub", "(1 Video)"}, {"Music", "(1 Video)"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(row(list, i), R.id.txt_folder_name));
            assertEquals(expected[i][1], text(row(list, i), R.id.txt_total_video));
        }
        // Tapping a folder starts VideoListActivity with its path and its video count as the
        // string "2".
        row(list, 0).findViewById(R.id.lyt_folder).performClick();
        Intent intent = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(storage("movies"), intent.getStringExtra("folder_path"));
        assertEquals("2", intent.getStringExtra("total_video"));
    }

    @Test
    public void allVideosTabFlagsFavorites() throws Exception {
        // The favorite is inserted before the home screen is built, so the all-videos tab sees it.
        // readme.txt is left out, leaving 2 rows.
        mediaStore(storage("movies/a.mp4"), storage("Music/b.avi"), storage("Notes/readme.txt"));
        db().execSQL("INSERT INTO FavoriteVideo (name, video_url) VALUES(?, ?)", new Object[]{"a.mp4", storage("movies/a.mp4")});
        RecyclerView list = loadedPage(home(), 1);
        assertEquals(2, list.getAdapter().getItemCount());
        // The star's tag holds the favorite state: "1" for a favorite and "0" otherwise.
        assertEquals("1", row(list, 0).findViewById(R.id.img_favorite).getTag());
        assertEquals("0", row(list, 1).findViewById(R.id.img_favorite).getTag());
    }

    @Test
    public void favoritesTabAndScreenListTheTable() throws Exception {
        HomeFragment home = home();
        assertEquals(View.VISIBLE, home.getFragment_Status(0).view.findViewById(R.id.txt_no_data).getVisibility());
        home.mViewPagerStatus.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.getFragment_Status(2).view.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.VISIBLE, home.getFragment_Status(2).view.findViewById(R.id.txt_no_data).getVisibility());

        // The row is added after the favorites tab was first shown, so that tab has to read the
        // table again to list it.
        db().execSQL("INSERT INTO FavoriteVideo (name, video_url) VALUES(?, ?)", new Object[]{"a.mp4", storage("movies/a.mp4")});
        // Going to page 1 first makes the later selection of page 2 a real change of page.
        // Selecting the page already shown does not count as one.
        home.mViewPagerStatus.setCurrentItem(1);
        RecyclerView list = loadedPage(home, 2);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("a.mp4", text(row(list, 0), R.id.txt_file_name));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.img_favorite).getVisibility());

        FavoriteFragment favorite = (FavoriteFragment) navigate((MainActivity) home.getActivity(), R.id.nav_my_favorite);
        assertEquals(1, favorite.recyclerViewAdapterMovie.getItemCount());
    }

    @Test
    public void folderScreenListsOnlyItsOwnVideos() {
        // Only files directly in the folder belong to it, so sub/b.mp4 and Music/c.mp4 are left
        // out.
        mediaStore(storage("movies/a.mp4"), storage("movies/sub/b.mp4"), storage("Music/c.mp4"));
        VideoListActivity activity = videoList(storage("movies"));
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("a.mp4", text(row(list(activity), 0), R.id.txt_file_name));
        assertEquals("name", activity.getSupportActionBar().getTitle());

        VideoListActivity none = videoList(storage("Empty"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_data_not_found).getVisibility());
    }

    @Test
    public void statusFolderIsReadFromDiskNewestFirst() throws Exception {
        // Times give the order new at 3000000, mid at 2000000, old at 1000000. pic.jpg is the
        // newest file but is not a video, and the upper-case .MP4 still counts.
        file("WhatsApp/Media/.Statuses/old.mp4", 1000000);
        file("WhatsApp/Media/.Statuses/new.MP4", 3000000);
        file("WhatsApp/Media/.Statuses/mid.mp4", 2000000);
        file("WhatsApp/Media/.Statuses/pic.jpg", 4000000);
        RecyclerView list = list(videoList(Utils.folder_path));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("new.MP4", text(row(list, 0), R.id.txt_file_name));
        assertEquals("mid.mp4", text(row(list, 1), R.id.txt_file_name));
        assertEquals("old.mp4", text(row(list, 2), R.id.txt_file_name));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.img_favorite).getVisibility());
    }

    /**
     * Depth-first search that returns the first view of the type, or null. A non-null text is
     * compared through a Button cast, so it suits Button only. With null text, a TextView search
     * can also match a Button, so the first TextView in tree order wins.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tappedVideoPlaysAndPlayerMovesAlongTheList() {
        mediaStore(storage("movies/a.mp4"), storage("movies/b.mp4"), storage("movies/c.mp4"));
        VideoListActivity list = videoList(storage("movies"));
        row(list(list), 1).findViewById(R.id.lyt_video).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("position"));

        // The player is built from the intent the tap started, so it gets the same extras.
        MyPlayerActivity player = Robolectric.buildActivity(MyPlayerActivity.class, intent).setup().get();
        View root = player.findViewById(android.R.id.content);
        VideoView video = find(root, VideoView.class, null);
        assertEquals(storage("movies/b.mp4"), shadowOf(video).getVideoPath());
        find(root, Button.class, "Next").performClick();
        assertEquals(storage("movies/c.mp4"), shadowOf(video).getVideoPath());
        // The first TextView in the player's tree shows the current file name.
        assertEquals("c.mp4", find(root, android.widget.TextView.class, null).getText().toString());
        // The last video stays put on Next and on completion.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(2, player.cnt_position);
        // Three Previous taps from index 2 reach 0, and the third one stays there.
        find(root, Button.class, "Previous").performClick();
        find(root, Button.class, "Previous").performClick();
        find(root, Button.class, "Previous").performClick();
        assertEquals(0, player.cnt_position);
        // Completion at index 0 moves on to b.mp4.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(storage("movies/b.mp4"), shadowOf(video).getVideoPath());
    }

    /** Taps a row; true when the player opened at once, false when it waited for an ad. */
    private static boolean tapOpensDirectly(VideoListActivity activity) {
        row(list(activity), 0).findViewById(R.id.lyt_video).performClick();
        // Present straight after the click means the player opened at once; otherwise the intent
        // must appear after the looper runs. getNextStartedActivity takes the intent off the
        // queue, so each tap is checked on its own.
        boolean direct = shadowOf(activity).getNextStartedActivity() != null;
        shadowOf(Looper.getMainLooper()).idle();
        if (!direct) assertNotNull(shadowOf(activity).getNextStartedActivity());
        return direct;
    }

    @Test
    public void interstitialIsTriedOnFirstAndLastViewTaps() {
        mediaStore(storage("movies/a.mp4"));
        VideoListActivity activity = videoList(storage("movies"));
        // The thresholds are set after the screen is built. Over six taps with first_view 2 and
        // last_view 4, the 2nd, 4th and 6th wait for an ad, and cnt_ads ends at 2.
        Utils.first_view = 2;
        Utils.last_view = 4;
        boolean[] expected = {true, false, true, false, true, false};
        for (boolean direct : expected) assertEquals(direct, tapOpensDirectly(activity));
        assertEquals(2, Utils.cnt_ads);
    }

    @Test
    public void bothAlternatesNetworksAndFailedFbFallsBack() {
        mediaStore(storage("movies/a.mp4"));
        VideoListActivity activity = videoList(storage("movies"));
        // With "Both" and thresholds 1 and 2, the first tap waits with a progress dialog and turns
        // is_fb_interstitial off. The second tap waits with no dialog and turns it on again.
        Utils.ad_type_full = "Both";
        Utils.first_view = 1;
        Utils.last_view = 2;
        // Clearing the latest dialog makes each dialog check see only the tap that follows.
        ShadowDialog.reset();
        assertFalse(tapOpensDirectly(activity));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(Utils.is_fb_interstitial);
        ShadowDialog.reset();
        assertFalse(tapOpensDirectly(activity));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Utils.is_fb_interstitial);

        // A failed FB ad with no StartApp option goes straight to the player.
        Utils.ad_type_full = "FB";
        Utils.ad_type_full_option = "";
        assertFalse(tapOpensDirectly(activity));
    }

    @Test
    public void starTogglesFavoriteRow() {
        mediaStore(storage("movies/a.mp4"));
        // Each tap flips both the tag and the table row for this file.
        View star = row(list(videoList(storage("movies"))), 0).findViewById(R.id.img_favorite);
        star.performClick();
        assertEquals("1", star.getTag());
        assertEquals(List.of(storage("movies/a.mp4")), favorites());
        star.performClick();
        assertEquals("0", star.getTag());
        assertTrue(favorites().isEmpty());
    }

    /**
     * Clicks the positive button of the latest alert dialog, then runs the main looper so that
     * work posted by that click finishes before the asserts.
     */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowMenuSharesAndDeletes() throws Exception {
        // file writes its relative path as content, which is what the shared stream is read back
        // as. gone.mp4 has a MediaStore row but no file.
        File a = file("movies/a.mp4", 1000);
        mediaStore(a.getAbsolutePath(), storage("movies/gone.mp4"));
        VideoListActivity activity = videoList(storage("movies"));
        PopupMenu popup = openMenu(row(list(activity), 0));
        // Ordinary folders offer delete but not download.
        assertTrue(popup.getMenu().findItem(R.id.action_delete).isVisible());
        assertFalse(popup.getMenu().findItem(R.id.action_download).isVisible());

        choose(popup, R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The receiver reads the file through the app's FileProvider.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("movies/a.mp4", new String(app.getContentResolver().openInputStream(stream).readAllBytes()));

        // A file that is already missing leaves its row.
        choose(openMenu(row(list(activity), 1)), R.id.action_delete);
        confirm();
        assertEquals(2, list(activity).getAdapter().getItemCount());

        choose(openMenu(row(list(activity), 0)), R.id.action_delete);
        confirm();
        assertFalse(a.exists());
        // Deleting a.mp4 removes the file and its row, leaving gone.mp4 at row 0.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("File was Deleted", ShadowToast.getTextOfLatestToast());
        // The remaining row now plays its own file.
        row(list(activity), 0).findViewById(R.id.lyt_video).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The played path is the entry of video_path at the sent position, which must now be
        // gone.mp4.
        assertEquals(storage("movies/gone.mp4"), play.getStringArrayListExtra("video_path").get(Integer.parseInt(play.getStringExtra("position"))));
    }

    @Test
    public void statusDownloadCopiesOnceAndNeedsWritePermission() throws Exception {
        File status = file("WhatsApp/Media/.Statuses/s.mp4", 1000);
        VideoListActivity activity = videoList(Utils.folder_path);
        PopupMenu popup = openMenu(row(list(activity), 0));
        // Status rows offer download but not delete.
        assertFalse(popup.getMenu().findItem(R.id.action_delete).isVisible());
        choose(popup, R.id.action_download);
        File saved = new File(Utils.folder_saved_path, "s.mp4");
        // The copy in the saved folder has the length of the status file.
        assertEquals(status.length(), saved.length());
        assertEquals("Video saved successfully in your storage.", ShadowToast.getTextOfLatestToast());
        choose(popup, R.id.action_download);
        assertEquals("File already saved", ShadowToast.getTextOfLatestToast());

        // A status that is gone by the time of the download is not reported as saved.
        saved.delete();
        status.delete();
        choose(popup, R.id.action_download);
        assertFalse(saved.exists());
        assertEquals("Unable to save the file.", ShadowToast.getTextOfLatestToast());

        // With write access denied, download makes no copy and shows the permission text.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(popup, R.id.action_download);
        assertFalse(saved.exists());
        assertEquals(app.getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderListScreenAsksPermissionAndRescansOnRefresh() {
        // Read access is denied before the screen is built, so it shows the permission toast and
        // makes no adapter.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        mediaStore(storage("movies/a.mp4"));
        ActivityController<FolderListActivity> controller = Robolectric.buildActivity(FolderListActivity.class).setup();
        FolderListActivity activity = controller.get();
        assertEquals(app.getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(activity.recyclerViewAdapter);

        grantStorage();
        // Delivers a granted result to the callback directly, as the system would after the
        // prompt.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals("movies", text(row(list, 0), R.id.txt_folder_name));

        mediaStore(storage("movies/a.mp4"), storage("Anime/b.mkv.mp4"));
        // A plain pause and resume keeps the old list of one folder. Only with refresh set does
        // the screen rescan, and it then clears the flag.
        controller.pause().resume();
        assertEquals(1, activity.recyclerViewAdapter.getItemCount());
        FolderListActivity.refresh = true;
        controller.pause().resume();
        assertFalse(FolderListActivity.refresh);
        assertEquals("Anime", text(row(list, 0), R.id.txt_folder_name));

        // With the rows emptied and refresh set, the no-data text is left showing.
        mediaStore();
        FolderListActivity.refresh = true;
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_data).getVisibility());
    }
}
