package com.galrito.fullhdvideoplayerallformats;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

import com.db.chart.model.LineSet;
import com.db.chart.view.LineChartView;
import com.galrito.fullhdvideoplayerallformats.activity.*;
import com.galrito.fullhdvideoplayerallformats.cast.CastOptionsProvider;
import com.galrito.fullhdvideoplayerallformats.videoDownloader.VideoDownloaderMainActivity;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    static final byte[] VIDEO = new byte[20000];
    HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    VideoDownloaderMainActivity download(String path) throws Exception {
        new Random(7).nextBytes(VIDEO);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean ok = ex.getRequestURI().getPath().equals("/clip.mp4");
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? VIDEO.length : -1);
            if (ok) ex.getResponseBody().write(VIDEO);
            ex.close();
        });
        server.start();
        TestSupport.phone();
        Intent main = new Intent(RuntimeEnvironment.getApplication(), PlayerMainActivity.class).putExtra("MEDIA_TYPE", "video");
        TestSupport.open(main).findViewById(R.id.relative_downloader).performClick();
        VideoDownloaderMainActivity a = TestSupport.open(TestSupport.nextStarted());
        ((EditText) a.findViewById(R.id.edit_download_url)).setText(path == null ? "" : "http://127.0.0.1:" + server.getAddress().getPort() + path);
        a.findViewById(R.id.btn_download).performClick();
        TextView status = a.findViewById(R.id.txt_download_status);
        IptvTest.until(() -> path == null || status.getText().length() > 0);
        return a;
    }

    static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "HD Video Player/" + name);
    }

    static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_download_status)).getText().toString();
    }

    @Test
    public void downloaderSavesServedFile() throws Exception {
        VideoDownloaderMainActivity a = download("/clip.mp4");
        assertArrayEquals(VIDEO, Files.readAllBytes(saved("clip.mp4").toPath()));
        assertEquals(a.getString(R.string.downloader_saved, saved("clip.mp4").getPath()), status(a));
        assertEquals(status(a), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloaderEmptyFieldAndFailingUrl() throws Exception {
        VideoDownloaderMainActivity a = download(null);
        assertEquals(a.getString(R.string.downloader_url_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", status(a));
        stop();
        a = download("/gone.mp4");
        assertEquals(a.getString(R.string.downloader_failed), status(a));
        assertFalse(saved("gone.mp4").exists());
    }

    @Test
    public void castOptionsManifestAndMenu() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        PackageManager pm = c.getPackageManager();
        assertEquals(CastOptionsProvider.class.getName(), pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME"));
        assertNotNull(pm.getActivityInfo(new ComponentName(c, ExpandedControlsActivity.class), 0));

        CastOptions o = new CastOptionsProvider().getCastOptions(c);
        assertEquals("CC1AD845", o.getReceiverApplicationId());
        assertEquals(ExpandedControlsActivity.class.getName(), o.getCastMediaOptions().getExpandedControllerActivityClassName());
        NotificationOptions n = o.getCastMediaOptions().getNotificationOptions();
        assertEquals(ExpandedControlsActivity.class.getName(), n.getTargetActivityClassName());
        assertEquals(Arrays.asList(MediaIntentReceiver.ACTION_REWIND, MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                MediaIntentReceiver.ACTION_FORWARD, MediaIntentReceiver.ACTION_STOP_CASTING), n.getActions());
        assertArrayEquals(new int[]{1, 3}, n.getCompatActionIndices());

        Activity a = Robolectric.buildActivity(VideoDownloaderMainActivity.class).setup().get();
        PopupMenu popup = new PopupMenu(a, a.findViewById(R.id.btn_download));
        a.getMenuInflater().inflate(R.menu.casty_discovery, popup.getMenu());
        MenuItem item = popup.getMenu().findItem(R.id.casty_media_route_menu_item);
        assertTrue(MenuItemCompat.getActionProvider(item) instanceof MediaRouteActionProvider);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lineChartDrawsLineAndFill() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LineChartView chart = new LineChartView(a);
        LineSet set = new LineSet(new String[]{"a", "b", "c"}, new float[]{2, 8, 4});
        set.setColor(Color.RED).setFill(Color.BLUE).setThickness(6);
        chart.addData(set);
        chart.addData(new LineSet(new String[]{"a", "b", "c"}, new float[]{1, 1, 1}).setGradientFill(new int[]{Color.GREEN, Color.GREEN}, null));
        chart.setAxisBorderValues(0, 10);
        a.setContentView(chart, new ViewGroup.LayoutParams(400, 300));
        chart.show();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(b));
        chart.draw(new Canvas(b));
        int x = (int) set.getEntry(1).getX(), y = (int) set.getEntry(1).getY();
        assertEquals(Color.RED, b.getPixel(x, y - 2));
        assertEquals(Color.BLUE, b.getPixel(x, (y + (int) chart.getInnerChartBottom()) / 2));
        assertEquals(0, b.getPixel(x, y - 12));
        for (int i = 0; i < 3; i++) {
            Rect r = chart.getEntriesArea(0).get(i);
            assertEquals((int) set.getEntry(i).getX(), r.centerX(), 1);
            assertEquals((int) set.getEntry(i).getY(), r.centerY(), 1);
            assertTrue(r.width() > 0);
        }
        assertEquals(2, LineChartView.clampIndex(3, 7));
        assertEquals(0, LineChartView.clampIndex(3, -2));
        assertEquals(1, LineChartView.clampIndex(3, 1));
    }
}
