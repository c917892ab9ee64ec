/*
 * Robolectric tests of the status screens opened from the navigation drawer and of the full-screen
 * image gallery. Each test writes status files under external storage and MediaStore rows, then
 * opens a screen. It waits with loaded for the screen's list adapter and lays rows out with row to
 * check their text, popup actions and the intents that taps start. The gallery test builds its
 * activity from an intent and feeds hand-made multi-touch events to the zoomable image.
 */
package com.xx.video.player;

import static com.xx.video.player.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xx.video.player.activity.ImageGalleryActivity;
import com.xx.video.player.fragments.WAImageFragment;
import com.xx.video.player.fragments.WAVideoFragment;
import com.xx.video.player.helpers.TouchImageView;
import com.xx.video.player.helpers.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatusAndGalleryTest {

    @Before
    public void setUp() {
        reset();
        grantStorage();
    }

    /**
     * The server answers 200 with an empty JSON object and is closed when this returns. The 250 ms
     * idle runs work posted with a delay on the main looper before the fragment is handed back.
     */
    private static Fragment openFromDrawer(int id) throws Exception {
        try (ConfigServer server = new ConfigServer(200, "{}")) {
            Fragment fragment = navigate(startMain(server).get(), id);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return fragment;
        }
    }


    @Test
    public void statusVideoTabsListStatusesAndSaved() throws Exception {
        // Times order the rows newest first, so new.mp4 at 3000000 comes before old.mp4 at
        // 1000000. pic.jpg is not a video and is left out.
        file("WhatsApp/Media/.Statuses/old.mp4", 1000000);
        file("WhatsApp/Media/.Statuses/new.mp4", 3000000);
        file("WhatsApp/Media/.Statuses/pic.jpg", 2000000);
        // Only kept.mp4, under the saved folder that reset sets, belongs in the Saved tab.
        mediaStore(storage("VideoPlayer/Status/kept.mp4"), storage("movies/other.mp4"));
        WAVideoFragment fragment = (WAVideoFragment) openFromDrawer(R.id.nav_whatsApp_status);
        RecyclerView status = loaded(fragment.getFragment_Status(0));
        assertEquals(2, status.getAdapter().getItemCount());
        assertEquals("new.mp4", text(row(status, 0), R.id.txt_file_name));
        assertEquals("old.mp4", text(row(status, 1), R.id.txt_file_name));

        fragment.mViewPagerStatus.setCurrentItem(1);
        RecyclerView saved = loaded(fragment.getFragment_Status(1));
        assertEquals(1, saved.getAdapter().getItemCount());
        assertEquals("kept.mp4", text(row(saved, 0), R.id.txt_file_name));
    }

    @Test
    public void statusImageTabsShowGridSaveAndOpenGallery() throws Exception {
        // The upper-case b.PNG still counts and c.mp4 does not. b.PNG at 2000000 comes before
        // a.jpg at 1000000, so a.jpg is row 1.
        file("WhatsApp/Media/.Statuses/a.jpg", 1000000);
        file("WhatsApp/Media/.Statuses/b.PNG", 2000000);
        file("WhatsApp/Media/.Statuses/c.mp4", 3000000);
        mediaStore(storage("VideoPlayer/Status/kept.png"), storage("VideoPlayer/Status/clip.mp4"));
        WAImageFragment fragment = (WAImageFragment) openFromDrawer(R.id.nav_downloaded_status);
        RecyclerView status = loaded(fragment.getFragment_Status(0));
        assertEquals(2, ((GridLayoutManager) status.getLayoutManager()).getSpanCount());
        assertEquals(2, status.getAdapter().getItemCount());

        PopupMenu popup = openMenu(row(status, 1));
        assertTrue(popup.getMenu().findItem(R.id.action_download).isVisible());
        choose(popup, R.id.action_download);
        assertTrue(new File(Utils.folder_saved_path, "a.jpg").exists());
        // A second download of the same file only shows a toast.
        choose(popup, R.id.action_download);
        assertEquals("File already saved", ShadowToast.getTextOfLatestToast());
        choose(popup, R.id.action_share);
        Intent share = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // The gallery gets the position as the string "0" and both image paths.
        row(status, 0).findViewById(R.id.lyt_video).performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0", intent.getStringExtra("position"));
        assertEquals(2, intent.getStringArrayListExtra("image_path").size());

        fragment.mViewPagerStatus.setCurrentItem(1);
        RecyclerView saved = loaded(fragment.getFragment_Status(1));
        assertEquals(1, saved.getAdapter().getItemCount());
    }

    /** A touch event whose pointers, with ids from firstId on, lie at y = 100 and the given x. */
    private static MotionEvent touch(int action, int firstId, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids run on from firstId so that a later one-pointer event can keep the id its finger
            // had, as the drag with id 1 does.
            properties[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // Times, meta and button state, device, edge flags, source and flags are 0, and both
        // precisions are 1.
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void galleryPagesFollowTitleAndBackCloses() {
        // The paths need not exist. The title is the file name at the position, which is sent as
        // "1".
        ArrayList<String> paths = new ArrayList<>(List.of("/x/one.jpg", "/x/two.png", "/x/three.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)
                .putStringArrayListExtra("image_path", paths).putExtra("position", "1");
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.txt_title);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals("two.png", title.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        TouchImageView image = pager.getChildAt(0).findViewById(R.id.large_img);
        // Pinch from a 176 px gap to 304 px, lift the first finger, then drag the other by 5 px.
        image.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100));
        // Index 1 in the action's index bits marks the finger at x 276 as the one going down, a
        // gap of 176 px.
        image.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 276));
        // Each move spreads the fingers 32 px on each side, giving 240 px and then 304 px.
        image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 68, 308));
        image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 36, 340));
        // With no index bits, index 0 (id 0) lifts, leaving id 1 at x 340.
        image.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 36, 340));
        // The matrix is read between the pinch and the drag, so the difference holds only the
        // drag.
        float[] before = new float[9], after = new float[9];
        image.getImageMatrix().getValues(before);
        // Moving id 1 from 340 to 345 drags by 5 px, which is the expected MTRANS_X change.
        image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 345));
        image.getImageMatrix().getValues(after);
        assertTrue(before[Matrix.MSCALE_X] > 3.2f);
        assertEquals(before[Matrix.MTRANS_X] + 5, after[Matrix.MTRANS_X], 0.01f);
        pager.setCurrentItem(2);
        assertEquals("three.jpg", title.getText().toString());
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
