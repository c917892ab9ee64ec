/*
 * Shows a swipeable pager over image paths passed in the launch intent. It opens at a given index
 * and keeps the title set to the current file name. The back image and the home menu item both
 * finish the activity, and ad setup runs after the pager is built.
 */
package com.xx.video.player.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.xx.video.player.R;
import com.xx.video.player.adapters.ImageGalleryPagerAdapter;
import com.xx.video.player.helpers.Utils;

import java.util.ArrayList;
import java.util.Objects;

public class ImageGalleryActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView imgBack;
    private ViewPager viewPager;
    private TextView txtTitle;
    private LinearLayout lytAdView1,lytAdView2;
    public ImageGalleryPagerAdapter myCustomPagerAdapter;
    public ArrayList<String> video_path = new ArrayList<>();
    /**
     * Index of the page on screen; it starts from the "position" extra and follows swipes.
     */
    public int current_position = 0;

    private void InternetConnection() {
        if (Utils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            lytAdView1.setVisibility(View.GONE);
            lytAdView2.setVisibility(View.GONE);
        } else {
            Utils.viewBannerAds(this, lytAdView1,lytAdView2);
            Utils.viewInterstitialAds(this);
        }
    }

    private void findViews() {
        imgBack = findViewById(R.id.img_back);
        txtTitle = findViewById(R.id.txt_title);
        viewPager = findViewById(R.id.viewPager);
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, in findViews.
        if (v == imgBack) finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        findViews();

        if (getIntent()!=null){
            // position arrives as a String extra and is parsed. A missing extra throws from
            // requireNonNull, a non-number throws NumberFormatException, and an index outside the
            // list fails in get below.
            current_position=Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("position")));
            video_path = getIntent().getStringArrayListExtra("image_path");
            // The title is the text after the last slash; for example, /sdcard/DCIM/a.jpg shows
            // a.jpg, and a path with no slash shows whole because lastIndexOf gives -1.
            txtTitle.setText(video_path.get(current_position).substring(video_path.get(current_position).lastIndexOf("/") + 1));
            myCustomPagerAdapter = new ImageGalleryPagerAdapter(this, video_path);
            viewPager.setAdapter(myCustomPagerAdapter);
            // This is set after the adapter so the target page exists; the listener below then
            // keeps the title in step with swipes.
            viewPager.setCurrentItem(current_position);
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    current_position=position;
                    txtTitle.setText(video_path.get(current_position).substring(video_path.get(current_position).lastIndexOf("/") + 1));
                }
            });
        }
        // Runs after findViews because it uses both ad containers.
        InternetConnection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the home item only; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
