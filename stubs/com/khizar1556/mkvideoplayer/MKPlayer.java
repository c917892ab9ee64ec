// Stand-in for the MKPlayer video player library, which no registry serves. It hands the playing
// on to the framework's VideoView: a title, the video and Previous/Next buttons are put into the
// activity's content view.
package com.khizar1556.mkvideoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class MKPlayer {

    public interface playerCallbacks {
        void onNextClick();

        void onPreviousClick();
    }

    private final VideoView videoView;
    private final TextView title;
    private playerCallbacks callbacks;
    private Runnable completion;

    public MKPlayer(Activity activity) {
        videoView = new VideoView(activity);
        videoView.setOnCompletionListener(mediaPlayer -> {
            if (completion != null) completion.run();
        });
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        Button previous = new Button(activity);
        previous.setText("Previous");
        previous.setOnClickListener(v -> {
            if (callbacks != null) callbacks.onPreviousClick();
        });
        Button next = new Button(activity);
        next.setText("Next");
        next.setOnClickListener(v -> {
            if (callbacks != null) callbacks.onNextClick();
        });
        LinearLayout controls = new LinearLayout(activity);
        controls.addView(previous);
        controls.addView(next);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(controls);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root);
    }

    public MKPlayer play(String path) {
        videoView.setVideoPath(path);
        videoView.start();
        return this;
    }

    public MKPlayer setTitle(String text) {
        title.setText(text);
        return this;
    }

    public void setPlayerCallbacks(playerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public MKPlayer onComplete(Runnable runnable) {
        completion = runnable;
        return this;
    }

    // The layout fills the screen in either orientation, so there is nothing to redo.
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPause() {
        videoView.pause();
    }

    public void onResume() {
        videoView.start();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }
}
