/*
 * Only sets the activity_player_search layout; no views are looked up or wired here.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.os.Bundle;

import com.galrito.fullhdvideoplayerallformats.R;

import androidx.appcompat.app.AppCompatActivity;

public class PlayerSearchActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_search);
    }

}
