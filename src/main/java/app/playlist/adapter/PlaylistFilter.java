/*
 * Narrows a PlaylistAdapter to the channels whose title contains the query, ignoring case.
 */
package app.playlist.adapter;

import app.model.ChannelInfo;

import java.util.ArrayList;

public class PlaylistFilter {

    public PlaylistAdapter adapter;

    public PlaylistFilter(PlaylistAdapter adapter) {
        this.adapter = adapter;
    }

    public void filter(CharSequence text) {
        String query = text.toString().toLowerCase();
        // The result is built from allItems on every call, so shortening the query widens the
        // results again, and an empty query matches every channel.
        ArrayList<ChannelInfo> result = new ArrayList<>();
        for (ChannelInfo channel : adapter.allItems) {
            if (channel.title.toLowerCase().contains(query)) {
                result.add(channel);
            }
        }
        adapter.items = result;
        adapter.notifyDataSetChanged();
    }
}
