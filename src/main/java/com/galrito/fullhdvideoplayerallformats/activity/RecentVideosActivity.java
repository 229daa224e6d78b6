/*
 * Screen that lists saved videos from the database in a two-column grid of VaultAdapter cells, or
 * shows a no-data view when the chosen table is empty; the back arrow finishes it.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrito.fullhdvideoplayerallformats.R;

import app.adapter.VaultAdapter;
import app.database.DatabaseHelper;
import app.model.MediaFile;
import app.player.common.callbacks.BackClickListener;

import java.util.ArrayList;

/** Favorites or history, picked by the activity_title extra. */
public class RecentVideosActivity extends AppCompatActivity {

    public String title;
    public RecyclerView recentList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recent_videos);
        title = getIntent().getStringExtra("activity_title");
        // Only a title equal to the favorite_text string picks favoritesVideosList; any other
        // title, null included, reads the history table videosList.
        String table = getString(R.string.favorite_text).equals(title) ? "favoritesVideosList" : "videosList";
        ((TextView) findViewById(R.id.txt_title)).setText(title);
        findViewById(R.id.ivBack).setOnClickListener(new BackClickListener(this));
        recentList = (RecyclerView) findViewById(R.id.recent_list);
        ArrayList<MediaFile> mediaFiles = new DatabaseHelper(this).queryMediaFiles(false, table);
        if (mediaFiles.size() > 0) {
            recentList.setLayoutManager(new GridLayoutManager(this, 2));
            recentList.setAdapter(new VaultAdapter(this, mediaFiles, "video", title));
            // Returning here keeps the no-data steps below from hiding a filled list.
            return;
        }
        recentList.setVisibility(View.GONE);
        findViewById(R.id.ln_no_data).setVisibility(View.VISIBLE);
    }
}
