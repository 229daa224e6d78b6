/*
 * Live search for VideoFolderAdapter: on every text change it rebuilds the shown list from
 * allItems. It keeps files whose name, not full path, contains the text, ignoring case. Only
 * onTextChanged does work; the before and after hooks are empty.
 */
package app.video.player.ui.search.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.galrito.fullhdvideoplayerallformats.activity.ui.search.SearchFragment;

import app.model.VideoItem;
import app.video.player.adapter.VideoFolderAdapter;

import java.io.File;
import java.util.ArrayList;

/** Shows the allItems whose file name contains the typed text, ignoring case. */
public class SearchTextWatcher implements TextWatcher {

    public VideoFolderAdapter adapter;

    public SearchTextWatcher(SearchFragment fragment, VideoFolderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString().toLowerCase();
        // A fresh list is built each time, so allItems is never altered and an emptied field shows
        // every file again.
        ArrayList<VideoItem> items = new ArrayList<>();
        for (VideoItem item : adapter.allItems) {
            if (new File(item.path).getName().toLowerCase().contains(text)) {
                items.add(item);
            }
        }
        adapter.filteredItems = items;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
