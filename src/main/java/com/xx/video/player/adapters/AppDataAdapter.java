/*
 * Shows a list of apps in a RecyclerView, one row per AppData entry, with its name and an icon
 * fetched by Glide. Tapping a row builds a view intent from that entry's URL and starts it from
 * the held activity, so the activity is used both to inflate rows and to launch intents. The list
 * is read by index on every bind and click and is not changed here.
 */
package com.xx.video.player.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xx.video.player.R;
import com.xx.video.player.dataModel.AppData;

import java.util.List;

public class AppDataAdapter extends RecyclerView.Adapter<AppDataAdapter.ViewHolder> {
    public List<AppData> dataList;
    public Activity activity;

    public AppDataAdapter(Activity activity, List<AppData> dataList) {
        this.dataList = dataList;
        this.activity = activity;
    }
    private void onRowClick( final int position, View view) {
        clickEvents(position);
    }
    private void clickEvents(int position)
    {
        // The URL is parsed as is; if no installed app can handle the resulting view intent,
        // startActivity throws ActivityNotFoundException and a short toast is shown instead.
        Uri uri = Uri.parse(dataList.get(position).getApp_url());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // An empty name sets the label to GONE so it takes no space, and a non-empty one sets
        // VISIBLE explicitly, because visibility set on a holder's view stays until changed.
        if (dataList.get(position).getApp_name().isEmpty()){
            holder.txtAppName.setVisibility(View.GONE);
        }else {
            holder.txtAppName.setVisibility(View.VISIBLE);
        }
        holder.txtAppName.setText(dataList.get(position).getApp_name());

        // Only a non-null, non-empty icon URL is loaded; if Glide fails to load it, the launcher
        // drawable is shown in its place.
        if (dataList.get(position).getApp_icon()!=null&&!dataList.get(position).getApp_icon().isEmpty()){
            Glide.with(activity).load(dataList.get(position).getApp_icon()).error(R.drawable.ic_launcher).into(holder.imgAppIcon);
        }

        holder.lytAppList.setOnClickListener((View v) ->onRowClick(position,v));

    }

   @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.row_more_app, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so a recycled holder is
        // only reused for the same position.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lytAppList;
        public ImageView imgAppIcon;
        public TextView txtAppName;

        public ViewHolder(View itemView) {
            super(itemView);

            lytAppList = itemView.findViewById(R.id.lyt_app_list);
            txtAppName=itemView.findViewById(R.id.txt_app_name);
            imgAppIcon = itemView.findViewById(R.id.img_app_icon);
        }
    }
}
