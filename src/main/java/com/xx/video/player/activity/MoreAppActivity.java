/*
 * Shows a four-column grid of other apps, parsed from the JSON already held in Utils.response,
 * together with banner and interstitial ads. onCreate binds the views and calls
 * InternetConnection, which either shows a retry snackbar or loads the ads and runs viewResponse.
 * No request is made here, so the grid reflects whatever Utils.response currently holds.
 */
package com.xx.video.player.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.xx.video.player.R;
import com.xx.video.player.adapters.AppDataAdapter;
import com.xx.video.player.dataModel.AppData;
import com.xx.video.player.helpers.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity {

    public CoordinatorLayout coordinatorLayout;
    public RecyclerView recyclerView;
    public List<AppData> dataList;
    public TextView txtDataNotFound;
    public LinearLayout lytAdView1,lytAdView2;

    private void retryInternetConnection(View view) {
        InternetConnection();
    }

    private void findViews(){
        coordinatorLayout =findViewById(R.id.coordinatorLayout);
        recyclerView=findViewById(R.id.my_recycler_view);
        txtDataNotFound =findViewById(R.id.txt_data_not_found);
        lytAdView1 =findViewById(R.id.lyt_ad_view_1);
        lytAdView2 =findViewById(R.id.lyt_ad_view_2);
    }

    private void viewBannerAds(){
        Utils.viewBannerAds(this, lytAdView1, lytAdView2);
        Utils.viewInterstitialAds(this);
    }

    /**
     * "code" and "msg" are read with getString, so a missing key, a null Utils.response or
     * malformed JSON ends in the catch and shows the server error dialog. With code "1", entries
     * with an empty app_id or app_url are skipped; three entries with one empty URL give two
     * cells. An empty result hides the grid and shows the not-found text. Any other code shows the
     * server's msg.
     */
    private void viewResponse() {

        try {
            JSONObject jsonObject = new JSONObject(Utils.response);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");

            if (code.equals("1")) {
                dataList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("appData");

                for (int i = 0; i < jsonArray.length(); i++) {
                    String app_id = jsonArray.getJSONObject(i).getString("app_id");
                    String app_name = jsonArray.getJSONObject(i).getString("app_name");
                    String app_icon = jsonArray.getJSONObject(i).getString("app_icon");
                    String app_url = jsonArray.getJSONObject(i).getString("app_url");

                    if (!app_id.isEmpty() && !app_url.isEmpty()) {
                        AppData appData = new AppData();

                        appData.setApp_id(app_id);
                        appData.setApp_name(app_name);
                        appData.setApp_icon(app_icon);
                        appData.setApp_url(app_url);

                        dataList.add(appData);
                    }
                }
                recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                AppDataAdapter adapter = new AppDataAdapter(this, dataList);
                recyclerView.setAdapter(adapter);

                if (dataList != null && dataList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txtDataNotFound.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    txtDataNotFound.setVisibility(View.VISIBLE);
                }

            } else {
                Utils.alert_dialogError(this, coordinatorLayout, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Utils.alert_dialogServerError(this, coordinatorLayout);
        }
    }

    public void InternetConnection() {
        // The branch taken when Utils.isNetworkConnected returns true shows an indefinite snackbar
        // whose RETRY action calls this method again.
        if (Utils.isNetworkConnected(this)) {
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", this::retryInternetConnection);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

        } else {

            // The ads are requested before the grid is filled.
            viewBannerAds();
            viewResponse();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        findViews();
        InternetConnection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
