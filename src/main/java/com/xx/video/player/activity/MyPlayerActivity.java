/*
 * Plays a list of video file paths full screen, starting at the index passed in the intent and
 * stepping forward or back through the list. The next and previous buttons and the end of each
 * video all move the shared cnt_position index. The pause, resume, destroy and configuration
 * callbacks are forwarded to the player.
 */
package com.xx.video.player.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.khizar1556.mkvideoplayer.MKPlayer;
import com.xx.video.player.R;

import java.util.ArrayList;
import java.util.Objects;

public class MyPlayerActivity extends AppCompatActivity {

    /**
     * The intent's video_path extra replaces this list, and cnt_position indexes into it.
     */
    public ArrayList<String> video_path  = new ArrayList<>();
    public int cnt_position = 0;
    public MKPlayer mkplayer;

    /**
     * Advances only when not already on the last item, so the end of the final video plays nothing
     * further. The title is the text after the last '/', e.g. "/sdcard/Movies/a.mp4" gives
     * "a.mp4"; a path with no slash keeps its whole text, since lastIndexOf returns -1.
     */
    public void nextVideoPlay(){
        if (cnt_position<video_path.size()-1){
            mkplayer.play(video_path.get(++cnt_position));
            mkplayer.setTitle(video_path.get(cnt_position).substring(video_path.get(cnt_position).lastIndexOf("/")+1));
        }
    }

    /**
     * Mirrors nextVideoPlay and stops at index 0.
     */
    public void previousVideoPlay(){
        if (cnt_position>0){
            mkplayer.play(video_path.get(--cnt_position));
            mkplayer.setTitle(video_path.get(cnt_position).substring(video_path.get(cnt_position).lastIndexOf("/")+1));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mkplayer != null) {
            // Passes rotation and other configuration changes on so the player can adjust its
            // layout.
            mkplayer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_player);

        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        // Here we are setting layout flag Full screen of window
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getIntent()!=null){
            video_path =  getIntent().getStringArrayListExtra("video_path");
            // The position extra arrives as a string. If it is missing, requireNonNull throws; if
            // it is not a number, parseInt throws NumberFormatException.
            cnt_position =  Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("position")));
        }

        // The player is created only after the extras are read, because the first play call uses
        // the list and index.
        mkplayer = new MKPlayer(MyPlayerActivity.this);
        mkplayer.play(video_path.get(cnt_position));
        mkplayer.setTitle(video_path.get(cnt_position).substring(video_path.get(cnt_position).lastIndexOf("/")+1));
        mkplayer.setPlayerCallbacks(new MKPlayer.playerCallbacks() {
            @Override
            public void onNextClick() {
                nextVideoPlay();
            }

            @Override
            public void onPreviousClick() {
                previousVideoPlay();
            }
        });
        mkplayer.onComplete(new Runnable() {
            @Override
            public void run() {
                //Called when video is completed
                nextVideoPlay();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mkplayer != null) {
            mkplayer.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mkplayer != null) {
            mkplayer.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mkplayer != null) {
            mkplayer.onResume();
        }
    }

}
