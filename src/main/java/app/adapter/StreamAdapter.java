/*
 * Lists SourceItem streams by title; a click plays the chosen stream's url through
 * ContinueActivity.
 */
package app.adapter;

import com.galrito.fullhdvideoplayerallformats.R;
import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;

import app.model.SourceItem;

import java.util.ArrayList;

/** One row per stream title; a click plays its url. */
public class StreamAdapter extends PlayRowAdapter<SourceItem> {

    public ArrayList<SourceItem> streams;

    public StreamAdapter(ContinueActivity activity, ArrayList<SourceItem> streams) {
        super(activity, R.layout.title_item);
        this.streams = streams;
    }

    @Override
    public ArrayList<SourceItem> rows() {
        // Returns the list the constructor received, not a copy, so entries added to it later
        // appear once the adapter is notified.
        return streams;
    }

    @Override
    public String title(SourceItem row) {
        return row.title;
    }

    @Override
    public String url(SourceItem row) {
        return row.url;
    }
}
