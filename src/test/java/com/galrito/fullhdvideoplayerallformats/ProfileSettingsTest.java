/*
 * Robolectric tests for the profile tab of PlayerMainActivity, the RecentVideosActivity lists,
 * SettingsActivity's switches and clear actions, the rate dialog and the privacy page. The helpers
 * share the application's DatabaseHelper database and preferences. sql and count seed and check
 * tables directly. started and TestSupport.nextStarted pop launched intents in order. click and
 * dialogAfter press views in an activity or dialog. Each test seeds rows or files, opens a screen,
 * then asserts on the intents it launches and the data it leaves.
 */
package com.galrito.fullhdvideoplayerallformats;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.galrito.fullhdvideoplayerallformats.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.database.DatabaseHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
    /**
     * STORE has no scheme, so tests can prefix https or http. PKG also resolves switch ids by
     * name.
     */
    static final String PKG = "com.galrito.fullhdvideoplayerallformats", STORE = "play.google.com/store/apps/details?id=" + PKG, MARKET = "market://details?id=" + PKG;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each call opens a new helper and binds args to the "?" placeholders in order.
     */
    static void sql(String sql, Object... args) {
        new DatabaseHelper(app()).getWritableDatabase().execSQL(sql, args);
    }

    static long count(String table) {
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(app()).getReadableDatabase(), table);
    }

    /**
     * For explicit intents, getShortClassName gives the name relative to the package, e.g.
     * ".activity.SettingsActivity". Dropping its first ten characters (".activity.") leaves
     * "SettingsActivity". Implicit intents yield their data URI instead. If nothing was started,
     * the null intent throws.
     */
    static String started() {
        Intent i = TestSupport.nextStarted();
        return i.getComponent() == null ? i.getDataString() : i.getComponent().getShortClassName().substring(10);
    }

    static Dialog dialogAfter(View button) {
        button.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only Dialog and Activity are handled; any other parent fails the cast.
     */
    static void click(Object parent, int id) {
        (parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id)).performClick();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Reads the flag the rate button sets; 0 means not yet rated.
     */
    static int rated() {
        return app().getSharedPreferences("RatePref", 0).getInt("rated", 0);
    }

    /**
     * One second of idle time lets the profile tab finish showing before rows are clicked.
     */
    static PlayerMainActivity profile() {
        TestSupport.phone();
        PlayerMainActivity m = Robolectric.buildActivity(PlayerMainActivity.class,
                new Intent(app(), PlayerMainActivity.class).putExtra("MEDIA_TYPE", "video")).setup().get();
        click(m, R.id.navigation_profile);
        TestSupport.idle(1);
        return m;
    }

    /**
     * The title passed in decides which table is listed: "History" reads videosList and
     * "Favorites" reads favoritesVideosList.
     */
    static RecyclerView recent(String title) {
        Activity r = Robolectric.buildActivity(RecentVideosActivity.class, new Intent().putExtra("activity_title", title)).setup().get();
        TestSupport.idle(1);
        assertEquals(title, text(r.findViewById(R.id.txt_title)));
        return r.findViewById(R.id.recent_list);
    }

    @Test
    public void profileRowsOpenTheirScreens() throws Exception {
        File a = TestSupport.media("Movies/a.mp4", 10), b = TestSupport.media("Movies/b.mp4", 10);
        // Three favorites, the middle pointing at a path with no file.
        for (String p : new String[]{a.getPath(), "/gone/c.mp4", b.getPath()})
            sql("INSERT INTO favoritesVideosList(name,path_name) VALUES(?,?)", new File(p).getName(), p);
        PlayerMainActivity m = profile();
        click(m, R.id.ln_favorites);
        Intent favorites = TestSupport.nextStarted();
        assertEquals(RecentVideosActivity.class.getName(), favorites.getComponent().getClassName());
        RecyclerView list = recent(favorites.getStringExtra("activity_title"));
        // Two items means the missing file is dropped. b, inserted last, is listed first, so the
        // list runs newest first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("b.mp4", text(list.getChildAt(0).findViewById(R.id.vault_name)));
        assertEquals("a.mp4", text(list.getChildAt(1).findViewById(R.id.vault_name)));
        list.getChildAt(0).performClick();
        assertEquals(b.getPath(), TestSupport.nextStarted().getStringExtra("Url"));

        // Paired by index with opened. Privacy and about both open PrivacyPolicyActivity, rate and
        // feedback open the market link, and more apps opens a web page.
        int[] rows = {R.id.ln_vault, R.id.ln_settings, R.id.ln_privacy, R.id.ln_about, R.id.ln_rate_us, R.id.ln_feedback, R.id.ln_more_apps};
        String[] opened = {"PasscodeActivity", "SettingsActivity", "PrivacyPolicyActivity", "PrivacyPolicyActivity", MARKET, MARKET,
                "https://play.google.com/store/apps/dev?id=developer_placeholder"};
        for (int i = 0; i < rows.length; i++) {
            click(m, rows[i]);
            assertEquals(opened[i], started());
        }
        click(m, R.id.ln_share_us);
        // Sharing launches a chooser; the actual send intent travels inside it as EXTRA_INTENT.
        Intent share = TestSupport.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("HD Video Player\n\nLet me recommend you this application\n\nhttps://" + STORE + "\n\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void historyListsItsOwnTableAndEmptyShowsNoData() throws Exception {
        sql("INSERT INTO videosList(name,path_name) VALUES(?,?)", "h", TestSupport.media("h.mp4", 1).getPath());
        RecyclerView history = recent("History");
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("h", text(history.getChildAt(0).findViewById(R.id.vault_name)));
        // With no favorites the list is hidden and its sibling no-data view is shown.
        RecyclerView favorites = recent("Favorites");
        assertEquals(View.GONE, favorites.getVisibility());
        assertEquals(View.VISIBLE, ((View) favorites.getParent()).findViewById(R.id.ln_no_data).getVisibility());
    }

    @Test
    public void storeLinksFallBackToTheWebPage() {
        PlayerMainActivity m = profile();
        // With checking on, launching an intent nothing resolves throws. Only the two web links
        // are registered, so every market intent fails and the code must fall back.
        shadowOf(app()).checkActivities(true);
        for (String web : new String[]{"https://" + STORE, "http://" + STORE})
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        click(m, R.id.ln_rate_us);
        // The profile row falls back to the https page, while both rate dialogs fall back to http.
        assertEquals("https://" + STORE, started());
        Dialog main = m.showRateDialog(m);
        main.show();
        click(main, R.id.btn_rate_rate);
        assertEquals("http://" + STORE, started());
        SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
        click(dialogAfter(s.findViewById(R.id.img_rate)), R.id.btn_rate_rate);
        assertEquals("http://" + STORE, started());
    }

    @Test
    public void settingsSwitchesShowAndStoreTheirValues() {
        // keys and defaults pair by index. Each switch id is "remember_" plus the key, found by
        // name.
        String[] keys = {"show_name", "night_mode", "keep_playing", "volume", "brightness", "play_next", "auto_play", "history"};
        boolean[] defaults = {true, false, false, false, false, true, true, true};
        // Pass 0 checks each default and clicks it once. Pass 1 opens a new activity that must
        // show the flipped values read back from preferences.
        for (int pass = 0; pass < 2; pass++) {
            SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
            for (int i = 0; i < keys.length; i++) {
                String key = "remember_" + keys[i];
                Switch toggle = s.findViewById(s.getResources().getIdentifier(key, "id", PKG));
                // Expected value is default XOR second pass. show_name, for example, is checked in
                // pass 0 and unchecked in pass 1.
                assertEquals(key, defaults[i] ^ pass == 1, toggle.isChecked());
                if (pass == 0) toggle.performClick();
                // The default is given as fallback, so a key the click never wrote would read back
                // unflipped and fail.
                assertEquals(key, !defaults[i], s.getSharedPreferences("MY_DEFAULT_PLAYER_PREF", 0).getBoolean(key, defaults[i]));
            }
        }
    }

    @Test
    public void settingsClearEachKind() throws Exception {
        File inner = new File(app().getCacheDir(), "img/x"), outer = new File(app().getExternalCacheDir(), "y");
        inner.getParentFile().mkdirs();
        Files.write(inner.toPath(), new byte[1]);
        // One byte plus 1535 is 1536 bytes. Divided by 1024, that is shown as 1.5 kB across both
        // cache directories.
        Files.write(outer.toPath(), new byte[1535]);
        sql("INSERT INTO videosList(name) VALUES('v')");
        sql("INSERT INTO keepWatching(content_title) VALUES('k')");
        sql("INSERT INTO favoritesVideosList(name) VALUES('f')");
        SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Cache: 1.5 kB", text(s.findViewById(R.id.txt_cache_size)));
        // Keep closes each confirmation without removing anything.
        for (int id : new int[]{R.id.img_clear_cache, R.id.img_clear_data, R.id.img_clear_favorites}) {
            Dialog keep = dialogAfter(s.findViewById(id));
            click(keep, R.id.btn_keep_list);
            assertFalse(keep.isShowing());
        }
        assertTrue(inner.exists() && outer.exists());
        assertEquals(3, count("videosList") + count("keepWatching") + count("favoritesVideosList"));

        Dialog clear = dialogAfter(s.findViewById(R.id.img_clear_cache));
        click(clear, R.id.btn_delete_list);
        assertFalse(clear.isShowing() || inner.exists() || outer.exists());
        assertEquals("Cache: 0 Bytes", text(s.findViewById(R.id.txt_cache_size)));
        // Clearing data empties history and keepWatching, but leaves favorites.
        click(dialogAfter(s.findViewById(R.id.img_clear_data)), R.id.btn_delete_list);
        assertEquals(0, count("videosList") + count("keepWatching"));
        assertEquals(1, count("favoritesVideosList"));
        // A fresh history row shows that clearing favorites leaves videosList alone.
        sql("INSERT INTO videosList(name) VALUES('v')");
        click(dialogAfter(s.findViewById(R.id.img_clear_favorites)), R.id.btn_delete_list);
        assertEquals(0, count("favoritesVideosList"));
        assertEquals(1, count("videosList"));
    }

    @Test
    public void settingsRateDialogVersionAndPages() {
        SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Version 1.0", text(s.findViewById(R.id.txt_version)));
        click(s, R.id.img_share_facebook);
        assertEquals("https://www.facebook.com/account_placeholder/", started());
        click(s, R.id.img_share_instagram);
        assertEquals("https://www.instagram.com/account_placeholder/", started());
        rateDialogButtons(s, s.findViewById(R.id.img_rate));
    }

    /**
     * The opener must show a new dialog on every click. Close only dismisses it. Rate stores
     * rated=1, opens the market link and dismisses. Exit finishes the activity.
     */
    static void rateDialogButtons(Activity a, View opener) {
        Dialog d = dialogAfter(opener);
        click(d, R.id.close_rate_rate);
        assertFalse(d.isShowing() || a.isFinishing());
        d = dialogAfter(opener);
        click(d, R.id.btn_rate_rate);
        assertEquals(1, rated());
        assertEquals(MARKET, started());
        assertFalse(d.isShowing() || a.isFinishing());
        click(dialogAfter(opener), R.id.btn_exit_rate);
        assertTrue(a.isFinishing());
    }

    @Test
    public void mainBackAsksForARatingUntilRated() {
        PlayerMainActivity m = profile();
        // Before any rating, back shows the rate dialog instead of finishing.
        m.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(m.isFinishing());
        // A plain view whose click reopens the main screen's rate dialog, so rateDialogButtons can
        // drive it like a settings button.
        View rate = new View(m);
        rate.setOnClickListener(v -> m.showRateDialog(m).show());
        rateDialogButtons(m, rate);
        // After rated=1 is stored, back on a new main screen finishes without asking.
        PlayerMainActivity rated = profile();
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
    }

    @Test
    public void privacyPageLoadsTheShippedPolicy() throws Exception {
        PrivacyPolicyActivity p = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/privacyPolicy.html", shadowOf((WebView) p.findViewById(R.id.txtInformtation)).getLastLoadedUrl());
        // Opening the asset throws if no policy file is shipped.
        p.getAssets().open("privacyPolicy.html").close();
        click(p, R.id.ic_back);
        assertTrue(p.isFinishing());
    }
}
