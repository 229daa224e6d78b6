/*
 * Robolectric tests for the IPTV screen: adding playlists by URL or by picked file, the message
 * for each failure, channel search and group filtering, playback, back navigation and the playlist
 * parser. A loopback HttpServer, started on first use, serves a three-channel M3U, a body cut off
 * midway and a body held back until a latch opens. Results are read back from the saved files, the
 * defaultListName preference, the Snackbar text and the next started intent, with the main looper
 * polled while network work finishes.
 */
package com.galrito.fullhdvideoplayerallformats;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;
import com.galrito.fullhdvideoplayerallformats.iptvReader.MainIptvActivity;
import com.galrito.fullhdvideoplayerallformats.iptvReader.add_list.AddListFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import app.model.ChannelInfo;
import app.util.AppState;
import app.playlist.parser.PlaylistParser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IptvTest {
    /**
     * Three channels: BBC News and CNN are in group News and Sky Sport is in Sport; only the first
     * has a logo.
     */
    static final String M3U = "#EXTM3U\n#EXTINF:-1 tvg-logo=\"l1\" group-title=\"News\",BBC News\nhttp://s/1\n"
            + "#EXTINF:-1 group-title=\"Sport\",Sky Sport\nhttp://s/2\n#EXTINF:-1 group-title=\"News\",CNN\nhttp://s/3\n";
    HttpServer server;
    /**
     * Holds the /slow.m3u handler until a test counts it down; JUnit makes a new instance per
     * test, so each test starts with a closed latch.
     */
    CountDownLatch gate = new CountDownLatch(1);

    @After
    public void stop() {
        // The latch is released before stopping, so a handler still waiting on /slow.m3u can
        // finish instead of holding its pool thread.
        gate.countDown();
        if (server != null) server.stop(0);
    }

    String url(String path) throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free loopback port; the server is created once per
            // test and reused by every later url call.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Serves files to GET only, like a static file server. /drop.m3u breaks off midway
            // and /slow.m3u sends its body once the gate opens.
            server.createContext("/", ex -> {
                String served = ex.getRequestMethod().equals("GET") ? ex.getRequestURI().getPath() : "";
                boolean ok = served.matches("/(tv|drop|slow).m3u");
                // A length of 0 streams the body with no declared length; -1 sends the 405 reply
                // with no body at all, which is how /missing and non-GET requests fail.
                ex.sendResponseHeaders(ok ? 200 : 405, ok ? 0 : -1);
                if (served.equals("/drop.m3u")) {
                    // Only the first 40 characters of M3U go out before the exchange aborts with
                    // an exception, so the client sees a truncated body.
                    ex.getResponseBody().write(M3U.substring(0, 40).getBytes());
                    ex.getResponseBody().flush();
                    throw new IOException("dropped");
                }
                if (served.equals("/slow.m3u")) {
                    try {
                        gate.await();
                    } catch (InterruptedException ignored) {
                    }
                }
                if (ok) ex.getResponseBody().write(M3U.getBytes());
                ex.close();
            });
            // A cached pool gives each exchange its own thread, so a handler blocked on the gate
            // does not stall other requests.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), "HD Video Player/" + name);
    }

    static String read(File f) throws Exception {
        // Returns null for a missing file, which lets tests assert that nothing was saved.
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : null;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_DEFAULT_PLAYER_PREF", 0);
    }

    static File write(String path, String text) throws Exception {
        File f = TestSupport.media(path, 0);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    static MainIptvActivity open() {
        TestSupport.phone();
        MainIptvActivity a = Robolectric.buildActivity(MainIptvActivity.class).setup().get();
        TestSupport.idle(1);
        return a;
    }

    static void until(BooleanSupplier done) throws Exception {
        // Polls at most 100 times with 50 ms sleeps, about five seconds, and idles the main looper
        // each time so results posted from background threads get delivered. It returns quietly on
        // timeout, so callers assert the condition again afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String snack(Activity a) {
        // A null result means no Snackbar text view is in the window.
        TextView t = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    // A Snackbar queued behind a showing one is held only weakly and can be lost to GC, so each
    // step first lets earlier messages time out.
    static void addList(View screen, String name, String url) {
        TestSupport.idle(4);
        // With a null screen no button is clicked, and the latest dialog, still open from the
        // previous step, is filled in again.
        if (screen != null) screen.findViewById(R.id.btn_add_list).performClick();
        View d = ShadowDialog.getLatestDialog().findViewById(R.id.btn_add);
        View root = d.getRootView();
        ((EditText) root.findViewById(R.id.list_name)).setText(name);
        ((EditText) root.findViewById(R.id.list_url)).setText(url);
        d.performClick();
        TestSupport.idle(1);
    }

    static Intent restarted() throws Exception {
        Intent[] next = new Intent[1];
        // A successful add is expected to relaunch MainIptvActivity; the lambda keeps the intent
        // it finds so it can be checked and returned.
        until(() -> (next[0] = TestSupport.nextStarted()) != null);
        assertEquals(MainIptvActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static void pick(MainIptvActivity a, File f) {
        TestSupport.idle(4);
        a.findViewById(R.id.btn_add_list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_add_from_folder).performClick();
        // Answers the file picker opened by the folder icon with result code -1, RESULT_OK, and
        // the file's Uri as data.
        shadowOf(a).receiveResult(TestSupport.nextStarted(), -1, new Intent().setData(Uri.fromFile(f)));
    }

    static String count(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_loaded_count)).getText().toString();
    }

    @Test
    public void firstOpenWritesPlaceholderAndShowsAddList() throws Exception {
        MainIptvActivity a = open();
        // With no saved list, the activity writes default.m3u holding "null" and a newline, and
        // shows the add-list panel instead of the channel list.
        assertEquals("null\n", read(file("default.m3u")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ln_add_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.playlist_recycler).getVisibility());
        assertFalse(a.getSupportActionBar().isShowing());

        // The unterminated quote in tvg-logo makes this list unreadable; once it is the default,
        // loading ends with the progress hidden and the list_invalid Snackbar.
        write("HD Video Player/bad.m3u", "#EXTM3U\n#EXTINF:-1 tvg-logo=\"l1,BBC\nhttp://s/1\n");
        prefs().edit().putString("defaultListName", "bad").commit();
        a = open();
        assertEquals(View.GONE, a.findViewById(R.id.login_progress).getVisibility());
        assertEquals(a.getString(R.string.list_invalid), snack(a));
    }

    @Test
    public void addListByUrlFromListScreenAndAddTab() throws Exception {
        MainIptvActivity a = open();
        addList(a.findViewById(R.id.ln_add_list), "tv", url("/tv.m3u"));
        // Adding a list finishes the current screen and starts a new MainIptvActivity, which loads
        // the downloaded copy that is now the default.
        MainIptvActivity b = TestSupport.open(restarted());
        assertTrue(a.isFinishing());
        assertEquals(M3U, read(file("tv.m3u")));
        assertEquals("tv", prefs().getString("defaultListName", null));
        TestSupport.idle(1);
        assertEquals("3 channels", count(b));
        assertEquals(View.VISIBLE, b.findViewById(R.id.playlist_recycler).getVisibility());

        b.findViewById(R.id.navigation_add_list).performClick();
        TestSupport.idle(1);
        AddListFragment tab = (AddListFragment) LaunchTest.shown(b);
        addList(tab.getView(), "tv2", url("/tv.m3u"));
        TestSupport.open(restarted());
        assertEquals(M3U, read(file("tv2.m3u")));
        assertEquals("tv2", prefs().getString("defaultListName", null));

        ActivityController<MainIptvActivity> rotated = Robolectric.buildActivity(MainIptvActivity.class).setup();
        // The slow list is requested and the activity is recreated while the download waits on the
        // gate; once the gate opens, the list is still saved and made default, but no restart
        // intent is started.
        addList(rotated.get().findViewById(R.id.ln_add_list), "late", url("/slow.m3u"));
        until(() -> rotated.get().getString(R.string.loading_channels).equals(snack(rotated.get())));
        rotated.recreate();
        gate.countDown();
        until(() -> "late".equals(prefs().getString("defaultListName", null)));
        TestSupport.idle(1);
        assertEquals(M3U, read(file("late.m3u")));
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void addListErrorsOnBothScreens() throws Exception {
        // The same error sequence runs on both the home tab and the add-list tab.
        for (int tab : new int[]{R.id.navigation_home_iptv, R.id.navigation_add_list}) {
            MainIptvActivity a = open();
            a.findViewById(tab).performClick();
            TestSupport.idle(1);
            // An empty name fails with add_list_error; the next step, with name x and an empty
            // URL, fails the same way.
            addList(LaunchTest.shown(a).getView(), "", url("/tv.m3u"));
            until(() -> a.getString(R.string.add_list_error).equals(snack(a)));
            assertEquals(a.getString(R.string.add_list_error), snack(a));
            addList(null, "x", "");
            assertEquals(a.getString(R.string.add_list_error), snack(a));
            // The 405 reply for /missing gives channels_not_found, and no bad.m3u is written.
            addList(null, "bad", url("/missing"));
            until(() -> a.getString(R.string.channels_not_found).equals(snack(a)));
            assertEquals(a.getString(R.string.channels_not_found), snack(a));
            assertNull(read(file("bad.m3u")));

            write("HD Video Player/old.m3u", "old\n");
            // A name whose file already exists gives list_exist and leaves the old content
            // untouched.
            addList(LaunchTest.shown(a).getView(), "old", url("/tv.m3u"));
            until(() -> a.getString(R.string.list_exist).equals(snack(a)));
            assertEquals(a.getString(R.string.list_exist), snack(a));
            assertEquals("old\n", read(file("old.m3u")));
            file("old.m3u").delete();
            // A body cut off midway gives list_not_saved with no partial file, and neither the
            // default list nor the screen changes.
            addList(LaunchTest.shown(a).getView(), "drop", url("/drop.m3u"));
            until(() -> a.getString(R.string.list_not_saved).equals(snack(a)));
            assertEquals(a.getString(R.string.list_not_saved), snack(a));
            assertNull(read(file("drop.m3u")));
            assertEquals("default", prefs().getString("defaultListName", null));
            assertNull(TestSupport.nextStarted());
        }
    }

    @Test
    public void channelsFilterByGroupAndSearchAndPlay() throws Exception {
        write("HD Video Player/tv.m3u", M3U);
        prefs().edit().putString("defaultListName", "tv").commit();
        MainIptvActivity a = open();
        RecyclerView list = a.findViewById(R.id.playlist_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) a.findViewById(R.id.search_input)).setText("NEWS");
        TestSupport.idle(1);
        assertEquals("1 channels", count(a));
        // Tapping a channel starts ContinueActivity with its URL and isFromApp set.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = TestSupport.nextStarted();
        assertEquals(ContinueActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://s/1", play.getStringExtra("Url"));
        assertTrue(play.getBooleanExtra("isFromApp", false));

        Bundle args = new Bundle();
        args.putString("groupTitle", "News");
        // A groupTitle argument keeps only that group, BBC News and CNN, so 2 channels.
        a.navController.navigate(R.id.navigation_home_iptv, args);
        TestSupport.idle(1);
        RecyclerView news = LaunchTest.shown(a).getView().findViewById(R.id.playlist_recycler);
        assertEquals(2, news.getAdapter().getItemCount());
        assertEquals("2 channels", count(a));
    }

    @Test
    public void importListFile() throws Exception {
        MainIptvActivity a = open();
        // A picked file is copied under its name without the extension, so mine.m3u becomes list
        // mine; an .m3u8 file is accepted the same way.
        pick(a, write("Download/mine.m3u", M3U));
        restarted();
        assertEquals(M3U, read(file("mine.m3u")));
        assertEquals("mine", prefs().getString("defaultListName", null));
        pick(open(), write("Download/evening.m3u8", M3U));
        MainIptvActivity b = TestSupport.open(restarted());
        TestSupport.idle(1);
        assertEquals("3 channels", count(b));

        // Each pair is a file and its expected message: a .txt file gives list_invalid, a second
        // mine.m3u gives list_exist and a file that does not exist gives list_not_saved; none of
        // them restarts the screen.
        for (String[] c : new String[][]{{"Download/list.txt", "list_invalid"}, {"Download/mine.m3u", "list_exist"}, {"Download/gone.m3u", "list_not_saved"}}) {
            MainIptvActivity shown = open();
            // Only the list_not_saved case skips writing, so the picker returns a Uri that points
            // to no file.
            pick(shown, c[1].equals("list_not_saved") ? new File(Environment.getExternalStorageDirectory(), c[0]) : write(c[0], "x\n"));
            String message = shown.getString(shown.getResources().getIdentifier(c[1], "string", shown.getPackageName()));
            until(() -> message.equals(snack(shown)));
            assertEquals(message, snack(shown));
            assertNull(TestSupport.nextStarted());
        }
        // The rejected duplicate left the first import's content in place.
        assertEquals(M3U, read(file("mine.m3u")));
    }

    @Test
    public void backLeavesIptvScreen() {
        MainIptvActivity a = open();
        AppState.isFromBsApp = true;
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(AppState.isFromBsApp);
    }

    static List<ChannelInfo> parse(String m, String group) throws Exception {
        // The group argument filters the parsed channels; All keeps every channel, including one
        // with no group-title.
        return new PlaylistParser().parse(new ByteArrayInputStream(m.getBytes()), group).channels;
    }

    @Test
    public void parserReadsAttributesTitlesCommentsAndPlaceholder() throws Exception {
        // Covers commas inside quoted attributes and inside the title, blank lines, #EXTVLCOPT
        // option lines and a URL padded with spaces.
        String m = "#EXTM3U\n\n#EXTINF:-1 tvg-logo=\"http://l/a,b.png\" group-title=\"News, World\",Title, with commas\n"
                + "#EXTVLCOPT:x\n\n  http://u/1  \n#EXTINF:-1,Plain\nhttp://u/2\n";
        List<ChannelInfo> all = parse(m, "All");
        assertEquals(2, all.size());
        assertEquals("Title, with commas", all.get(0).title);
        assertEquals("http://l/a,b.png", all.get(0).logo);
        assertEquals("http://u/1", all.get(0).url);
        assertEquals("Plain", all.get(1).title);
        assertNull(all.get(1).logo);
        assertEquals("http://u/2", all.get(1).url);
        // Filtering by "News, World" matches the quoted group-title exactly, commas included, and
        // keeps only the first channel.
        assertEquals("Title, with commas", parse(m, "News, World").get(0).title);
        assertEquals(1, parse(m, "News, World").size());
        // The placeholder written on first open parses to no channels.
        assertEquals(0, parse("null\n", "All").size());
    }
}
