/*
 * Plays the Url extra in a VideoView with an anchored MediaController. Three flags in
 * MY_DEFAULT_PLAYER_PREF decide whether the Name extra is shown as a title, whether playback
 * starts at once and whether the video is recorded in the videosList table. All the work happens
 * in onCreate, and every flag counts as true when it has never been set.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrito.fullhdvideoplayerallformats.R;

import app.database.DatabaseHelper;

/** Plays the Url extra; title, auto play and history follow the settings in MY_DEFAULT_PLAYER_PREF. */
public class VideoPlayerActivity extends AppCompatActivity {

    public VideoView videoView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_player);
        String name = getIntent().getStringExtra("Name");
        String url = getIntent().getStringExtra("Url");
        SharedPreferences prefs = getSharedPreferences("MY_DEFAULT_PLAYER_PREF", MODE_PRIVATE);
        TextView titleView = (TextView) findViewById(R.id.video_title);
        if (prefs.getBoolean("remember_show_name", true)) {
            titleView.setText(name);
        } else {
            titleView.setVisibility(View.GONE);
        }
        videoView = (VideoView) findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(url));
        if (prefs.getBoolean("remember_auto_play", true)) {
            videoView.start();
        }
        // A row is inserted only when db.isSaved finds no match for the same name, url and "video"
        // type, so replaying a video does not add a second history entry.
        if (prefs.getBoolean("remember_history", true)) {
            DatabaseHelper db = new DatabaseHelper(this);
            if (!db.isSaved("videosList", name, url, "video")) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("path_name", url);
                values.put("content_type", "video");
                // Duration is stored as an empty string; nothing here measures it.
                values.put("duration", "");
                SQLiteDatabase database = db.getWritableDatabase();
                database.insert("videosList", null, values);
                database.close();
            }
        }
    }
}
