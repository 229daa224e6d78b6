/*
 * Lists the media files in one folder, opened by FileAdapter with folder_path and MEDIA_TYPE. It
 * queries MediaStore's video or audio table for paths that start with the folder, newest modified
 * first. It keeps only the folder's direct children and hands the VideoItem list to
 * VideoFolderAdapter. The title shows the folder's last path segment.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrito.fullhdvideoplayerallformats.R;

import app.model.VideoItem;
import app.video.player.adapter.VideoFolderAdapter;

import java.util.ArrayList;

/** The files lying directly in folder_path (videos, or audio when MEDIA_TYPE is not video). */
public class VideoListActivity extends AppCompatActivity {

    public String folderPath;
    public String mediaType;
    public RecyclerView videoList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_list);
        folderPath = getIntent().getStringExtra("folder_path");
        mediaType = getIntent().getStringExtra("MEDIA_TYPE");
        ((TextView) findViewById(R.id.txt_title)).setText(folderPath.substring(folderPath.lastIndexOf("/") + 1));
        // mediaType must be non-null; any value containing "video" selects the video table and its
        // duration column, and anything else selects audio.
        boolean video = mediaType.contains("video");
        Cursor cursor = getContentResolver().query(
                video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                video ? new String[]{"_id", "_data", "_display_name", "_size", "duration"}
                        : new String[]{"_id", "_data", "_display_name", "_size"},
                "_data like ?", new String[]{folderPath + "%"}, "date_modified DESC");
        ArrayList<VideoItem> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            // The prefix also matches subfolders and sibling folders; keep files lying directly in this one
            if (path.equals(folderPath + "/" + cursor.getString(cursor.getColumnIndex("_display_name")))) {
                // Audio rows get an empty duration, which VideoFolderAdapter.time shows as blank.
                items.add(new VideoItem(path, cursor.getString(cursor.getColumnIndex("_size")),
                        video ? cursor.getString(cursor.getColumnIndex("duration")) : ""));
            }
        }
        // The cursor is closed only after every row has been copied into items, which the adapter
        // then keeps.
        cursor.close();
        videoList = (RecyclerView) findViewById(R.id.video_list);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videoList.setAdapter(new VideoFolderAdapter(this, items, mediaType));
    }
}
