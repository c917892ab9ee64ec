/*
 * Supplies full-screen pages for a ViewPager, one per image file path, each decoding its file into
 * a bitmap shown in a TouchImageView. Pages are added to the container when created and removed
 * when the pager discards them.
 */
package com.xx.video.player.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.xx.video.player.R;
import com.xx.video.player.helpers.TouchImageView;

import java.io.File;
import java.util.List;

public class ImageGalleryPagerAdapter extends PagerAdapter {
    public LayoutInflater layoutInflater;
    public Context context;
    public List<String> dataList;
    public ImageGalleryPagerAdapter(Context context, List<String> dataList) {
        this.context = context;
        this.dataList=dataList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return dataList .size();
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the inflated root view itself, so this method and destroyItem both cast
        // it to LinearLayout, which requires row_full_image's root to be one.
        return view == ((LinearLayout)object);
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.row_full_image, container, false);
        TouchImageView imageView = view.findViewById(R.id.large_img);
        try {
            File imgFile = new File(dataList.get(position));
            // decodeFile loads the whole image at full size and returns null if the file cannot be
            // decoded, which leaves the page empty; other exceptions are only logged.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imageView .setImageBitmap(myBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((LinearLayout) object);
    }
}
