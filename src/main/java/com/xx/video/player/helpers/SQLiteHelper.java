package com.xx.video.player.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the favorites database. VideoDataAdapter.favorite opens the same file by DATABASE_NAME,
 * so the table is created with IF NOT EXISTS on both sides.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    public static String DATABASE_NAME = "VideoPlayerDB";

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS FavoriteVideo(id INTEGER PRIMARY KEY, name VARCHAR, video_url VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
