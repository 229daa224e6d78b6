/*
 * Hosts the IPTV screens under a toolbar and a bottom navigation bar, and imports playlist files
 * picked on the device. A pick made with request code 7 returns to onActivityResult, which turns
 * the result into a path below the storage root and a display name, and hands both to
 * ImportListTask. That task copies the file as a .m3u list into a folder named after the app on
 * external storage and records it as the default list in shared preferences. It then restarts the
 * activity, or shows a message when the list cannot be saved.
 */
package com.galrito.fullhdvideoplayerallformats.iptvReader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galrito.fullhdvideoplayerallformats.R;

import app.utils.ui.messages.MessageHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashSet;

public class MainIptvActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public BottomNavigationView bottomNavigationView;
    public NavController navController;
    public View homeTab;
    public View listTab;
    public View addListTab;

    @Override
    public void onBackPressed() {
        // Back always ends the activity after Cleaner.clean(); super.onBackPressed is not called,
        // so the navigation back stack is not popped first.
        Cleaner.clean();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_iptv);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(this.toolbar);
        this.toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.nav_view);
        int homeId = R.id.navigation_home_iptv;
        homeTab = findViewById(homeId);
        int listId = R.id.navigation_list;
        listTab = findViewById(listId);
        int addListId = R.id.navigation_add_list;
        addListTab = findViewById(addListId);
        // The three tab ids are the top-level destinations, so the action bar shows no Up arrow on
        // any of them.
        HashSet<Integer> hashSet = new HashSet<>();
        for (int i : new int[]{homeId, listId, addListId}) {
            hashSet.add(i);
        }
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(hashSet).build();
        // A NullPointerException follows if the layout has no fragment with the nav_host_fragment
        // id.
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        // Selecting a tab navigates to the destination with the same id, so the menu item ids must
        // match the graph's destination ids.
        NavigationUI.setupWithNavController(this.bottomNavigationView, this.navController);
    }

    /**
     * params[0] is the path below the external storage root and params[1] the display name; the
     * Integer result goes to onPostExecute on the main thread.
     */
    public class ImportListTask extends AsyncTask<String, String, Integer> {
        private ImportListTask() {
        }

        // Copies the picked playlist into the app folder and makes it the default list. The result
        // is the id of the message to show instead, or null when the list was saved.
        @Override
        @SuppressLint({"WrongThread"})
        public Integer doInBackground(String... params) {
            try {
                String tsExtension = ".ts";
                String m3u8Extension = ".m3u8";
                String m3uExtension = ".m3u";
                // Maps the document path onto the external storage root
                File localFile = new File(Environment.getExternalStorageDirectory() + params[0].replace("document/primary:", ""));
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                String name = params[1];
                // .m3u8 is stripped before .m3u, so news.m3u8 becomes news and not news8; every
                // list is saved as .m3u, so sports.ts becomes sports.m3u.
                String listName = name.replace(m3u8Extension, "").replace(m3uExtension, "").replace(tsExtension, "");
                File dest = new File(dir.toString() + "/" + listName + m3uExtension);
                BufferedReader input = new BufferedReader(new FileReader(localFile));
                // A name such as ../x.m3u resolves outside the folder and is refused as
                // list_invalid, as is a name without one of the three extensions.
                boolean insideDir = dest.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
                if (!insideDir || (!name.endsWith(m3uExtension) && !name.endsWith(m3u8Extension) && !name.endsWith(tsExtension))) {
                    input.close();
                    return R.string.list_invalid;
                } else if (!dest.exists()) {
                    FileWriter writer = null;
                    try {
                        writer = new FileWriter(dest.getPath());
                        while (true) {
                            String read = input.readLine();
                            if (read == null) {
                                break;
                            }
                            // readLine drops line endings, so every line is written back with a \n
                            // ending whatever the source used.
                            writer.write(read + "\n");
                        }
                        writer.flush();
                        writer.close();
                        input.close();
                    } catch (Exception e) {
                        // A list saved only in part is removed and not made the default list.
                        dest.delete();
                        input.close();
                        if (writer != null) {
                            writer.close();
                        }
                        return R.string.list_not_saved;
                    }
                    // The default list is recorded only after the whole copy has succeeded;
                    // DownloadListTask writes the same preference file and key.
                    SharedPreferences.Editor editor = MainIptvActivity.this.getSharedPreferences("MY_DEFAULT_PLAYER_PREF", MODE_PRIVATE).edit();
                    editor.putString("defaultListName", listName);
                    editor.apply();
                    MessageHelper.getInstance().showMessage(MainIptvActivity.this, getString(R.string.loading_channels), findViewById(R.id.activity_main_iptv));
                } else {
                    input.close();
                    return R.string.list_exist;
                }
            } catch (Exception e) {
                // Any other failure, such as an unreadable source file, also answers
                // list_not_saved.
                return R.string.list_not_saved;
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(String... text) {
        }

        @Override
        public void onPostExecute(Integer result) {
            // A message stays on this screen; a saved list restarts the activity to show it.
            if (result != null) {
                MessageHelper.getInstance().showMessage(MainIptvActivity.this, getString(result), findViewById(R.id.activity_main_iptv));
                return;
            }
            // finish() after startActivity removes the old instance, so Back does not return to
            // it.
            Intent intent = new Intent(MainIptvActivity.this, MainIptvActivity.class);
            MainIptvActivity.this.startActivity(intent);
            MainIptvActivity.this.finish();
        }
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Request code 7 is the one AddListFragment uses for its file chooser; other codes, a
        // cancelled pick or a result without data are ignored.
        if (requestCode == 7 && resultCode == RESULT_OK && resultData != null) {
            Uri content = resultData.getData();
            String fName = content.toString();
            File file = new File(fName);
            String name = file.getName();
            Cursor cursor = null;
            if (fName.startsWith("content://")) {
                try {
                    cursor = getContentResolver().query(content, null, null, null, null);
                    // An empty cursor starts no import and shows no message.
                    if (cursor != null && cursor.moveToFirst()) {
                        String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                        // The URI path is passed as is; the task strips the document/primary:
                        // marker from it.
                        new ImportListTask().execute(new String[]{resultData.getData().getPath(), displayName});
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (fName.startsWith("file://")) {
                // The task prefixes the external storage root, so pass the path below it.
                new ImportListTask().execute(new String[]{resultData.getData().getPath().replace(Environment.getExternalStorageDirectory().getPath(), ""), name});
            }
        }
    }
}
