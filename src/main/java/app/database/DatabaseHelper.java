/*
 * Stores the app's media lists in a SQLite file "hdp.db" at schema version 1, with seven tables
 * created on first open and all of them dropped and recreated when the version changes.
 * queryMediaFiles turns the rows of a named table into MediaFile objects and keeps only paths that
 * still exist. saveFavorite calls isSaved before inserting and tells the user the outcome with a
 * toast. Each public method opens its own database handle and closes it before returning, so no
 * connection is held between calls.
 */
package app.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.galrito.fullhdvideoplayerallformats.R;

import app.model.MediaFile;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The table must have name, path_name and duration columns, as videosList, favoritesVideosList
     * and hiddenVideosLis do; otherwise getColumnIndexOrThrow throws. With limit set, at most ten
     * rows are read before the existence filter, so fewer than ten can come back.
     */
    public ArrayList<MediaFile> queryMediaFiles(boolean limit, String tableName) {
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        String query = "SELECT * FROM " + tableName;
        if (limit) {
            query = query + " LIMIT 10";
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                MediaFile mediaFile = new MediaFile();
                // type and contentType are not read from the row and keep the MediaFile defaults
                // (1 and "").
                String pathName = cursor.getString(cursor.getColumnIndexOrThrow("path_name"));
                // Only files that still exist on disk are listed
                if (Files.exists(Paths.get(pathName))) {
                    mediaFile.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    mediaFile.pathName = cursor.getString(cursor.getColumnIndexOrThrow("path_name"));
                    mediaFile.duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                    mediaFiles.add(mediaFile);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        writableDatabase.close();
        // Returns the rows in the opposite order to the cursor. For example, rows read as A, B, C
        // come back as C, B, A.
        Collections.reverse(mediaFiles);
        return mediaFiles;
    }

    public DatabaseHelper(Context context) {
        // Changing the version number from 1 makes SQLiteOpenHelper run onUpgrade on the next
        // open.
        super(context, "hdp.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this again after its drops without failing on any
        // table that is left.
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_CAMPAIGNS(id TEXT, campaigns_status TEXT,campaigns_url TEXT,campaigns_image_url TEXT, campaigns_package TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_UPDATE_SETTINGS(id TEXT, version_code_name TEXT,update_version_url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS folderList(id TEXT PRIMARY KEY,name TEXT,path_name TEXT,content_type TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS videosList(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,path_name TEXT,content_type TEXT,duration TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS favoritesVideosList(id TEXT,name TEXT,path_name TEXT,content_type TEXT,duration TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS hiddenVideosLis(id TEXT,name TEXT,original_path_name TEXT,path_name TEXT,content_type TEXT,duration TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS keepWatching(content_title TEXT,content_type TEXT,content_progress INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: every stored list, favorite and progress row is lost on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS TABLE_CAMPAIGNS");
        db.execSQL("DROP TABLE IF EXISTS TABLE_UPDATE_SETTINGS");
        db.execSQL("DROP TABLE IF EXISTS folderList");
        db.execSQL("DROP TABLE IF EXISTS videosList");
        db.execSQL("DROP TABLE IF EXISTS favoritesVideosList");
        db.execSQL("DROP TABLE IF EXISTS hiddenVideosLis");
        db.execSQL("DROP TABLE IF EXISTS keepWatching");
        onCreate(db);
    }

    /**
     * True when at least one row matches all three values exactly. Only the name column is
     * selected, because the row's presence is all that is used.
     */
    public boolean isSaved(String tableName, String name, String pathName, String contentType) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        String[] selectionArgs = {name, pathName, contentType};
        Cursor cursor = writableDatabase.rawQuery("SELECT name FROM " + tableName
                + " WHERE name=? and path_name=? and content_type=? ", selectionArgs);
        boolean found = cursor.moveToFirst();
        cursor.close();
        writableDatabase.close();
        return found;
    }

    public void saveFavorite(Activity activity, ContentValues contentValues, String nullColumnHack, String tableName) {
        int messageId;
        if (!isSaved(tableName, contentValues.getAsString("name"), contentValues.getAsString("path_name"), contentValues.getAsString("content_type"))) {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            // The isSaved check above already skips rows equal in name, path and type.
            writableDatabase.insertWithOnConflict(tableName, nullColumnHack, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            writableDatabase.close();
            messageId = R.string.saved_favorites_text;
        } else {
            messageId = R.string.already_saved_favorites_text;
        }
        // Both outcomes show a short toast, so the call has to be made where a Toast can be shown,
        // such as the UI thread.
        Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_SHORT).show();
    }
}
