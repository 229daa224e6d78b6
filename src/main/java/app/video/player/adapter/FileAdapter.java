/*
 * Folder list for a ListView: each MediaFile is one folder, shown by name, with the value of its
 * type field in the count slot. A click opens VideoListActivity for that folder's path and this
 * media type, using request code 1002. VideoFolderAdapter sets RESULT_OK on that activity after
 * hiding a file.
 */
package app.video.player.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrito.fullhdvideoplayerallformats.R;
import com.galrito.fullhdvideoplayerallformats.activity.VideoListActivity;

import app.model.MediaFile;

import java.util.ArrayList;

/** One row per folder: its name and file count; a click opens the folder's files. */
public class FileAdapter extends ArrayAdapter<MediaFile> {

    public Activity activity;
    public int layout;
    public String mediaType;

    public FileAdapter(Activity activity, int layout, ArrayList<MediaFile> mediaFiles, String mediaType) {
        super(activity, layout, mediaFiles);
        this.activity = activity;
        this.layout = layout;
        this.mediaType = mediaType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so only a fresh row is inflated.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layout, parent, false);
        }
        final MediaFile mediaFile = getItem(position);
        ((TextView) convertView.findViewById(R.id.folder_name)).setText(mediaFile.name);
        ((TextView) convertView.findViewById(R.id.folder_count)).setText(String.valueOf(mediaFile.type));
        // The listener is set on every call so a recycled row opens its current folder, not the
        // one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VideoListActivity.class);
                intent.putExtra("folder_path", mediaFile.pathName);
                intent.putExtra("MEDIA_TYPE", mediaType);
                activity.startActivityForResult(intent, 1002);
            }
        });
        return convertView;
    }
}
