/*
 * Lists videos for one page of a two-page pager and shows them in a single-column grid. The pager
 * sets the page index through setTags, and updateViewStatus uses it to pick the source. Index 0
 * runs HideVideoData, which scans Utils.folder_path for .mp4 files, newest first. Index 1 first
 * loads favourite paths from the FavoriteVideo table, then runs VideoData, which asks MediaStore
 * for videos whose parent folder is Utils.folder_saved_path and flags the favourites. Each task
 * builds dataListVideo and the matching video_path list on a background thread, then on the UI
 * thread hands both to a new VideoDataAdapter and switches between the list and the no-data text.
 * onCreateView must run before updateViewStatus, because the tasks use the views it finds.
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
import com.xx.video.player.adapters.VideoDataAdapter;
import com.xx.video.player.dataModel.VideoGalleryData;
import com.xx.video.player.helpers.SQLiteHelper;
import com.xx.video.player.helpers.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Video_SubFragment extends Fragment {

    /**
     * Items from the last scan. Each scan replaces this with a new list, and the post-execute step
     * checks this field, not the task result, to choose between the list and the empty view.
     */
    public List<VideoGalleryData> dataListVideo;
    public VideoDataAdapter recyclerViewAdapter;
    /**
     * Absolute paths in the same order as dataListVideo, so index i here matches item i there. It
     * is passed to the adapter alongside the items.
     */
    public ArrayList<String> video_path = new ArrayList<String>();
    /**
     * Directory listing from the last folder scan, sorted newest first. It is null when the folder
     * can't be listed.
     */
    public File[] files;
    private RecyclerView recyclerView;
    /**
     * Tab title last passed to updateViewStatus.
     */
    public String current_value = "";

    public View view;
    /**
     * Page index given through setTags. updateViewStatus acts only for 0 and 1; any other value
     * makes it do nothing.
     */
    public int position;
    private TextView txtNoData;

    public SQLiteHelper sqLiteHelper;
    public SQLiteDatabase sqLiteDatabase;
    public Cursor cursor;

    /**
     * Paths of favourite videos, read from FavoriteVideo.video_url. getAllVideo flags an item as a
     * favourite when its path is in this list, so the list must be filled before that scan runs.
     */
    public ArrayList<String> VIDEO_ID_Array;

    // Sets the page position this fragment is shown at
    public void setTags(int position) {
        this.position = position;
    }

    // Returns the page position this fragment is shown at
    public int getTags() {
        return position;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);

        findViews();

        return view;
    }

    /**
     * Loads this page's content when the host pager makes it current. Without storage permission,
     * only a long toast is shown and no task starts, but the network check still runs in both
     * cases.
     */
    public void updateViewStatus(String value) {
        this.current_value = value;
        if (position == 0) {
            if(Utils.checkPermission(getActivity())) {
                new HideVideoData(getActivity()).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
            InternetConnection();
        } else if (position == 1) {
            // Runs on the UI thread before the task starts, so the favourite list is ready when
            // getAllVideo reads it in the background.
            ShowSQLiteDBdata();
            if(Utils.checkPermission(getActivity())) {
                new VideoData(getActivity()).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
            InternetConnection();
        }
    }

    private void InternetConnection() {
        if (Utils.isNetworkConnected(getActivity())) { // Check internet network connection
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects the video_url of every FavoriteVideo row into a fresh VIDEO_ID_Array. For an empty
     * table, moveToFirst returns false, the loop is skipped and the list stays empty.
     */
    private void ShowSQLiteDBdata() {
        VIDEO_ID_Array = new ArrayList<String>();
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

    private void findViews() {
        recyclerView = view.findViewById(R.id.recycler_view);
        txtNoData = view.findViewById(R.id.txt_no_data);
    }

    /**
     * Builds page 0's list from Utils.folder_path, newest first. Only the exact suffixes .mp4 and
     * .MP4 pass, so a name such as clip.Mp4 is skipped. It returns null when listFiles gives null,
     * as it does for a missing folder.
     */
    private ArrayList<VideoGalleryData> getAllShownVideos() {
        dataListVideo = new ArrayList<>();
        video_path = new ArrayList<String>();

        File directory = new File(Utils.folder_path);
        files = directory.listFiles();
        if (files!=null) {
            Arrays.sort(files, new Sorting());
        }
        if (files == null) {
            return null;
        }
        for (int video_count = 0; video_count < files.length; video_count++) {
            File file = files[video_count];
            if(file.getName().endsWith(".mp4") || file.getName().endsWith(".MP4")) {

                VideoGalleryData mVideo_data = new VideoGalleryData();
                mVideo_data.setFilename(file.getName());
                mVideo_data.setPath(file.getAbsolutePath());

                // No length is read from the file; the duration stays null.
                mVideo_data.setDuration(null);
                dataListVideo.add(mVideo_data);
                video_path.add(file.getAbsolutePath());
            }
        }
        return (ArrayList<VideoGalleryData>) dataListVideo;
    }

    /**
     * Orders files by lastModified, newest first. With times 200 and 100, compare returns -1, so
     * the file at 200 comes first. Equal times return 0, and Arrays.sort, being stable for
     * objects, keeps their listing order.
     */
    public class Sorting implements Comparator<File>
    {
        @Override
        public int compare(File file1, File file2) {
            if(file1.lastModified() > file2.lastModified())
                return -1;
            else if(file1.lastModified() < file2.lastModified())
                return +1;
            else
                return 0;
        }
    }

    /**
     * Builds page 1's list from MediaStore's external video table, reading only the DATA path
     * column and DISPLAY_NAME, with no filter and the provider's default order. VIDEO_ID_Array
     * must already be set by ShowSQLiteDBdata.
     */
    private ArrayList<VideoGalleryData> getAllVideo() {

        dataListVideo = new ArrayList<>();
        video_path = new ArrayList<String>();
        String path;
        // Compared as an exact string with each file's parent folder. To match, it must name the
        // folder without a trailing slash, as in /x/y.
        String folder = Utils.folder_saved_path;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        final Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        // An empty or null cursor makes the first read throw, and the catch then returns the empty
        // list. An exception partway through returns the items collected before it.
        try {
            cursor.moveToFirst();
            do {
                // The test uses contains, so a listed extension anywhere in the path passes, not
                // only at its end.
                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MP4") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mp4") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".M4V") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".m4v") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".M4P") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".m4p") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".AVI") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".avi") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".WMV") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".wmv") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MPEG") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mpeg") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".SWF") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".swf") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MOV") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mov") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MPG") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mpg") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".FLV") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".flv")) {
                    // Only files with a known video extension are taken from the cursor.
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // Example: for "/x/y/clip.mp4", name is "clip.mp4" and parentPath is "/x/y".
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    String parentPath = path.replace("/" + name, "");
                    if (folder.equals(parentPath)) {
                        VideoGalleryData mVideo_data = new VideoGalleryData();
                        mVideo_data.setFilename(name);
                        mVideo_data.setPath(path);
                        // The match is by exact path string, so a stored favourite is flagged only
                        // when its saved path equals this DATA value.
                        if (VIDEO_ID_Array.contains(path)) {
                            mVideo_data.setIs_favorite(true);
                        } else {
                            mVideo_data.setIs_favorite(false);
                        }
                        dataListVideo.add(mVideo_data);
                        video_path.add(path);
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (ArrayList<VideoGalleryData>) dataListVideo;
    }

    /**
     * Task for page 1: shows a wait dialog that can't be cancelled, runs getAllVideo on a
     * background thread, then fills the grid on the UI thread.
     */
    public class VideoData extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {

        public Activity appContext;
        public ProgressDialog pDialog;

        public VideoData(Activity activity) {
            this.appContext = activity;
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

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

            // The adapter gets result together with the video_path built in the same scan, plus an
            // empty mode string, where the page-0 task passes Status.
            recyclerViewAdapter = new VideoDataAdapter(getActivity(), result, video_path, "");
            recyclerView.setAdapter(recyclerViewAdapter);

            // The field is checked here rather than result, so a null result still ends with the
            // no-data text.
            if (dataListVideo != null && dataListVideo.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }

    /**
     * Task for page 0. It follows the same flow as VideoData but scans the folder through
     * getAllShownVideos and gives the adapter the mode string Status.
     */
    @SuppressLint("StaticFieldLeak")
    public class HideVideoData extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {

        public ProgressDialog pDialog;
        public Activity appContext;

        public HideVideoData(Activity activity) {
            this.appContext = activity;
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

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

            recyclerViewAdapter = new VideoDataAdapter(getActivity(), result, video_path, "Status");
            recyclerView.setAdapter(recyclerViewAdapter);

            // getAllShownVideos sets dataListVideo to a new empty list before it can return null,
            // so a missing folder shows the no-data text here.
            if (dataListVideo != null && dataListVideo.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }
}
