/*
 * Binds a list of video entries to RecyclerView rows and runs the actions each row offers:
 * playing, favoriting, sharing, deleting and saving a copy. A mode string given at construction
 * decides whether the favorite icon shows and which popup menu actions appear. A tap on a row
 * first passes through a click counter held in Utils, which decides whether an interstitial from
 * one of two ad networks is shown before playback. The ad callbacks for dismissal, failure and
 * fallback call clickEvents, which opens the player. The model list and the path list are indexed
 * together, so a removal has to touch both.
 */
package com.xx.video.player.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.xx.video.player.R;
import com.xx.video.player.activity.MyPlayerActivity;
import com.xx.video.player.dataModel.VideoGalleryData;
import com.xx.video.player.helpers.SQLiteHelper;
import com.xx.video.player.helpers.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are bound straight from the shared lists passed in, so changes the adapter makes to them
 * are visible to the caller that owns them.
 */
public class VideoDataAdapter extends RecyclerView.Adapter<VideoDataAdapter.ViewHolder> {

    /**
     * Holds one entry per row; the player launch uses the same index into video_path, so the two
     * lists must stay the same length and in the same order.
     */
    public List<VideoGalleryData> dataList;
    public Activity activity;
    /**
     * Passed whole to the player together with the tapped index, so its order must match dataList.
     */
    public ArrayList<String> video_path;
    /**
     * Mode string compared against "Status" and "Favorite"; null, empty or any other value selects
     * the default mode with the favorite icon and delete action.
     */
    public String val;

    public VideoDataAdapter(Activity activity, List<VideoGalleryData> dataList, ArrayList<String> video_path, String val) {
        this.dataList = dataList;
        this.activity = activity;
        this.video_path = video_path;
        this.val = val;
    }

    /**
     * Caches the row's views once at creation so binding does not repeat the findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lytVideo;
        public TextView txtFileName, txtFilePath;
        public ImageView imgVideoThumb, imgMenu, imgFavorite;

        public ViewHolder(View itemView) {
            super(itemView);

            lytVideo = itemView.findViewById(R.id.lyt_video);
            txtFileName = itemView.findViewById(R.id.txt_file_name);
            txtFilePath = itemView.findViewById(R.id.txt_file_path);
            imgVideoThumb = itemView.findViewById(R.id.img_video_thumb);
            imgMenu = itemView.findViewById(R.id.img_menu);
            imgFavorite = itemView.findViewById(R.id.img_favorite);
        }
    }

    @Override
    @NonNull
    public VideoDataAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the row take its layout params
        // from the RecyclerView without adding it twice.
        View v = LayoutInflater.from(activity).inflate(R.layout.row_video, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "NonConstantResourceId"})
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.txtFileName.setText(dataList.get(position).getFilename());
        // Shows the folder part of the path by deleting the file name from it, e.g.
        // "/sdcard/Movies/a.mp4" with name "a.mp4" gives "/sdcard/Movies/"; replace removes every
        // occurrence of the name, not just the last one.
        holder.txtFilePath.setText(dataList.get(position).getPath().replace(dataList.get(position).getFilename(), ""));

        Glide.with(activity).load(dataList.get(position).getPath()).into(holder.imgVideoThumb);

        // The icon and its tag ("1" favorite, "0" not) are set from the model flag on every bind,
        // so a reused holder never keeps a stale state.
        if (dataList.get(position).getIs_favorite()) {
            holder.imgFavorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.favorite));
            holder.imgFavorite.setTag("1");
        } else {
            holder.imgFavorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.un_favorite));
            holder.imgFavorite.setTag("0");
        }

        // Both the "Status" and "Favorite" modes hide the heart; only the default mode lets rows
        // be toggled.
        if (val != null && !val.isEmpty() && val.equals("Status")) {
            holder.imgFavorite.setVisibility(View.GONE);
        } else if (val != null && !val.isEmpty() && val.equals("Favorite")) {
            holder.imgFavorite.setVisibility(View.GONE);
        } else {
            holder.imgFavorite.setVisibility(View.VISIBLE);
        }

        // The listeners capture the position at bind time; after a removal the notify calls rebind
        // the rows so the captured indexes match the lists again.
        holder.lytVideo.setOnClickListener(view -> onVideoClick(position, view));

        holder.imgFavorite.setOnClickListener(view -> toggleFavorite(position, holder, view));

        holder.imgMenu.setOnClickListener(view -> showPopupMenu(holder, position, view));
    }



    private void onVideoClick(int position, View view) {
        viewInterstitialAds(position);
    }


    /**
     * Decides from the model flag, not the view tag, then updates the database, the model, the tag
     * and the icon in that order so the row matches the stored state without a rebind.
     */
    private void toggleFavorite(int position, ViewHolder holder, View view) {
        if (dataList.get(position).getIs_favorite()) {
            unFavorite(dataList.get(position).getPath());
            dataList.get(position).setIs_favorite(false);

            holder.imgFavorite.setTag("0");

            holder.imgFavorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.un_favorite));
        } else {
            favorite(dataList.get(position).getFilename(), dataList.get(position).getPath());
            dataList.get(position).setIs_favorite(true);

            holder.imgFavorite.setTag("1");

            holder.imgFavorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.favorite));
        }
    }


    /**
     * Builds the row's menu under the PopupMenu theme and anchors it to the menu icon; the mode
     * string then picks which actions are visible.
     */
    private void showPopupMenu(ViewHolder holder, int position, View view) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(ctw, holder.imgMenu);
        popup.getMenuInflater().inflate(R.menu.video_menu, popup.getMenu());
        // Force the popup to show menu icons through its hidden helper
        try {
            // If the reflective lookup fails, the exception is only logged and the menu still
            // opens, just without icons.
            final Field popupField = PopupMenu.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            final Object popup_instance = popupField.get(popup);
            final Method setForceShowIcon = popup_instance.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceShowIcon.invoke(popup_instance, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "Status" offers share and download, "Favorite" share only, and the default mode share
        // and delete.
        if (val != null && !val.isEmpty() && val.equals("Status")) {
            popup.getMenu().findItem(R.id.action_share).setVisible(true);
            popup.getMenu().findItem(R.id.action_delete).setVisible(false);
            popup.getMenu().findItem(R.id.action_download).setVisible(true);
        } else if (val != null && !val.isEmpty() && val.equals("Favorite")) {
            popup.getMenu().findItem(R.id.action_share).setVisible(true);
            popup.getMenu().findItem(R.id.action_delete).setVisible(false);
            popup.getMenu().findItem(R.id.action_download).setVisible(false);
        } else {
            popup.getMenu().findItem(R.id.action_share).setVisible(true);
            popup.getMenu().findItem(R.id.action_delete).setVisible(true);
            popup.getMenu().findItem(R.id.action_download).setVisible(false);
        }
        popup.setOnMenuItemClickListener(item -> onPopupItemClick(position, item));
        popup.show();
    }


    /**
     * Returns true once one of the three actions has been dispatched, and false for any other item
     * so the menu's default handling still runs.
     */
    private boolean onPopupItemClick(int position, MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_share) {
            shareVideo(position);
            return true;
        } else if (id == R.id.action_delete) {
            deleteFile(position);
            return true;
        } else if (id == R.id.action_download) {
            downloadVideo(position);
            return true;
        }
        return false;
    }

    /**
     * Counts every row tap in the shared Utils counter and shows an ad only when it equals
     * first_view or last_view. Taking first_view 2 and last_view 5 as an example: taps 1, 3 and 4
     * play straight away, taps 2 and 5 show an ad, and tap 5 resets the counter to 2, so every
     * third tap after that shows an ad.
     */
    private void viewInterstitialAds(final int position) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Utils.cnt_ads++;
        if ((Utils.cnt_ads == Utils.first_view) || (Utils.cnt_ads == Utils.last_view)) {
            // The Facebook path is used only on API 23 (M) or later; older devices get the
            // StartApp ad instead.
            if (Utils.ad_type_full.equals("FB")) {
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    showFbInterstitialAds(position);
                } else {
                    viewStartAppAds(position);
                }
            } else if (Utils.ad_type_full.equals("Both")) {
                if (Utils.is_fb_interstitial) {
                    if (currentapiVersion >= Build.VERSION_CODES.M) {
                        showFbInterstitialAds(position);
                    } else {
                        viewStartAppAds(position);
                    }
                } else {
                    viewStartAppAds(position);
                }
                // In "Both" mode the flag flips after each ad tap, so the networks alternate, even
                // when an old device made the Facebook turn fall back to StartApp.
                Utils.is_fb_interstitial = !Utils.is_fb_interstitial;
            } else {
                viewStartAppAds(position);
            }

            // The reset runs after the ad is requested, so the counter keeps climbing from
            // first_view rather than from zero.
            if (Utils.cnt_ads == Utils.last_view) {
                Utils.cnt_ads = Utils.first_view;
            }
        } else {
            // Taps that do not land on an ad count open the player at once; on ad taps the player
            // is opened later by the ad callbacks.
            clickEvents(position);
        }
    }

    /**
     * Shows a blocking progress dialog while the ad loads, then waits for the ad; load errors and
     * the final timeout fall back to StartApp or straight to the player, depending on
     * Utils.ad_type_full_option.
     */
    private void showFbInterstitialAds(final int position) {
        try {
            final ProgressDialog pdialog = new ProgressDialog(activity);
            pdialog.setMessage("Ad Loading...");
            pdialog.setCancelable(false);
            try {
                // The dialog is not shown for a finishing activity, and a BadTokenException from a
                // window that is already gone is caught so the ad request still goes ahead.
                if (!activity.isFinishing()) {
                    pdialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }

            // Instantiate an InterstitialAd object.
            final InterstitialAd interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.fb_interstitial_ads));

            // Set listeners for the Interstitial Ad
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }

                    // On a load error a StartApp ad is tried only when the fallback option is
                    // exactly "StartApp"; any other value opens the player.
                    if (Utils.ad_type_full_option.equals("StartApp")) {
                        viewStartAppAds(position);
                    } else {
                        clickEvents(position);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Retry showing the ad every two seconds, then fall back
                    try {
                        // The checks run at about 2, 4, 6 and 8 seconds after load; the last two
                        // dismiss the dialog before checking, and after the fourth check fails the
                        // same fallback as onError applies.
                        new Handler().postDelayed(() -> {
                            if (interstitialAd.isAdLoaded()) {
                                if (pdialog.isShowing()) {
                                    pdialog.dismiss();
                                }
                                interstitialAd.show();
                            } else {
                                new Handler().postDelayed(() -> {
                                    if (interstitialAd.isAdLoaded()) {
                                        if (pdialog.isShowing()) {
                                            pdialog.dismiss();
                                        }
                                        interstitialAd.show();
                                    } else {
                                        new Handler().postDelayed(() -> {
                                            if (pdialog.isShowing()) {
                                                pdialog.dismiss();
                                            }
                                            if (interstitialAd.isAdLoaded()) {
                                                interstitialAd.show();
                                            } else {
                                                new Handler().postDelayed(() -> {
                                                    if (pdialog.isShowing()) {
                                                        pdialog.dismiss();
                                                    }
                                                    if (interstitialAd.isAdLoaded()) {
                                                        interstitialAd.show();
                                                    } else {
                                                        if (Utils.ad_type_full_option.equals("StartApp")) {
                                                            viewStartAppAds(position);
                                                        } else {
                                                            clickEvents(position);
                                                        }
                                                    }
                                                }, 2000);
                                            }
                                        }, 2000);
                                    }
                                }, 2000);
                            }
                        }, 2000);
                    } catch (IllegalArgumentException e) {
                        // If posting the retry fails, only the dialog is closed; no fallback or
                        // player launch follows.
                        e.printStackTrace();
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                    }
                }


                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad was clicked.
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression is logged!
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The player opens only after the user closes the interstitial, so playback
                    // never starts underneath the ad.
                    clickEvents(position);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                }
            };

            // Request an ad
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        } catch (Exception e) {
            // Any other exception while setting up the ad is only logged, so that tap then opens
            // neither an ad nor the player.
            e.printStackTrace();
        }
    }

    /**
     * Loads and then shows a StartApp ad; the player opens when the ad is closed, when it could
     * not be displayed, or when loading fails, so each of these outcomes still leads to playback.
     */
    private void viewStartAppAds(final int position) {
        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(@NonNull com.startapp.sdk.adsbase.Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                        clickEvents(position);
                    }

                    @Override
                    public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                        clickEvents(position);
                    }

                    @Override
                    public void adClicked(com.startapp.sdk.adsbase.Ad ad) {
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                clickEvents(position);
            }
        });
    }

    /**
     * Hands the player the whole path list plus the tapped index as a String, so the receiving
     * activity has to parse it back to a number.
     */
    private void clickEvents(int position) {
        Intent i = new Intent(activity, MyPlayerActivity.class);
        i.putStringArrayListExtra("video_path", video_path);
        i.putExtra("position", String.valueOf(position));
        activity.startActivity(i);
    }

    // File Operations
    public static class refreshData implements MediaScannerConnection.MediaScannerConnectionClient {

        @Override
        public void onMediaScannerConnected() {
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    /**
     * Only asks for confirmation; the actual removal happens in confirmDelete when "Yes" is
     * pressed, and "No" or cancelling leaves everything unchanged.
     */
    public void deleteFile(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setMessage("Are you sure you want to delete this File?");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("Yes", (dialog, which) -> confirmDelete(position, dialog, which));
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Does nothing to the lists when the file no longer exists; the dialog is closed on every
     * path, including after an exception.
     */
    private void confirmDelete(int position, DialogInterface dialog, int which) {
        final File file = new File(dataList.get(position).getPath());
        try {
            if (file.exists()) {
                // Deletes through a content URI built by the app's FileProvider, whose authority
                // is the package name plus ".provider".
                Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
                ContentResolver resolver = activity.getContentResolver();
                resolver.delete(uri, null, null);
                MediaScannerConnection.scanFile(activity, new String[]{dataList.get(position).getPath(), dataList.get(position).getPath()}, new String[]{"image/jpg", "video/mp4"}, new refreshData());
                // Removes the same index from both lists so the paths sent to the player still
                // line up with the rows.
                dataList.remove(position);
                video_path.remove(position);
                notifyItemRemoved(position);
                // The range change plus the full refresh rebinds the later rows so their click
                // listeners capture their new, shifted positions.
                notifyItemRangeChanged(position, dataList.size());
                notifyDataSetChanged();
                Toast.makeText(activity, "File was Deleted", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * Copies the row's file into Utils.folder_saved_path under the same file name, e.g.
     * "/a/b/clip.mp4" becomes folder_saved_path + "/clip.mp4". An existing file with that name is
     * never overwritten; the user only gets a toast.
     */
    public void downloadVideo(int position) {

        if (!Utils.checkWritePermission(activity)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        } else {
            try {
                final File file = new File(Utils.folder_saved_path + "/" + dataList.get(position).getPath().substring(dataList.get(position).getPath().lastIndexOf("/") + 1));
                if (file.exists()) {
                    Toast.makeText(activity, "File already saved", Toast.LENGTH_SHORT).show();
                } else {
                    copyFile(new File(dataList.get(position).getPath()), new File(Utils.folder_saved_path + "/" + dataList.get(position).getPath().substring(dataList.get(position).getPath().lastIndexOf("/") + 1)));
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Unable to save the file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates missing parent folders and the target file, then copies inChannel.size() bytes
     * starting at offset 0. A failed copy deletes the target and throws.
     */
    private void copyFile(File src, File dst) throws IOException {
        // Parent folders are created before createNewFile, which would otherwise fail for a folder
        // that is missing.
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (IOException e) {
            dst.delete();
            throw e;
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        // Reached only when the copy did not throw; the broadcast and the scan both ask the media
        // store to index the new file so galleries can find it.
        Toast.makeText(activity, "Video saved successfully in your storage.", Toast.LENGTH_SHORT).show();
        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScannerIntent.setData(Uri.fromFile(dst));
        activity.sendBroadcast(mediaScannerIntent);


        MediaScannerConnection.scanFile(activity, new String[]{dst.getAbsolutePath(), dst.getAbsolutePath()}, new String[]{"image/jpg", "video/mp4"}, new refreshData());
    }

    public void shareVideo(int position) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(dataList.get(position).getPath()));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(shareIntent);
    }

    /**
     * Opens the database by name, creates the FavoriteVideo table if it is missing, and inserts
     * one row. Nothing checks for an existing row, so favoriting the same path twice stores two
     * rows.
     */
    public void favorite(String filename, String path) {

        SQLiteDatabase db = activity.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);

        String create_fav = "CREATE TABLE IF NOT EXISTS FavoriteVideo(id INTEGER PRIMARY KEY, name VARCHAR, video_url VARCHAR);";

        db.execSQL(create_fav);

        String insert = "INSERT INTO FavoriteVideo (name, video_url) VALUES(?, ?);";

        // Bound parameters carry the name and path, so quotes or other SQL characters in a file
        // name cannot break the statement.
        db.execSQL(insert, new Object[]{filename, path});

        db.close();

        Toast.makeText(activity, "Favorite", Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes every FavoriteVideo row whose video_url equals the path, so duplicate rows from
     * repeated favoriting are all removed at once.
     */
    public void unFavorite(String path) {
        SQLiteHelper dpHelper = new SQLiteHelper(activity);
        SQLiteDatabase db = dpHelper.getWritableDatabase();

        String delete_quary = "DELETE FROM FavoriteVideo WHERE video_url=?";

        db.execSQL(delete_quary, new Object[]{path});
        db.close();
        Toast.makeText(activity, "Un Favorite", Toast.LENGTH_LONG).show();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView reuses a holder only for a row
        // at that same position.
        return position;
    }
}
