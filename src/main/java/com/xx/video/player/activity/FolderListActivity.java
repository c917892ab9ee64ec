/*
 * Lists the folders that hold video files, with a file count for each. On creation, after a
 * permission result, and on resume once the static refresh flag is set, it queries the media store
 * for file paths. It keeps paths containing one of a fixed set of extensions, derives each file's
 * parent folder, removes duplicates and sorts the folders case-insensitively. It then shows them
 * in a one-column grid, or shows an empty-state text when there are none. Ad containers are set up
 * through Utils after the network check.
 */
package com.xx.video.player.activity;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.video.player.R;
import com.xx.video.player.adapters.FolderDataAdapter;
import com.xx.video.player.dataModel.FolderData;
import com.xx.video.player.helpers.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FolderListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Public and static, so any code can set it; onResume reloads once and clears it.
     */
    public static boolean refresh = false;
    private TextView txtNoData;
    private LinearLayout lytAdView1, lytAdView2;
    public FolderDataAdapter recyclerViewAdapter;
    /**
     * fileList holds every matched path. pathList first gets one parent per file, duplicates
     * included, and is then reduced to the distinct sorted folders.
     */
    public ArrayList<String> fileList, pathList;
    public List<FolderData> dataList;

    /**
     * Must run after findViews, since both branches use the ad containers.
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
     * Must run before getAllMedia and InternetConnection, which use these views.
     */
    private void findViews() {
        recyclerView = findViewById(R.id.recycler_view);
        txtNoData = findViewById(R.id.txt_no_data);
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
    }

    /**
     * All three lists are rebuilt from scratch, so a reload after refresh does not append to the
     * old results.
     */
    private void getAllMedia() {
        dataList = new ArrayList<>();
        fileList = new ArrayList<>();
        pathList = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        ContentResolver cr = getContentResolver();

        Cursor cursor;
        cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    // This is a substring test on the whole path in exact upper or lower case, so
                    // a mixed-case extension such as .Mp4 is not listed.
                    if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MP4")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mp4")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".M4V")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".m4v")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".M4P")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".m4p")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".AVI")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".avi")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".WMV")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".wmv")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MPEG")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mpeg")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".SWF")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".swf")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MOV")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mov")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".MPG")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".mpg")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".FLV")
                            || cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains(".flv")) {
                        String get_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        fileList.add(get_path);
                        // The text after the last slash is taken as the file name; for example,
                        // /sdcard/Movies/a.mp4 gives a.mp4 and the folder /sdcard/Movies.
                        int startindex = get_path.lastIndexOf("/");
                        String substr = get_path.substring(startindex + 1);
                        String folderPath = get_path.replace("/" + substr, "");
                        pathList.add(folderPath);
                    }
                } while (cursor.moveToNext());
            }
            if (pathList != null && !pathList.isEmpty()) {
                // convert to a set to remove duplicates
                Set<String> distinctPaths = new HashSet<>();
                // A HashSet removes duplicates but loses order, so the sort below decides the
                // display order.
                distinctPaths.addAll(pathList);
                // clear old list and add distinct values
                pathList.clear();
                pathList.addAll(distinctPaths);
                // The comparison ignores case, so "movies" and "Music" sort as m-o before m-u.
                Collections.sort(pathList, new Comparator<String>() {
                    @Override
                    public int compare(String t1, String t2) {
                        return t1.compareToIgnoreCase(t2);
                    }
                });
            }
            // For each folder, files are counted by deriving their parent exactly as above, so the
            // strings compare equal. The cost grows as folders times files.
            for (int i = 0; i < pathList.size(); i++) {
                int count = 0;
                for (int j = 0; j < fileList.size(); j++) {
                    int startindex = fileList.get(j).lastIndexOf("/");
                    String substr = fileList.get(j).substring(startindex + 1);
                    String folderPath = fileList.get(j).replace("/" + substr, "");
                    if (folderPath.equals(pathList.get(i))) {
                        count++;
                    }
                }
                FolderData folderData = new FolderData();
                // The id is the folder's index in the sorted list, so ids shift when folders
                // appear or vanish.
                folderData.setFolder_id(String.valueOf(i));
                // The display name is the last path segment; for example, /sdcard/Movies shows as
                // Movies.
                folderData.setFolder_name(pathList.get(i).substring(pathList.get(i).lastIndexOf("/") + 1));
                folderData.setFolder_path(pathList.get(i));
                folderData.setFolder_total_file(String.valueOf(count));
                dataList.add(folderData);
            }

            // A span count of 1 makes the grid a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(FolderListActivity.this, 1));
            recyclerViewAdapter = new FolderDataAdapter(FolderListActivity.this, dataList);
            recyclerView.setAdapter(recyclerViewAdapter);

            // The empty-state text shows when no path matched any extension.
            if (dataList != null && dataList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_list);

        findViews();

        // Without permission, only a toast appears; the list stays empty until a grant arrives in
        // onRequestPermissionsResult.
        if (Utils.checkPermission(FolderListActivity.this)) {
            getAllMedia();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }

        // Ad setup runs whether or not permission was granted.
        InternetConnection();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so a grant of the first requested permission is enough
        // to load.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getAllMedia();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            // The flag is cleared before loading, so one request causes at most one reload, even
            // when permission is missing.
            refresh = false;
            if (Utils.checkPermission(FolderListActivity.this)) {
                getAllMedia();
            }
        }
    }

}
