/*
 * Adapter for a parsed channel list: allItems holds every channel and items holds the rows on
 * screen. PlaylistFilter rebuilds items from allItems on each query.
 */
package app.playlist.adapter;

import android.app.Activity;

import com.galrito.fullhdvideoplayerallformats.R;

import app.adapter.PlayRowAdapter;
import app.model.ChannelInfo;

import java.util.ArrayList;

/**
 * Shows items (the filtered channels); allItems holds the whole list. A click plays the channel.
 */
public class PlaylistAdapter extends PlayRowAdapter<ChannelInfo> {

    /**
     * Both lists start empty; whoever loads the playlist must fill both, since only items is
     * displayed and only allItems is searched.
     */
    public ArrayList<ChannelInfo> items = new ArrayList<>();
    public ArrayList<ChannelInfo> allItems = new ArrayList<>();

    public PlaylistAdapter(Activity activity) {
        super(activity, R.layout.title_item);
    }

    @Override
    public ArrayList<ChannelInfo> rows() {
        return items;
    }

    @Override
    public String title(ChannelInfo row) {
        return row.title;
    }

    @Override
    public String url(ChannelInfo row) {
        return row.url;
    }
}
