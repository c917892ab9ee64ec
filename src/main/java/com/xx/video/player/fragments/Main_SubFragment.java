/*
 * Lists videos in one of three modes chosen by the position set through setTags. Position 0 groups
 * MediaStore video paths into folder rows, position 1 lists every matching video and flags those
 * whose path is saved in the FavoriteVideo table, and position 2 lists the FavoriteVideo rows
 * themselves. updateViewStatus is the entry point and must run after onCreateView, because every
 * mode writes to the RecyclerView and no-data TextView that findViews binds. Mode 1 fills
 * VIDEO_ID_Array before starting the VideoData task, whose background step reads that list to mark
 * favorites.
 */
package com.xx.video.player.fragments;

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
import com.xx.video.player.adapters.FolderDataAdapter;
import com.xx.video.player.adapters.VideoDataAdapter;
import com.xx.video.player.dataModel.FolderData;
import com.xx.video.player.dataModel.VideoGalleryData;
import com.xx.video.player.helpers.SQLiteHelper;
import com.xx.video.player.helpers.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class Main_SubFragment extends Fragment {

    private RecyclerView recyclerView;

    public View view;
    private TextView txtNoData;

    public ArrayList<String> fileList;
    public List<FolderData> dataListFolder;
    public List<VideoGalleryData> dataListVideo;

    /**
     * Holds paths in the same order as dataListVideo, and both lists are handed to
     * VideoDataAdapter together; each load replaces the list object rather than appending.
     */
    public ArrayList<String> video_path = new ArrayList<>();
    /**
     * In mode 1 VIDEO_ID_Array holds the video_url values that getAllVideo matches against, while
     * ShowSQLiteDBdata_2 refills it with name values instead. pathList holds parent folder paths
     * built by getAllMedia.
     */
    public ArrayList<String> VIDEO_ID_Array,pathList;

    public SQLiteHelper sqLiteHelper;
    public SQLiteDatabase sqLiteDatabase;
    public Cursor cursor;

    public String current_value = "";
    /**
     * Selects the mode in updateViewStatus: 0 for folders, 1 for all videos, 2 for favorites. Any
     * other value only stores current_value and loads nothing.
     */
    public int position;

    /**
     * Android recreates fragments through this public no-argument constructor, so position falls
     * back to 0 after recreation unless setTags is called again.
     */
    public Main_SubFragment() {   }

    public int getTags() {
        return position;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching because the fragment manager adds the returned
        // view to container itself.
        view = inflater.inflate(R.layout.fragment_main, container, false);

        // findViews looks up children of view, so it must run after the inflate above.
        findViews();
        return view;
    }

    public void setTags(int pos) {
        this.position = pos;
    }

    /**
     * Runs getAllVideo off the main thread behind a non-cancelable progress dialog, then binds the
     * result to the RecyclerView on the main thread in onPostExecute.
     */
    public class VideoData extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {
        public ProgressDialog pDialog;
        public Activity appContext;

        public VideoData(Activity appContext) {
            this.appContext = appContext;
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
        public void onPostExecute(ArrayList<VideoGalleryData> dataList) {
            // A grid with one column lays the items out as a plain vertical list; the adapter is
            // built with getActivity() rather than appContext.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

            // The empty last argument marks this as the all-videos list, whereas
            // ShowSQLiteDBdata_2 passes "Favorite" for the favorites list.
            VideoDataAdapter videoDataAdapter = new VideoDataAdapter(getActivity(), dataList, video_path, "");
            recyclerView.setAdapter(videoDataAdapter);

            // dataListVideo is the same list object that doInBackground returned, so this test
            // reflects the data just bound.
            if(dataListVideo != null && dataListVideo.size() > 0){
                recyclerView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
            } else{
                recyclerView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }

            // Setting the dialog to null after dismissing it keeps a second call from dismissing
            // it again.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }

    private void InternetConnection() {
        // requireNonNull throws if the fragment is not attached to an activity; otherwise a short
        // toast is shown whenever Utils.isNetworkConnected returns true.
        if (Utils.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the video_url column of every FavoriteVideo row into VIDEO_ID_Array so that
     * getAllVideo can flag favorites by exact path match.
     */
    private void ShowSQLiteDBdata() {

        VIDEO_ID_Array = new ArrayList<>();
        sqLiteHelper = new SQLiteHelper(getActivity());
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM FavoriteVideo", null);

        VIDEO_ID_Array.clear();
        // On an empty table moveToFirst returns false, leaving VIDEO_ID_Array empty, so no video
        // gets flagged.
        if (cursor.moveToFirst()) {
            do {
                VIDEO_ID_Array.add(cursor.getString(cursor.getColumnIndex("video_url")));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Builds the favorites list straight from the FavoriteVideo table and binds it on the calling
     * thread, resetting the shared lists first so that earlier entries never linger.
     */
    private void ShowSQLiteDBdata_2() {
        VIDEO_ID_Array = new ArrayList<>();
        dataListVideo = new ArrayList<>();
        video_path = new ArrayList<>();
        sqLiteHelper = new SQLiteHelper(getActivity());
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM FavoriteVideo", null);
        VIDEO_ID_Array.clear();
        if (cursor.moveToFirst()) {
            do {
                // Unlike ShowSQLiteDBdata, this fills VIDEO_ID_Array with the name column rather
                // than video_url.
                VIDEO_ID_Array.add(cursor.getString(cursor.getColumnIndex("name")));
                VideoGalleryData videoData = new VideoGalleryData();
                videoData.setFilename(cursor.getString(cursor.getColumnIndex("name")));
                videoData.setPath(cursor.getString(cursor.getColumnIndex("video_url")));
                // No duration is read from the table row, so each favorite item carries a null
                // duration.
                videoData.setDuration(null);
                dataListVideo.add(videoData);
                video_path.add(cursor.getString(cursor.getColumnIndex("video_url")));
            } while (cursor.moveToNext());
            cursor.close();

            if(dataListVideo != null && !dataListVideo.isEmpty()){
                txtNoData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

                // The "Favorite" tag tells VideoDataAdapter that this list comes from the
                // favorites table.
                VideoDataAdapter videoDataAdapter = new VideoDataAdapter(getActivity(), dataListVideo, video_path, "Favorite");
                recyclerView.setAdapter(videoDataAdapter);
            } else{
                txtNoData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        } else {
            // An empty table closes the cursor and shows the no-data text without setting any
            // adapter.
            cursor.close();
            txtNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    
    private void findViews() {
        recyclerView = view.findViewById(R.id.recycler_view);
        txtNoData = view.findViewById(R.id.txt_no_data);
    }

    /**
     * Queries MediaStore for video paths, keeps those with a listed extension, derives each file's
     * parent folder, and binds one FolderData row per distinct folder with its file count.
     */
    private void getAllMedia() {

        dataListFolder = new ArrayList<>();
        fileList = new ArrayList<>();
        pathList = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {

            // An empty cursor skips the loop, so the empty list below still shows the no-data text.
            if (cursor.moveToFirst()) do {
                // keep only paths with a known video extension
                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MP4") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mp4")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".M4V") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".m4v")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".M4P") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".m4p")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".AVI") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".avi")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".WMV") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".wmv")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MPEG") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mpeg")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".SWF") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".swf")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MOV") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mov")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MPG") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mpg")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".FLV") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".flv")) {

                    String filename = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    fileList.add(filename);
                    // The parent folder comes from removing "/" plus the last path segment, so
                    // "/storage/emulated/0/DCIM/clip.mp4" yields "/storage/emulated/0/DCIM".
                    String path = filename.replace("/" + filename.substring(filename.lastIndexOf("/") + 1), "");
                    pathList.add(path);
                }
            } while (cursor.moveToNext());

            // Passing the folders through a HashSet removes duplicates, and the case-insensitive
            // sort then gives a stable order, so folders "/s/b" and "/s/A" end up as "/s/A" then
            // "/s/b".
            if (pathList != null && !pathList.isEmpty()) {
                Set<String> stringSet = new HashSet<>();
                stringSet.addAll(pathList);
                pathList.clear();
                pathList.addAll(stringSet);
                Collections.sort(pathList, String::compareToIgnoreCase);
            }

            // For each folder, every file's parent is derived again and compared by equality. With
            // files "/s/A/x.mp4", "/s/A/y.avi" and "/s/b/z.mov", "/s/A" counts 2 and "/s/b" counts
            // 1.
            for (int i = 0; i < pathList.size(); i++) {
                int count = 0;
                for (int j = 0; j < fileList.size(); j++) {
                    String fileName = fileList.get(j).substring(fileList.get(j).lastIndexOf("/") + 1);
                    String filePath = fileList.get(j).replace("/" + fileName, "");
                    if (filePath.equals(pathList.get(i))) {
                        count++;
                    }
                }
                FolderData folderData = new FolderData();
                // The folder id is the folder's index in the sorted list, so ids follow
                // alphabetical order and change when folders are added.
                folderData.setFolder_id(String.valueOf(i));
                // The display name is the last path segment, so "/s/A" is shown as "A".
                folderData.setFolder_name(pathList.get(i).substring(pathList.get(i).lastIndexOf("/") + 1));
                folderData.setFolder_path(pathList.get(i));
                folderData.setFolder_total_file(String.valueOf(count));
                dataListFolder.add(folderData);
            }

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            FolderDataAdapter folderDataAdapter = new FolderDataAdapter(getActivity(), dataListFolder);
            recyclerView.setAdapter(folderDataAdapter);

            if(dataListFolder != null && dataListFolder.size() > 0){
                recyclerView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
            } else{
                recyclerView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }

            cursor.close();
        } catch (Exception e) {
            // Any failure, including a null cursor from the query, is printed and swallowed, and
            // the views stay as they were at the point of failure.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the VideoData background thread and returns dataListVideo, building each item's
     * favorite flag from VIDEO_ID_Array, which ShowSQLiteDBdata must fill beforehand.
     */
    private ArrayList<VideoGalleryData> getAllVideo() {
        dataListVideo = new ArrayList<>();
        video_path = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            // The result of moveToFirst is ignored, so on an empty cursor the first getString
            // throws and the catch below leaves dataListVideo empty.
            cursor.moveToFirst();
            do {
                // keep only paths with a known video extension
                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MP4") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mp4")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".M4V") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".m4v")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".M4P") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".m4p")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".AVI") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".avi")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".WMV") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".wmv")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MPEG") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mpeg")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".SWF") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".swf")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MOV") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mov")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MPG") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mpg")
                        || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".FLV") || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".flv")) {
                    String filepath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
                    VideoGalleryData videoData = new VideoGalleryData();
                    videoData.setFilename(filename);
                    videoData.setPath(filepath);
                    // The favorite flag needs an exact string match between the MediaStore path
                    // and a stored video_url value.
                    if (VIDEO_ID_Array.contains(filepath)) {
                        videoData.setIs_favorite(true);
                    } else {
                        videoData.setIs_favorite(false);
                    }
                    dataListVideo.add(videoData);
                    video_path.add(filepath);
                }
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast holds because dataListVideo was assigned an ArrayList at the top of this
        // method.
        return (ArrayList<VideoGalleryData>) dataListVideo;
    }

    /**
     * Stores value and reloads the list for the current position. Modes 0 and 1 need storage
     * permission, and each mode ends with the network toast check.
     */
    public void updateViewStatus(String value) {
        current_value = value;
        if (position == 0) {
            if (Utils.checkPermission(getActivity())) {
                // getAllMedia queries and binds on the calling thread, while mode 1 moves its
                // MediaStore scan into VideoData.
                getAllMedia();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
            InternetConnection();
        } else if (position == 1) {
            // The favorites must be loaded before the task starts, because doInBackground reads
            // VIDEO_ID_Array to set each item's favorite flag.
            ShowSQLiteDBdata();
            if (Utils.checkPermission(getActivity())) {
                new VideoData(getActivity()).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
            InternetConnection();
        } else if (position == 2) {
            // Mode 2 reads only the app's own database, so it runs without the storage permission
            // check.
            ShowSQLiteDBdata_2();
            InternetConnection();
        }
    }
}
