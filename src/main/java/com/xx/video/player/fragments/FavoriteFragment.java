/*
 * Shows the saved favorites as a one-column list read from the FavoriteVideo table of
 * SQLiteHelper's database. onCreateView inflates the layout, binds the views, runs the network and
 * ad step, then loads the rows. Each row becomes a VideoGalleryData built from its name and
 * video_url, plus a matching entry in video_path, and both lists go to a VideoDataAdapter in
 * "Favorite" mode. An empty table shows the no-data text instead of the list.
 */
package com.xx.video.player.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.video.player.R;
import com.xx.video.player.adapters.VideoDataAdapter;
import com.xx.video.player.dataModel.VideoGalleryData;
import com.xx.video.player.helpers.SQLiteHelper;
import com.xx.video.player.helpers.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FavoriteFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private TextView txtDataNotFound;
    private LinearLayout lytAdView1;
    private LinearLayout lytAdView2;
    public VideoDataAdapter recyclerViewAdapterMovie;
    /**
     * Parallel to moviedataList: entry i is the video_url of the same row as moviedataList entry
     * i.
     */
    public ArrayList<String> video_path = new ArrayList<>();
    public List<VideoGalleryData> moviedataList;
    public SQLiteHelper sqLiteHelper;
    public SQLiteDatabase sqLiteDatabase;
    public Cursor cursor;
    /**
     * Collects the name column of each favorite row, in row order.
     */
    public ArrayList<String> MOVIE_ID_Array;

    /**
     * Touches both ad layouts, so it must run after findViews has bound them.
     */
    private void InternetConnection() {
        if (Utils.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

            lytAdView1.setVisibility(View.GONE);
            lytAdView2.setVisibility(View.GONE);

        } else {

            Utils.viewBannerAds(getActivity(),lytAdView1, lytAdView2);
            Utils.viewInterstitialAds(getActivity());
        }
    }

    /**
     * Builds fresh lists on each call, so running it again replaces the shown data instead of
     * appending duplicates.
     */
    private void ShowSQLiteDBdata(){

        MOVIE_ID_Array = new ArrayList<>();
        moviedataList = new ArrayList<>();
        video_path = new ArrayList<>();

        sqLiteHelper = new SQLiteHelper(getActivity());
        // Opens the helper's database, creating it if needed; the table name FavoriteVideo and
        // columns name and video_url must match what SQLiteHelper creates.
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();

        // No ORDER BY, so rows come back in whatever order SQLite returns them.
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM FavoriteVideo", null);

        MOVIE_ID_Array.clear();
        // On an empty table moveToFirst returns false and the loop body never runs, leaving every
        // list empty.
        if (cursor.moveToFirst()) {
            do {

                MOVIE_ID_Array.add(cursor.getString(cursor.getColumnIndex("name")));

                VideoGalleryData movieData = new VideoGalleryData();
                movieData.setFilename(cursor.getString(cursor.getColumnIndex("name")));
                movieData.setPath(cursor.getString(cursor.getColumnIndex("video_url")));
                // Favorites carry no duration, so this entry's duration is null rather than the
                // empty default.
                movieData.setDuration(null);
                moviedataList.add(movieData);

                video_path.add(cursor.getString(cursor.getColumnIndex("video_url")));

            } while (cursor.moveToNext());
        }

        // The cursor can be closed here because every value has already been copied into the
        // lists.
        cursor.close();

        if (moviedataList == null || moviedataList.isEmpty()) {
            txtDataNotFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            txtDataNotFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A span count of 1 makes the grid a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerViewAdapterMovie = new VideoDataAdapter(getActivity(), moviedataList, video_path, "Favorite");
            recyclerView.setAdapter(recyclerViewAdapterMovie);
        }
    }



    /**
     * Must run after the layout is inflated and before anything reads these fields.
     */
    private void findViews() {

        recyclerView = view.findViewById(R.id.recycler_view);
        txtDataNotFound = view.findViewById(R.id.txt_no_data);
        lytAdView1 = view.findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = view.findViewById(R.id.lyt_ad_view_2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_favorite, container, false);

        // requireNonNull throws at once if the fragment is no longer attached to an activity.
        Objects.requireNonNull(getActivity()).setTitle(R.string.nav_my_favorite);

        findViews();

        // The ad step runs before the list load; both need findViews to have run first.
        InternetConnection();
        ShowSQLiteDBdata();

        return view;
    }
}
