package com.xx.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;
import com.xx.video.player.activity.FolderListActivity;
import com.xx.video.player.activity.MainActivity;
import com.xx.video.player.helpers.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Data and host set-up shared by the tests: storage, MediaStore rows, the config server. */
public final class TestSupport {

    /** Paths that the test MediaStore provider returns in its _data column. */
    public static final List<String> mediaPaths = new ArrayList<>();

    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME});
            for (String path : mediaPaths) cursor.addRow(new Object[]{path, new File(path).getName()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Puts the static state that the app keeps between screens back to its start values. */
    public static void reset() {
        Utils.response = null;
        Utils.share_app_url = "";
        Utils.ad_type_full = Utils.ad_type_banner = Utils.ad_type_full_option = "StartApp";
        Utils.first_view = 2;
        Utils.last_view = 5;
        Utils.cnt_ads = 0;
        Utils.is_fb_interstitial = true;
        Utils.folder_path = storage("WhatsApp/Media/.Statuses");
        Utils.folder_saved_path = storage("VideoPlayer/Status");
        FolderListActivity.refresh = false;
        mediaStore();
        // FileProvider keeps the roots it read, and each test has its own storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    public static void mediaStore(String... paths) {
        mediaPaths.clear();
        for (String path : paths) mediaPaths.add(path);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void offline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** A file under external storage, created with the given content and modification time. */
    public static File file(String relative, long lastModified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(relative.getBytes(StandardCharsets.UTF_8));
        }
        file.setLastModified(lastModified);
        return file;
    }

    /** Lays the list out so that its rows exist, and returns the row at that position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the page's list has its adapter, and returns the list. */
    public static RecyclerView loaded(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps the row's menu button and returns the popup that it opens. */
    public static PopupMenu openMenu(View row) {
        row.findViewById(R.id.img_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    public static void choose(PopupMenu popup, int id) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static String storage(String relative) {
        return new File(Environment.getExternalStorageDirectory(), relative).getAbsolutePath();
    }

    /** Runs the main looper (and background work posting to it) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A config server on 127.0.0.1 that answers every request with the given status and body. */
    public static class ConfigServer implements AutoCloseable {
        public final HttpServer server;
        public final List<String> bodies = new ArrayList<>();

        public ConfigServer(int status, String body) throws IOException {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                synchronized (bodies) {
                    bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/config.php";
        }

        public int count() {
            synchronized (bodies) { return bodies.size(); }
        }

        @Override public void close() { server.stop(0); }
    }

    /** Picks a drawer item, as a tap on it does, and returns what then stands in the frame. */
    public static Fragment navigate(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Builds MainActivity as the launcher does, with its config url pointed at the server. */
    public static ActivityController<MainActivity> startMain(ConfigServer server) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.get().url = server.url();
        return controller.setup();
    }
}
