/*
 * Shows image thumbnails in a RecyclerView and gives each row a popup menu to share, delete or
 * save the file, with the visible actions chosen by the val mode string. dataList and video_path
 * are kept as parallel lists: a tap opens ImageGalleryActivity with the whole path list and the
 * tapped index, and a delete removes the same index from both. Files are shared and deleted
 * through a FileProvider content URI and saved by copying into Utils.folder_saved_path. Both
 * delete and save ask the media scanner to rescan the path so other apps see the change.
 */
package com.xx.video.player.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xx.video.player.R;
import com.xx.video.player.activity.ImageGalleryActivity;
import com.xx.video.player.dataModel.VideoGalleryData;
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

public class ImageDataAdapter extends RecyclerView.Adapter<ImageDataAdapter.ViewHolder> {
    private List<VideoGalleryData> dataList;
    private Activity activity;
    /**
     * Paths handed to the gallery screen; entry i must describe the same file as dataList entry i,
     * since the tapped position is sent as the index into this list.
     */
    public ArrayList<String> video_path;
    /**
     * Mode string that picks the menu actions: "Status", "Favorite", or any other value including
     * null.
     */
    private String val;
    public ImageDataAdapter(Activity activity, List<VideoGalleryData> dataList, ArrayList<String> video_path, String val) {
        this.dataList = dataList;
        this.activity = activity;
        this.video_path=video_path;
        this.val=val;
    }
    private void clickEvents(int position)
    {
        Intent intent = new Intent(activity, ImageGalleryActivity.class);
        intent.putStringArrayListExtra("image_path",video_path);
        // The position is sent as a String, not an int, so the receiving activity has to read it
        // as a string extra.
        intent.putExtra("position", String.valueOf(position));
        activity.startActivity(intent);
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Glide.with(activity).load(dataList.get(position).getPath()).into(holder.imgVideoThumb);

        holder.lytVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickEvents(position);
            }
        });

        holder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The themed wrapper applies the PopupMenu style to the menu before it is
                // inflated.
                Context wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, holder.imgMenu);
                popup.getMenuInflater().inflate(R.menu.video_menu, popup.getMenu());
                try {
                    // Force the popup menu to show item icons via its hidden helper
                    @SuppressLint("DiscouragedPrivateApi") Field fMenuHelper = PopupMenu.class.getDeclaredField("mPopup");
                    fMenuHelper.setAccessible(true);
                    Object menuHelper = fMenuHelper.get(popup);
                    Method m = menuHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
                    m.invoke(menuHelper, true);
                } catch (Exception e) {
                    // Any reflection failure, such as the field or method being absent, is only
                    // logged and the menu still opens without icons.
                    e.printStackTrace();
                }

                // Action sets by mode: "Status" shows share and download, "Favorite" shows share
                // only, and any other value, null included, shows share and delete.
                if (val!=null&&!val.isEmpty()&&val.equals("Status")){
                    popup.getMenu().findItem(R.id.action_share).setVisible(true);
                    popup.getMenu().findItem(R.id.action_delete).setVisible(false);
                    popup.getMenu().findItem(R.id.action_download).setVisible(true);
                }else if (val!=null&&!val.isEmpty()&&val.equals("Favorite")){
                    popup.getMenu().findItem(R.id.action_share).setVisible(true);
                    popup.getMenu().findItem(R.id.action_delete).setVisible(false);
                    popup.getMenu().findItem(R.id.action_download).setVisible(false);
                }else {
                    popup.getMenu().findItem(R.id.action_share).setVisible(true);
                    popup.getMenu().findItem(R.id.action_delete).setVisible(true);
                    popup.getMenu().findItem(R.id.action_download).setVisible(false);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning true marks the item as handled; ids outside the three actions
                        // return false.
                        switch (item.getItemId()){

                            case R.id.action_share:
                                shareVideo(position);
                                return true;
                            case R.id.action_delete:
                                deleteFile(position);
                                return true;
                            case R.id.action_download:
                                saveVideo(position);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });
    }
    /**
     * Callback for MediaScannerConnection.scanFile; both methods are empty, so scan results are
     * not acted on.
     */
    public static class refreshData implements MediaScannerConnection.MediaScannerConnectionClient {
        @Override
        public void onMediaScannerConnected() {
        }
        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }
    public void shareVideo(int position){
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for this app covering the file's folder, otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(dataList.get(position).getPath()));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The wildcard type lets any share target accept the stream, and the read grant lets the
        // receiving app open the content URI.
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(shareIntent);
    }
    public void deleteFile(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setMessage("Are you sure you want to delete this File?");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only when the user confirms with Yes; if the file no longer exists, nothing
                // is removed from the lists, but the dialog is still dismissed.
                File fdelete = new File(dataList.get(position).getPath());
                try {
                    if (fdelete.exists()) {
                        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", fdelete);
                        activity.getContentResolver().delete(uri, null, null);
                        // Rescanning the path lets the media store drop its entry for the removed
                        // file.
                        MediaScannerConnection.scanFile(activity, new String[]{dataList.get(position).getPath(),dataList.get(position).getPath()}, new String[] {"image/jpg", "video/mp4"}, new refreshData());
                        // Removing the same index from both lists keeps them parallel, so later
                        // gallery indexes still match.
                        dataList.remove(position);
                        video_path.remove(position);
                        // notifyItemRemoved animates the removal, and the range change refreshes
                        // the following rows, whose positions each shift down by one.
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position,dataList.size());
                        notifyDataSetChanged();
                        Toast.makeText(activity,"File was Deleted",Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    // Any failure, including getUriForFile rejecting the path, is logged and the
                    // dialog closed.
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    public void saveVideo(int position){
        // Saving needs write permission; without it only the permission-denied message is shown.
        if (Utils.checkWritePermission(activity)) {
            try {
                // The target name is the part of the source path after its last "/":
                // "/a/b/photo.jpg" becomes Utils.folder_saved_path + "/photo.jpg". An existing
                // file with that name is never overwritten.
                if (new File(Utils.folder_saved_path + "/" + dataList.get(position).getPath().substring(dataList.get(position).getPath().lastIndexOf("/") + 1)).exists()) {
                    Toast.makeText(activity, "File already saved", Toast.LENGTH_SHORT).show();
                } else {
                    copyFile(new File(dataList.get(position).getPath()), new File(Utils.folder_saved_path + "/" + dataList.get(position).getPath().substring(dataList.get(position).getPath().lastIndexOf("/") + 1)));
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Unable to save the file.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Creates any missing parent folders and the target file, then copies source.size() bytes from
     * offset 0 in a single transferFrom call. A failed copy deletes the target and throws.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } catch (IOException e) {
            destFile.delete();
            throw e;
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        // Reached only when the copy succeeded, since a failure rethrows before this point and
        // saveVideo shows the error toast instead.
        Toast.makeText(activity, "Image saved successfully in your storage.", Toast.LENGTH_SHORT).show();

        // The broadcast and the scan both ask the media store to index the new file so it shows up
        // in gallery apps.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
        MediaScannerConnection.scanFile(activity, new String[]{destFile.getAbsolutePath(),destFile.getAbsolutePath()}, new String[] {"image/jpg", "video/mp4"}, new refreshData());
    }
   @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.row_image, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so a recycled holder is
        // only reused for the same position.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout lytVideo;
        private ImageView imgVideoThumb,imgMenu;
        public ViewHolder(View itemView) {
            super(itemView);

            lytVideo = itemView.findViewById(R.id.lyt_video);
            imgVideoThumb = itemView.findViewById(R.id.img_video_thumb);
            imgMenu = itemView.findViewById(R.id.img_menu);

        }
    }
}
