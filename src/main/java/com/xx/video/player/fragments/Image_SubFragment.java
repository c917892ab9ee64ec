/*
 * Lists images for one pager page, choosing the source by the position set through setTags.
 * Position 0 lists jpg and png files in Utils.folder_path, newest first; position 1 first loads
 * favorite video_url values from the FavoriteVideo table, then scans MediaStore's external video
 * entries for jpg or png paths whose parent folder is Utils.folder_saved_path and marks the
 * favorites. Each load runs in an AsyncTask whose background step rebuilds the shared fields
 * dataListVideo and video_path; its main-thread step hands both to an ImageDataAdapter in a
 * two-column grid, shows the no-data text when nothing was found, and closes the progress dialog.
 */
package com.xx.video.player.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.video.player.R;
import com.xx.video.player.adapters.ImageDataAdapter;
import com.xx.video.player.dataModel.VideoGalleryData;
import com.xx.video.player.helpers.SQLiteHelper;
import com.xx.video.player.helpers.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Image_SubFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView txtNoData;
    /**
     * Set through setTags and read by getTags and updateViewStatus; it stays 0 until setTags is
     * called.
     */
    public int position;
    /**
     * Records the last value given to updateViewStatus; the code shown only writes it.
     */
    public String current_value = "";
    public View view;
    public File[] files;
    public ImageDataAdapter recyclerViewAdapter;
    /**
     * Rebuilt by each load on the background thread and read by onPostExecute on the main thread,
     * so only one load should run at a time.
     */
    public List<VideoGalleryData> dataListVideo;
    /**
     * Parallel to dataListVideo: entry i is the absolute path of dataListVideo entry i.
     */
    public ArrayList<String> video_path = new ArrayList<>();
    public SQLiteDatabase sqLiteDatabase;
    public SQLiteHelper sqLiteHelper;
    /**
     * Holds the video_url of every favorite row; getAllVideo checks paths against it, so
     * ShowSQLiteDBdata must run before that scan.
     */
    public ArrayList<String> VIDEO_ID_Array;
    public Cursor cursor;

    /**
     * Builds a fresh list of every video_url in the FavoriteVideo table; an empty table leaves the
     * list empty, so no entry is marked as a favorite.
     */
    private void ShowSQLiteDBdata() {

        VIDEO_ID_Array = new ArrayList<>();

        sqLiteHelper = new SQLiteHelper(getActivity());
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

    /**
     * Needs the view inflated in onCreateView, so it must not run earlier.
     */
    private void findViews() {
        recyclerView = view.findViewById(R.id.recycler_view);
        txtNoData = view.findViewById(R.id.txt_no_data);
    }

    public int getTags() {
        return position;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and binds views; loading starts later, when updateViewStatus is called.
        view = inflater.inflate(R.layout.fragment_main, container, false);
        findViews();
        return view;
    }

    /**
     * Orders files newest first by last-modified time; a file modified at 200 sorts before one
     * modified at 100, and equal times compare as 0.
     */
    public class Sorting implements Comparator<File> {

        @Override
        public int compare(File file1, File file2) {
            if (file1.lastModified() > file2.lastModified()) {
                return -1;
            }
            if (file1.lastModified() < file2.lastModified()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Scans a single directory without descending into subfolders, and returns the filled list, or
     * null when the directory cannot be listed.
     */
    private ArrayList<VideoGalleryData> getAllShownVideos() {

        dataListVideo = new ArrayList<VideoGalleryData>();
        video_path = new ArrayList<String>();

        // listFiles returns null when the path is not a directory or cannot be read, which leads
        // to the null return below.
        files = new File(Utils.folder_path).listFiles();

        if (files != null) {

            // Sorting before filtering keeps the kept images in newest-first order.
            Arrays.sort(files, new Sorting());

            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // The suffix check is case-exact for the four forms listed, so a name ending in
                // ".Jpg" or ".jpeg" is skipped.
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG") || file.getName().endsWith(".png") || file.getName().endsWith(".PNG")) {

                    VideoGalleryData imageData = new VideoGalleryData();
                    imageData.setFilename(file.getName());
                    imageData.setPath(file.getAbsolutePath());
                    // Images have no duration, so it is null rather than the empty default.
                    imageData.setDuration(null);
                    dataListVideo.add(imageData);

                    video_path.add(file.getAbsolutePath());
                }
            }
            return (ArrayList<VideoGalleryData>) dataListVideo;
        }
        return null;
    }

    @SuppressLint("StaticFieldLeak")
    public class HideVideoData extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {

        public ProgressDialog pDialog;
        public Activity appContext;

        public HideVideoData(Activity activity) {
            appContext = activity;
        }

        @Override
        public void onPreExecute() {
            pDialog = new ProgressDialog(appContext);
            pDialog.setMessage("Please Wait...");
            pDialog.show();
            pDialog.setCancelable(false);
        }

        @Override
        public ArrayList<VideoGalleryData> doInBackground(Void... voids) {
            return getAllShownVideos();
        }

        @Override
        public void onPostExecute(ArrayList<VideoGalleryData> result) {

            // Two columns per row; the adapter receives the result with its parallel path list and
            // the mode "Status".
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            recyclerViewAdapter = new ImageDataAdapter(getActivity(), result, video_path, "Status");
            recyclerView.setAdapter(recyclerViewAdapter);

            // Checks dataListVideo rather than result. When getAllShownVideos returned null,
            // dataListVideo is still the empty list created on entry, so the no-data text is
            // shown.
            if (dataListVideo == null || dataListVideo.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
            }
            if (pDialog != null) {
                pDialog.dismiss();
                // Dropping the reference after dismissing means the dialog cannot be dismissed a
                // second time.
                pDialog = null;
            }
        }
    }

    /**
     * Runs getAllVideo off the main thread; it reads VIDEO_ID_Array, so updateViewStatus loads
     * that first.
     */
    public class VideoData extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {

        private ProgressDialog pDialog;
        private Activity appContext;

        public VideoData(Activity activity) {
            appContext = activity;
        }

        @Override
        public void onPreExecute() {

            pDialog = new ProgressDialog(appContext);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public ArrayList<VideoGalleryData> doInBackground(Void... voids) {
            return getAllVideo();
        }

        @Override
        public void onPostExecute(ArrayList<VideoGalleryData> result) {

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // Same grid as the position 0 load, but the adapter mode is the empty string.
            recyclerViewAdapter = new ImageDataAdapter(getActivity(), result, video_path, "");
            recyclerView.setAdapter(recyclerViewAdapter);

            // getAllVideo always returns dataListVideo, so here result and dataListVideo are the
            // same list.
            if (dataListVideo == null || dataListVideo.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
            }
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }

    /**
     * Keeps MediaStore video rows whose DATA path contains .jpg, .JPG, .png or .PNG anywhere and
     * whose parent folder is Utils.folder_saved_path. Each kept row gets its file name, full path
     * and a favorite flag.
     */
    private ArrayList<VideoGalleryData> getAllVideo() {

        dataListVideo = new ArrayList<VideoGalleryData>();
        video_path = new ArrayList<String>();

        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        // No selection or sort order is given, so rows come in MediaStore's default order and the
        // filtering happens in the loop below.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        try {
            // With an empty cursor the first getString throws; with a null cursor moveToFirst
            // does. Either way the catch below ends the scan with an empty list.
            cursor.moveToFirst();
            do {
                // contains rather than endsWith, so ".jpg" anywhere in the path matches, including
                // inside a folder name.
                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".JPG") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".jpg") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".PNG") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".png")) {

                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // Text after the last slash; for a path with no slash, lastIndexOf gives -1
                    // and the whole path becomes the filename.
                    String filename = path.substring(path.lastIndexOf("/") + 1);
                    // Derives the parent folder. For /a/b/c.jpg, filename is c.jpg and parentPath
                    // becomes /a/b, which must equal Utils.folder_saved_path exactly.
                    String parentPath = path.replace("/" + filename, "");

                    if (Utils.folder_saved_path.equals(parentPath)) {

                        VideoGalleryData movieData = new VideoGalleryData();
                        movieData.setFilename(filename);
                        movieData.setPath(path);

                        // Matching is by exact full path against the favorite video_url values.
                        if (VIDEO_ID_Array.contains(path)) {
                            movieData.setIs_favorite(true);
                        } else {
                            movieData.setIs_favorite(false);
                        }

                        dataListVideo.add(movieData);
                        video_path.add(path);
                    }

                }

            } while (cursor.moveToNext());

            cursor.close();

        } catch (Exception e) {
            // An exception stops the scan but keeps the entries added so far, and those are still
            // returned.
            e.printStackTrace();
        }

        return (ArrayList<VideoGalleryData>) dataListVideo;
    }

    /**
     * Must be called before updateViewStatus, since that method chooses its load by this value.
     */
    public void setTags(int position) {
        this.position = position;
    }

    /**
     * Only positions 0 and 1 load anything; other positions just record value in current_value.
     * Both loads need Utils.checkPermission, and without it only a toast is shown and the list is
     * left as it was. Each load runs asynchronously and replaces the adapter when it finishes.
     */
    public void updateViewStatus(String value) {
        current_value = value;
        if (position == 0) {

            if (Utils.checkPermission(getActivity())) {

                new HideVideoData(getActivity()).execute();

            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }

        } else if (position == 1) {

            ShowSQLiteDBdata();

            if (Utils.checkPermission(getActivity())) {

                new VideoData(getActivity()).execute();

            } else {

                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }
}
