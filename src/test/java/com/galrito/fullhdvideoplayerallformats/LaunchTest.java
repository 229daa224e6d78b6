/*
 * Robolectric tests of app start-up. With storage available, the splash opens PlayerMainActivity
 * for video, and its bottom tabs switch fragments. Without storage, the splash requests storage
 * permissions, and the tests walk through asking again, the dialog shown after a permanent denial,
 * and coming back from the settings screen.
 */
package com.galrito.fullhdvideoplayerallformats;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.galrito.fullhdvideoplayerallformats.activity.PlayerMainActivity;
import com.galrito.fullhdvideoplayerallformats.activity.PlayerSplashActivity;
import com.galrito.fullhdvideoplayerallformats.activity.ui.home.HomeFragment;
import com.galrito.fullhdvideoplayerallformats.activity.ui.profile.ProfileFragment;
import com.galrito.fullhdvideoplayerallformats.activity.ui.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static Fragment shown(FragmentActivity activity) {
        // The tab on screen is the primary navigation fragment of the nav host's child manager,
        // not a fragment of the activity's own manager.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void splashOpensMainScreenAndTabsMove() throws Exception {
        TestSupport.phone();
        PlayerSplashActivity splash = Robolectric.buildActivity(PlayerSplashActivity.class).setup().get();
        TestSupport.idle(1);
        // Nothing is started after one round of idling; the next round starts PlayerMainActivity
        // with MEDIA_TYPE video and finishes the splash.
        assertNull(TestSupport.nextStarted());
        TestSupport.idle(1);
        Intent next = TestSupport.nextStarted();
        assertEquals(PlayerMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("video", next.getStringExtra("MEDIA_TYPE"));
        assertTrue(splash.isFinishing());

        PlayerMainActivity main = TestSupport.open(next);
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.navigation_search).performClick();
        TestSupport.idle(1);
        assertTrue(shown(main) instanceof SearchFragment);
        main.findViewById(R.id.navigation_profile).performClick();
        TestSupport.idle(1);
        assertTrue(shown(main) instanceof ProfileFragment);
        main.findViewById(R.id.navigation_home).performClick();
        TestSupport.idle(1);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void withoutStorageTheSplashAsksThenOpensMainScreen() {
        // Unlike the first test, TestSupport.phone() is not called first, and the splash asks for
        // storage instead of moving on.
        ActivityController<PlayerSplashActivity> screen = Robolectric.buildActivity(PlayerSplashActivity.class).setup();
        PlayerSplashActivity splash = screen.get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Request code 23 is the one replayed into onRequestPermissionsResult below.
        assertEquals(23, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        TestSupport.idle(3);
        String asked = "android.content.pm.action.REQUEST_PERMISSIONS";
        Intent ask = TestSupport.nextStarted();
        assertEquals(asked, ask.getAction());
        assertNull(TestSupport.nextStarted());

        // Denied once: asked again. Denied for good: Cancel closes, Ok opens the app's settings.
        int[] denied = {-1, -1};
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // The extras mimic the result of the system permission screen, which receiveResult then
        // delivers to the splash.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied);
        shadowOf(splash).receiveResult(ask, -1, answer);
        TestSupport.idle(1);
        // While a rationale should be shown, a denial leads straight to another permission
        // request.
        assertEquals(asked, TestSupport.nextStarted().getAction());
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // A second splash receives the denial with no rationale to show, which brings up an
        // AlertDialog; its positive button finishes that splash.
        PlayerSplashActivity other = Robolectric.buildActivity(PlayerSplashActivity.class).setup().get();
        other.onRequestPermissionsResult(23, request.requestedPermissions, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(1);
        assertTrue(other.isFinishing());
        assertEquals(asked, TestSupport.nextStarted().getAction());
        // The first splash gets the same denial; the dialog's negative button opens the app
        // details settings and keeps the splash running so it can check again on return.
        splash.onRequestPermissionsResult(23, request.requestedPermissions, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(1);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", TestSupport.nextStarted().getAction());
        assertFalse(splash.isFinishing());

        // Granted in the settings: coming back opens the main screen
        TestSupport.phone();
        screen.pause().stop().restart();
        Intent next = TestSupport.nextStarted();
        assertEquals(PlayerMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("video", next.getStringExtra("MEDIA_TYPE"));
        assertTrue(splash.isFinishing());
    }
}
