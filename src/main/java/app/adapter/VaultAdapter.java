/*
 * Lists MediaFile entries by name and plays a file's pathName on click; RecentVideosActivity uses
 * it for its favorites and history grid.
 */
package app.adapter;

import android.app.Activity;

import com.galrito.fullhdvideoplayerallformats.R;

import app.model.MediaFile;

import java.util.ArrayList;

/** Grid cells with the file name; a click plays the file. */
public class VaultAdapter extends PlayRowAdapter<MediaFile> {

    public ArrayList<MediaFile> vaultsList;

    public VaultAdapter(Activity activity, ArrayList<MediaFile> vaultsList, String mediaType, String title) {
        super(activity, R.layout.vault_item);
        this.vaultsList = vaultsList;
    }

    @Override
    public ArrayList<MediaFile> rows() {
        // The constructor's list itself is returned, so removals from it show after a notify.
        return vaultsList;
    }

    @Override
    public String title(MediaFile row) {
        return row.name;
    }

    @Override
    public String url(MediaFile row) {
        return row.pathName;
    }
}
