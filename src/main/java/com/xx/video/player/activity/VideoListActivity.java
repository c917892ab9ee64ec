/*
 * Shows the videos of one folder, named by the launching Intent, as a single-column list and marks
 * those whose path is stored in the FavoriteVideo table. onCreate applies a saved theme color,
 * loads favorite paths from SQLite, sets up the ad views, then starts one of two AsyncTasks.
 * HideVideoData is used when the folder equals Utils.folder_path and lists that directory
 * directly; VideoData is used otherwise and scans the MediaStore. Each task fills dataList and
 * video_path on a background thread through the activity's fields, then on the UI thread hands
 * them to a VideoDataAdapter and toggles the empty-state text. Favorites are loaded first because
 * both loaders test paths against VIDEO_ID_Array.
 */
package com.xx.video.player.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.video.player.R;
import com.xx.video.player.adapters.VideoDataAdapter;
import com.xx.video.player.dataModel.VideoGalleryData;
import com.xx.video.player.helpers.SQLiteHelper;
import com.xx.video.player.helpers.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VideoListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView txtDataNotFound;
    private LinearLayout lytAdView1, lytAdView2;
    public VideoDataAdapter recyclerViewAdapter;
    public List<VideoGalleryData> dataList;
    public String folder_name, folder_path, total_video;

    /**
     * Parallel to dataList: entry i is the absolute path of dataList item i. Each loader replaces
     * both lists together, and both are passed to the adapter.
     */
    public ArrayList<String> video_path = new ArrayList<>();
    /**
     * Holds the most recent directory listing made by getAllShownVideos, sorted newest first.
     */
    public File[] files;

    public SQLiteHelper sqLiteHelper;
    public Cursor cursor;
    public SQLiteDatabase sqLiteDatabase;
    /**
     * Holds the video_url values read from FavoriteVideo; a video is a favorite only when one of
     * these strings equals its absolute path exactly.
     */
    public ArrayList<String> VIDEO_ID_Array;

    /**
     * Reads lytAdView1 and lytAdView2, so it must run after findViews has assigned them.
     */
    private void InternetConnection() {

        if (Utils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            lytAdView1.setVisibility(View.GONE);
            lytAdView2.setVisibility(View.GONE);
        } else {
            Utils.viewBannerAds(this, lytAdView1, lytAdView2);
            Utils.viewInterstitialAds(this);
        }

    }

    /**
     * Rebuilds VIDEO_ID_Array from every row of FavoriteVideo. An empty table leaves the list
     * empty, because moveToFirst returns false and the loop body never runs.
     */
    private void ShowSQLiteDBdata() {
        VIDEO_ID_Array = new ArrayList<String>();
        sqLiteHelper = new SQLiteHelper(this);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM FavoriteVideo", null);
        VIDEO_ID_Array.clear();
        if (cursor.moveToFirst()) {
            do {
                VIDEO_ID_Array.add(cursor.getString(cursor.getColumnIndex("video_url")));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.my_recycler_view);
        txtDataNotFound = findViewById(R.id.txt_data_not_found);
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
    }

    /**
     * Queries the external video collection for each file's path and display name, walks every
     * row, and builds dataList and video_path from the rows that pass both filters below.
     */
    private ArrayList<VideoGalleryData> getAllMedia() {
        dataList = new ArrayList<>();
        video_path = new ArrayList<>();
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            cursor.moveToFirst();
            do {
                // A row is kept when its path contains one of these extensions in all-lower or
                // all-upper case, so "/x/a.Mp4" is skipped. Because contains is used, the text may
                // appear anywhere in the path, not only at its end.
                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".MP4")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".mp4")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".M4V")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".m4v")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".M4P")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".m4p")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".AVI")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".avi")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".WMV")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".wmv")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".MPEG")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".mpeg")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".SWF")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".swf")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".MOV")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".mov")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".MPG")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".mpg")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".FLV")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)).contains(".flv")) {

                    String absolutePathOfVideo = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                    String name = absolutePathOfVideo.substring(absolutePathOfVideo.lastIndexOf("/") + 1);
                    // For "/sdcard/Movies/a.mp4", name is "a.mp4" and folder is "/sdcard/Movies".
                    // replace removes every occurrence of "/"+name, not only the last one.
                    String folder = absolutePathOfVideo.replace("/" + name, "");

                    // Only files directly inside folder_path are kept: a file in a subfolder
                    // yields a longer folder string, so the equality fails.
                    if (folder_path.equals(folder)) {
                        VideoGalleryData videoGalleryData = new VideoGalleryData();
                        videoGalleryData.setFilename(name);
                        videoGalleryData.setPath(absolutePathOfVideo);
                        videoGalleryData.setDuration(null);

                        if (VIDEO_ID_Array.contains(absolutePathOfVideo)) {
                            videoGalleryData.setIs_favorite(true);
                        } else {
                            videoGalleryData.setIs_favorite(false);
                        }

                        dataList.add(videoGalleryData);
                        video_path.add(absolutePathOfVideo);
                    }

                }
            } while (cursor.moveToNext());

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (ArrayList<VideoGalleryData>) dataList;
    }

    /**
     * Orders File objects newest first by lastModified and returns 0 for equal times. Comparing
     * with < and > instead of subtracting keeps two long timestamps from overflowing the int
     * result.
     */
    public static class Sorting implements Comparator<File> {
        public int compare(File file1, File file2) {
            if (file1.lastModified() > file2.lastModified()) {
                return -1;
            } else if (file1.lastModified() < file2.lastModified()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Lists only the direct entries of folder_path, sorts them newest first with Sorting, and
     * keeps names ending in ".mp4" or ".MP4". Favorite flags come from VIDEO_ID_Array, as in
     * getAllMedia.
     */
    private ArrayList<VideoGalleryData> getAllShownVideos() {
        dataList = new ArrayList<>();
        video_path = new ArrayList<>();
        files = new File(folder_path).listFiles();


        if (files != null) {
            Arrays.sort(files, new Sorting());
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.getName().endsWith(".mp4") || file.getName().endsWith(".MP4")) {
                    VideoGalleryData videoGalleryData = new VideoGalleryData();
                    videoGalleryData.setFilename(file.getName());
                    videoGalleryData.setPath(file.getAbsolutePath());
                    videoGalleryData.setDuration(null);

                    if (VIDEO_ID_Array.contains(file.getAbsolutePath())) {
                        videoGalleryData.setIs_favorite(true);
                    } else {
                        videoGalleryData.setIs_favorite(false);
                    }

                    dataList.add(videoGalleryData);
                    video_path.add(file.getAbsolutePath());
                }
            }

            return (ArrayList<VideoGalleryData>) dataList;

        }
        // listFiles returns null when folder_path is not a readable directory. The method then
        // returns null while dataList is still the new empty list, so onPostExecute shows the
        // not-found text.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        findViews();

        // 0 is the default when no theme color was saved, and it means the layout's own colors are
        // kept.
        int color = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("theme_color", 0);

        // setStatusBarColor exists only from Lollipop on, so older devices keep the default bar
        // color.
        if (color != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Utils.darkenColor(color));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            lytAdView1.setBackgroundColor(color);
            lytAdView2.setBackgroundColor(color);
        }

        // Must come before the loaders started below, since both read VIDEO_ID_Array.
        ShowSQLiteDBdata();

        InternetConnection();

        final Intent intent = getIntent();
        folder_name = intent.getStringExtra("folder_name");
        folder_path = intent.getStringExtra("folder_path");
        total_video = intent.getStringExtra("total_video");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(folder_name);
        }

        // Check Folder
        if (folder_path.equals(Utils.folder_path)) {
            // The Utils.folder_path folder gets a direct directory listing and the "Status"
            // adapter tag; any other folder goes through the MediaStore scan with an empty tag.
            new HideVideoData(VideoListActivity.this).execute();
        } else {
            new VideoData(VideoListActivity.this).execute();
        }

    }

    /**
     * Runs getAllMedia off the UI thread behind a progress dialog, then binds the result on the UI
     * thread in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public class VideoData extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {
        public Activity appContext;
        public ProgressDialog pDialog;

        public VideoData(Activity appContext) {
            this.appContext = appContext;
        }

        @Override
        public void onPreExecute() {
            pDialog = new ProgressDialog(appContext);
            pDialog.setMessage("Please Wait...");
            pDialog.show();
            // Once this is set, the back key cannot dismiss the dialog, so it stays up until
            // onPostExecute.
            pDialog.setCancelable(false);
        }

        @Override
        public ArrayList<VideoGalleryData> doInBackground(Void... args) {

            // getAllMedia writes the activity's dataList and video_path fields; onPostExecute
            // reads them only after this call returns.
            return getAllMedia();
        }

        @Override
        public void onPostExecute(ArrayList<VideoGalleryData> list) {

            recyclerView.setLayoutManager(new GridLayoutManager(VideoListActivity.this, 1));
            recyclerViewAdapter = new VideoDataAdapter(VideoListActivity.this, list, video_path, "");
            recyclerView.setAdapter(recyclerViewAdapter);

            // Tests the dataList field rather than the list argument; here both refer to the same
            // list.
            if (dataList != null && dataList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtDataNotFound.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtDataNotFound.setVisibility(View.VISIBLE);
            }

            // Dismisses the dialog once the list is bound and drops the reference to it.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }

    /**
     * Follows the same flow as VideoData, but loads through getAllShownVideos and tags the adapter
     * "Status". Its result list is null when the folder cannot be listed.
     */
    @SuppressLint("StaticFieldLeak")
    public class HideVideoData extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {

        public Activity appContext;
        public ProgressDialog pDialog;

        public HideVideoData(Activity appContext) {
            this.appContext = appContext;
        }

        @Override
        public void onPreExecute() {
            pDialog = new ProgressDialog(appContext);
            pDialog.setMessage("Please Wait...");
            pDialog.show();
            pDialog.setCancelable(false);
        }

        @Override
        public ArrayList<VideoGalleryData> doInBackground(Void... args) {

            return getAllShownVideos();
        }

        @Override
        public void onPostExecute(ArrayList<VideoGalleryData> list) {

            recyclerView.setLayoutManager(new GridLayoutManager(VideoListActivity.this, 1));
            // list is null when getAllShownVideos could not list the folder; video_path is then
            // the new empty list.
            recyclerViewAdapter = new VideoDataAdapter(VideoListActivity.this, list, video_path, "Status");
            recyclerView.setAdapter(recyclerViewAdapter);

            if (dataList != null && dataList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtDataNotFound.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtDataNotFound.setVisibility(View.VISIBLE);
            }

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
