/*
 * RecyclerView adapter for one folder's files, fed by VideoListActivity. Each row shows the file
 * name, its size and its duration. Tapping a row plays the file through Player.playIntent. The row
 * menu shows properties, saves a favorite row, or moves the file into the app's hidden vault.
 * allItems is the full list and filteredItems the one shown; SearchTextWatcher swaps
 * filteredItems, while hiding a file removes its item from both.
 */
package app.video.player.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrito.fullhdvideoplayerallformats.R;

import app.database.DatabaseHelper;
import app.dialog.PropertiesDialog;
import app.model.FileProperties;
import app.model.VideoItem;
import app.video.player.util.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/** Rows of filteredItems (name, size, duration); a click plays, the row menu offers properties, favorite and hide. */
public class VideoFolderAdapter extends RecyclerView.Adapter<VideoFolderAdapter.Holder> {

    public Activity activity;
    public ArrayList<VideoItem> allItems;
    public ArrayList<VideoItem> filteredItems;
    public String mediaType;

    public VideoFolderAdapter(Activity activity, ArrayList<VideoItem> items, String mediaType) {
        this.activity = activity;
        this.allItems = items;
        // Both fields begin as the same list object; a search later gives filteredItems its own
        // list.
        this.filteredItems = items;
        this.mediaType = mediaType;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name, info, menu;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.video_name);
            info = view.findViewById(R.id.video_info);
            menu = view.findViewById(R.id.video_menu);
        }
    }

    /** File name without its extension: "clip.mp4" gives "clip". */
    public static String title(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot whole: ".nomedia" stays as it is, and
        // "a.b.mp4" gives "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public String size(VideoItem item) {
        // item.size must parse as a long, or Long.parseLong throws NumberFormatException.
        return Formatter.formatShortFileSize(activity, Long.parseLong(item.size));
    }

    /** Milliseconds as m:ss or h:mm:ss; empty when unknown (audio). */
    public static String time(String duration) {
        if (duration == null || duration.isEmpty()) {
            return "";
        }
        // Example: "3725000" gives s = 3725, shown as 1:02:05, and "65000" gives 1:05. Locale.US
        // keeps the digits ASCII.
        long s = Long.parseLong(duration) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final VideoItem item = filteredItems.get(position);
        final File file = new File(item.path);
        holder.name.setText(file.getName());
        holder.info.setText(size(item) + "  " + time(item.duration));
        // Listeners are reattached on every bind because holders are reused; they capture this
        // row's item and file.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(Player.playIntent(activity, title(file.getName()), item.path));
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(activity, view);
                popup.getMenuInflater().inflate(R.menu.video_item_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Returning true marks every menu click as handled.
                        onMenu(menuItem.getItemId(), item, file);
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    public void onMenu(int id, VideoItem item, File file) {
        if (id == R.id.menu_properties) {
            // The properties dialog gets the file name, its parent folder and the formatted size.
            FileProperties properties = new FileProperties();
            properties.fileName = file.getName();
            properties.location = file.getParent();
            properties.size = size(item);
            new PropertiesDialog(activity, properties);
        } else if (id == R.id.menu_add_favorite) {
            // The favorite row stores the name without its extension, the path, the media type and
            // the duration, in favoritesVideosList.
            ContentValues values = new ContentValues();
            values.put("name", title(file.getName()));
            values.put("path_name", item.path);
            values.put("content_type", mediaType);
            values.put("duration", item.duration);
            new DatabaseHelper(activity).saveFavorite(activity, values, null, "favoritesVideosList");
        } else if (id == R.id.menu_hide) {
            // The vault folder HiddenVideosActivity creates
            String appName = activity.getString(R.string.app_name);
            File vault = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appName + "/." + appName + " Vault");
            // The mkdirs result is not checked; if the folder cannot be made, the rename below
            // returns false and nothing changes.
            vault.mkdirs();
            File hidden = new File(vault, file.getName());
            // An existing vault file of the same name is never overwritten
            if (!hidden.exists() && file.renameTo(hidden)) {
                // The file is recorded only after a successful move, with both its old and its new
                // path, so the vault row keeps where the file came from.
                ContentValues values = new ContentValues();
                values.put("name", title(file.getName()));
                values.put("original_path_name", item.path);
                values.put("path_name", hidden.getAbsolutePath());
                values.put("content_type", mediaType);
                values.put("duration", item.duration);
                SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
                db.insert("hiddenVideosLis", null, values);
                db.close();
                // Removing the item from both lists keeps them in step. When they are still the
                // same list, the second remove finds nothing and returns false.
                allItems.remove(item);
                filteredItems.remove(item);
                notifyDataSetChanged();
                // RESULT_OK tells the activity that started this one, such as FileAdapter's
                // request 1002, that a file left the folder.
                activity.setResult(Activity.RESULT_OK);
            }
        }
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }
}
