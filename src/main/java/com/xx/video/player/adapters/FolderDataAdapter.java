/*
 * Lists video folders in a RecyclerView, each row showing the folder name, its first character as
 * a badge, and a video count with singular or plural wording. Tapping a row opens
 * VideoListActivity and passes that folder's name, path and file count as extras under fixed keys.
 * The list is read by index on every bind and click and is not changed here.
 */
package com.xx.video.player.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.video.player.R;
import com.xx.video.player.activity.VideoListActivity;
import com.xx.video.player.dataModel.FolderData;

import java.util.List;

public class FolderDataAdapter extends RecyclerView.Adapter<FolderDataAdapter.ViewHolder> {
    public List<FolderData> dataList;
    public Activity activity;

    public FolderDataAdapter(Activity activity, List<FolderData> dataList) {
        this.dataList = dataList;
        this.activity = activity;
    }
    private void onRowClick( final int position, View view) {
        clickEvents(position);
    }
    private void clickEvents(int position) {
        // The extra keys folder_name, folder_path and total_video must match the keys the
        // receiving activity reads.
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("folder_name",dataList.get(position).getFolder_name());
        intent.putExtra("folder_path",dataList.get(position).getFolder_path());
        intent.putExtra("total_video",dataList.get(position).getFolder_total_file());
        activity.startActivity(intent);
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.txtFolderName.setText(dataList.get(position).getFolder_name());
        // substring(0,1) needs a folder name of at least one character; an empty name throws here.
        holder.txtFirstChar.setText(dataList.get(position).getFolder_name().substring(0,1));

        // Plural wording needs a count string that parses to more than 1: "3" gives "(3 Videos)",
        // while "1", "0", an empty or a null value take the singular branch. A non-empty,
        // non-numeric count makes Integer.parseInt throw.
        if (dataList.get(position).getFolder_total_file()!=null&&!dataList.get(position).getFolder_total_file().isEmpty()&&Integer.parseInt(dataList.get(position).getFolder_total_file())>1){
            holder.txtTotalVideo.setText("("+dataList.get(position).getFolder_total_file()+" Videos)");
        }else {
            holder.txtTotalVideo.setText("("+dataList.get(position).getFolder_total_file()+" Video)");
        }

        holder.lytFolder.setOnClickListener((View v) ->onRowClick(position,v));

    }

   @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.row_folder, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so a recycled holder is
        // only reused for the same position.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lytFolder;
        public ImageView imgFolder;
        public TextView txtFolderName,txtTotalVideo,txtFirstChar;

        public ViewHolder(View itemView) {
            super(itemView);

            lytFolder = itemView.findViewById(R.id.lyt_folder);
            imgFolder = itemView.findViewById(R.id.img_folder);
            txtFirstChar = itemView.findViewById(R.id.txt_first_char);
            txtFolderName = itemView.findViewById(R.id.txt_folder_name);
            txtTotalVideo = itemView.findViewById(R.id.txt_total_video);

        }
    }
}
