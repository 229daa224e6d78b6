/*
 * Robolectric tests of the local video screens: folder lists on the home tab and in
 * FolderListActivity, per-folder video lists, search, playing from a URL, the row menu with
 * properties, favorites and hiding into the vault, and the campaign banner. Each test creates
 * files through TestSupport.media with a byte size, opens a screen, and compares sorted row texts
 * such as "Movies 2" or "a.mp4 10 B  0:00". Database-backed results are checked through
 * DatabaseHelper directly.
 */
package com.galrito.fullhdvideoplayerallformats;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;
import com.galrito.fullhdvideoplayerallformats.activity.FolderListActivity;
import com.galrito.fullhdvideoplayerallformats.activity.HiddenVideosActivity;
import com.galrito.fullhdvideoplayerallformats.activity.PlayerMainActivity;
import com.galrito.fullhdvideoplayerallformats.activity.PrivacyPolicyActivity;
import com.galrito.fullhdvideoplayerallformats.activity.VideoListActivity;
import com.galrito.fullhdvideoplayerallformats.activity.ui.home.HomeFragment;
import com.galrito.fullhdvideoplayerallformats.activity.ui.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.dialog.PropertiesDialog;
import app.database.DatabaseHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {

    static PlayerMainActivity main() throws Exception {
        return TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), PlayerMainActivity.class).putExtra("MEDIA_TYPE", "video"));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Rows are built straight from the adapter rather than from laid-out children, so every
        // folder counts; a null adapter gives an empty list, and sorting makes the comparison
        // independent of query order.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            out.add(text(v, R.id.folder_name) + " " + text(v, R.id.folder_count));
        }
        Collections.sort(out);
        return out;
    }

    static List<String> rows(RecyclerView list) {
        TestSupport.idle(1);
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so the assertion below fails if any item was not bound
        // on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.video_name) + " " + text(list.getChildAt(i), R.id.video_info));
        }
        Collections.sort(out);
        assertEquals(list.getAdapter().getItemCount(), out.size());
        return out;
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.video_name).equals(name)) return list.getChildAt(i);
        }
        // The name that was not found becomes the assertion message.
        throw new AssertionError(name);
    }

    /**
     * Each call inserts a campaign row with id cp1, storing the given status as a string.
     */
    static void campaign(String status) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("id", "cp1");
        v.put("campaigns_status", status);
        v.put("campaigns_url", "http://127.0.0.1/");
        db.insert("TABLE_CAMPAIGNS", null, v);
        db.close();
    }

    static int ads(HomeFragment home) {
        return home.view.findViewById(R.id.img_movies_ads).getVisibility();
    }

    static void menu(View row, int id) {
        row.findViewById(R.id.video_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the item, as a real tap on that entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    @Test
    public void homeTabListsFoldersWithCountsCampaignAndRefreshes() throws Exception {
        TestSupport.phone();
        TestSupport.media("Movies/a.mp4", 10);
        TestSupport.media("Movies/b.mp4", 10);
        TestSupport.media("Clips/c.mp4", 10);
        campaign("true");
        ActivityController<PlayerMainActivity> screen = Robolectric.buildActivity(PlayerMainActivity.class, new Intent().putExtra("MEDIA_TYPE", "video")).setup();
        HomeFragment home = (HomeFragment) LaunchTest.shown(screen.get());
        // One row per directory with its video count: Movies holds a.mp4 and b.mp4, giving Movies
        // 2, and Clips gives Clips 1.
        assertEquals(Arrays.asList("Clips 1", "Movies 2"), rows(home.listView));
        // An active campaign row makes the ads image visible.
        assertEquals(View.VISIBLE, ads(home));
        TestSupport.media("Clips/d.mp4", 10);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field, since
        // the widget offers no getter for it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(home.view.findViewById(R.id.swiperefresh));
        refresh.onRefresh();
        TestSupport.idle(1);
        // The new file is missing after one idle round and listed after a second, so the refresh
        // reloads after a delay.
        assertEquals(Arrays.asList("Clips 1", "Movies 2"), rows(home.listView));
        TestSupport.idle(1);
        assertEquals(Arrays.asList("Clips 2", "Movies 2"), rows(home.listView));
        // Leaving within the refresh delay
        refresh.onRefresh();
        screen.pause().stop().destroy();
        TestSupport.idle(2);
    }

    @Test
    public void homeGroupsByFullFolderPathShowsEmptyMessageAndHidesCampaign() throws Exception {
        TestSupport.phone();
        campaign("true");
        // A status of true followed by false for the same id leaves the banner hidden.
        campaign("false");
        HomeFragment home = (HomeFragment) LaunchTest.shown(main());
        // With no videos, the list is hidden and the empty message is shown.
        assertEquals(View.GONE, home.listView.getVisibility());
        assertEquals(View.VISIBLE, home.view.findViewById(R.id.empty_message).getVisibility());
        assertEquals(View.GONE, ads(home));

        new DatabaseHelper(home.getContext()).getWritableDatabase().delete("TABLE_CAMPAIGNS", null, null);
        TestSupport.media("A/Movies/x.mp4", 1);
        TestSupport.media("B/Movies/y.mp4", 1);
        TestSupport.media("B/Movies/z.mkv", 1);
        TestSupport.media("B/Movies/sub/w.mp4", 1);
        TestSupport.media("B/notes.txt", 1);
        home = (HomeFragment) LaunchTest.shown(main());
        // Grouping is by full folder path: A/Movies and B/Movies give two Movies rows with 1 and 2
        // videos, the .mkv counts, sub inside B/Movies gets its own row, and notes.txt is ignored.
        assertEquals(Arrays.asList("Movies 1", "Movies 2", "sub 1"), rows(home.listView));
        assertEquals(View.GONE, home.view.findViewById(R.id.empty_message).getVisibility());
        assertEquals(View.GONE, ads(home));
    }

    @Test
    public void folderRowOpensOnlyItsOwnVideosAndARowPlays() throws Exception {
        TestSupport.phone();
        File a = TestSupport.media("Movies/a.mp4", 10);
        TestSupport.media("Movies/sub/s.mp4", 10);
        TestSupport.media("Movies2/m.mp4", 10);
        PlayerMainActivity main = main();
        ListView list = ((HomeFragment) LaunchTest.shown(main)).listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Rows are built from the adapter and the Movies row is clicked, which starts
            // VideoListActivity for result with request code 1002.
            if (text(v, R.id.folder_name).equals("Movies")) v.performClick();
        }
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        VideoListActivity videos = TestSupport.open(started.intent);
        // Only files directly inside Movies appear, so Movies/sub/s.mp4 and Movies2/m.mp4 are left
        // out; the row shows name, size and a 0:00 duration.
        assertEquals(Arrays.asList("a.mp4 10 B  0:00"), rows(videos.videoList));
        row(videos.videoList, "a.mp4").performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(ContinueActivity.class.getName(), play.getComponent().getClassName());
        // The Name extra drops the extension, and the Url extra is the absolute path.
        assertEquals("a", play.getStringExtra("Name"));
        assertEquals(a.getAbsolutePath(), play.getStringExtra("Url"));
    }

    @Test
    public void folderListScreenMenuAndExitDialog() throws Exception {
        TestSupport.phone();
        TestSupport.media("Movies/a.mp4", 10);
        TestSupport.media("Movies/b.mp4", 10);
        TestSupport.media("Clips/c.mp4", 10);
        ActivityController<FolderListActivity> controller = Robolectric.buildActivity(FolderListActivity.class, new Intent().putExtra("MEDIA_TYPE", "video")).setup();
        FolderListActivity folders = controller.get();
        ShadowActivity screen = shadowOf(folders);
        assertEquals(Arrays.asList("Clips 1", "Movies 2"), rows(folders.folderListView));
        // Pausing and resuming closes the first cursor, and the folder list is rebuilt with the
        // same rows.
        Cursor first = folders.mediaCursor;
        controller.pause().resume();
        assertTrue(first.isClosed());
        assertEquals(Arrays.asList("Clips 1", "Movies 2"), rows(folders.folderListView));

        screen.clickMenuItem(R.id.fromurl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextUrl)).setText("http://127.0.0.1/v/my.clip.mp4");
        dialog.findViewById(R.id.btn_continue_play).performClick();
        Intent play = screen.getNextStartedActivity();
        assertEquals(ContinueActivity.class.getName(), play.getComponent().getClassName());
        // The name is the last path segment with only its final extension removed: my.clip.mp4
        // gives my.clip, and news, which has none, stays news.
        assertEquals("my.clip", play.getStringExtra("Name"));
        assertEquals("http://127.0.0.1/v/my.clip.mp4", play.getStringExtra("Url"));
        assertFalse(dialog.isShowing());
        screen.clickMenuItem(R.id.fromurl);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextUrl)).setText("http://127.0.0.1/live/news");
        dialog.findViewById(R.id.btn_continue_play).performClick();
        assertEquals("news", screen.getNextStartedActivity().getStringExtra("Name"));
        screen.clickMenuItem(R.id.fromurl);
        dialog = ShadowDialog.getLatestDialog();
        // An empty URL dismisses the dialog without starting anything, as the cancel button does.
        dialog.findViewById(R.id.btn_continue_play).performClick();
        assertFalse(dialog.isShowing());
        assertNull(screen.getNextStartedActivity());
        screen.clickMenuItem(R.id.fromurl);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel_play).performClick();
        assertFalse(dialog.isShowing());
        assertNull(screen.getNextStartedActivity());

        screen.clickMenuItem(R.id.rateapp);
        // Rate opens the store page of this package; share wraps an ACTION_SEND intent carrying
        // that link in a chooser, which the test reads from EXTRA_INTENT.
        assertEquals("market://details?id=" + folders.getPackageName(), screen.getNextStartedActivity().getDataString());
        screen.clickMenuItem(R.id.shareapp);
        Intent share = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + folders.getPackageName()));
        screen.clickMenuItem(R.id.policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        // Back opens an exit dialog instead of finishing; only its nothnks button finishes the
        // screen.
        folders.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(folders.isFinishing());
        dialog.findViewById(R.id.nothnks).performClick();
        assertTrue(folders.isFinishing());
    }

    @Test
    public void searchTabListsEveryVideoOnceAndFiltersByFileName() throws Exception {
        TestSupport.phone();
        TestSupport.media("Movies/clip.mp4", 2048);
        TestSupport.media("Other/movie.mp4", 10);
        TestSupport.media("Other/sub/Trailer.mkv", 10);
        PlayerMainActivity main = main();
        main.findViewById(R.id.navigation_search).performClick();
        TestSupport.idle(1);
        SearchFragment search = (SearchFragment) LaunchTest.shown(main);
        // Every video appears once, nested Trailer.mkv included, with sizes formatted from bytes,
        // so 2048 gives 2.0 kB; sorting is by text, so the capital T comes first.
        List<String> all = Arrays.asList("Trailer.mkv 10 B  0:00", "clip.mp4 2.0 kB  0:00", "movie.mp4 10 B  0:00");
        assertEquals(all, rows(search.folderList));
        EditText input = search.rootView.findViewById(R.id.search_input);
        // Filtering uses the file name and ignores case: MOV keeps movie.mp4 but not clip.mp4,
        // even though clip.mp4 sits in the Movies folder.
        input.setText("MOV");
        assertEquals(Arrays.asList("movie.mp4 10 B  0:00"), rows(search.folderList));
        input.setText("");
        assertEquals(all, rows(search.folderList));
        // Leaving before the list is loaded
        main.findViewById(R.id.navigation_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.navigation_home).performClick();
        TestSupport.idle(1);
    }

    @Test
    public void videoRowMenuShowsPropertiesSavesFavoriteAndHidesIntoVault() throws Exception {
        TestSupport.phone();
        File a = TestSupport.media("Movies/a.mp4", 2048);
        TestSupport.media("Movies/b.mp4", 10);
        Activity videos = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("folder_path", a.getParent()).putExtra("MEDIA_TYPE", "video"));
        RecyclerView list = ((VideoListActivity) videos).videoList;
        assertEquals(2, rows(list).size());

        menu(row(list, "a.mp4"), R.id.menu_properties);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PropertiesDialog);
        View shown = dialog.getWindow().getDecorView();
        // Properties show the name without extension as the title, then the file name, its folder
        // and the formatted size.
        assertEquals(Arrays.asList("a", "a.mp4", a.getParent(), "2.0 kB"), Arrays.asList(text(shown, R.id.dialog_title),
                text(shown, R.id.file_name), text(shown, R.id.file_location), text(shown, R.id.file_size)));

        DatabaseHelper db = new DatabaseHelper(videos);
        menu(row(list, "a.mp4"), R.id.menu_add_favorite);
        assertEquals(videos.getString(R.string.saved_favorites_text), ShadowToast.getTextOfLatestToast());
        // A second favorite add of the same path is refused with the already-saved toast, leaving
        // one row.
        menu(row(list, "a.mp4"), R.id.menu_add_favorite);
        assertEquals(videos.getString(R.string.already_saved_favorites_text), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.queryMediaFiles(false, "favoritesVideosList").size());
        assertEquals(a.getAbsolutePath(), db.queryMediaFiles(false, "favoritesVideosList").get(0).pathName);

        // Hiding moves the file into .<app_name> Vault inside the <app_name> folder on external
        // storage, removes its row, sets RESULT_OK and records the original and new paths in
        // hiddenVideosLis.
        menu(row(list, "a.mp4"), R.id.menu_hide);
        String app = videos.getString(R.string.app_name);
        File hidden = new File(Environment.getExternalStorageDirectory(), app + "/." + app + " Vault/a.mp4");
        assertTrue(hidden.exists() && !a.exists());
        assertEquals(Arrays.asList("b.mp4 10 B  0:00"), rows(list));
        assertEquals(Activity.RESULT_OK, shadowOf(videos).getResultCode());
        Cursor c = db.getReadableDatabase().rawQuery("SELECT original_path_name, path_name FROM hiddenVideosLis", null);
        assertTrue(c.moveToFirst());
        assertEquals(a.getAbsolutePath(), c.getString(0));
        assertEquals(hidden.getAbsolutePath(), c.getString(1));
        assertEquals(1, c.getCount());
        // The hidden video no longer shows in the home folder counts or in search.
        PlayerMainActivity main = main();
        assertEquals(Arrays.asList("Movies 1"), rows(((HomeFragment) LaunchTest.shown(main)).listView));
        main.findViewById(R.id.navigation_search).performClick();
        TestSupport.idle(1);
        assertEquals(Arrays.asList("b.mp4 10 B  0:00"), rows(((SearchFragment) LaunchTest.shown(main)).folderList));

        HiddenVideosActivity vault = Robolectric.buildActivity(HiddenVideosActivity.class).setup().get();
        TestSupport.idle(1);
        // The vault screen lists the hidden video by its name without extension.
        assertEquals("a", text(vault.folderRecycler.getChildAt(0), R.id.vault_name));
        assertEquals(1, vault.folderRecycler.getAdapter().getItemCount());
    }
}
