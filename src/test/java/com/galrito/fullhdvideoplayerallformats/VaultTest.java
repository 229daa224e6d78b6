package com.galrito.fullhdvideoplayerallformats;

import android.app.*;
import android.content.*;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.*;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrito.fullhdvideoplayerallformats.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;

import app.util.AppState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) a.findViewById(a.getResources().getIdentifier("btn_calc_" + c, "id", a.getPackageName())).performClick();
    }

    static void enter(Activity a, String digits) {
        type(a, digits);
        a.findViewById(R.id.btn_calc_done).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_DEFAULT_PLAYER_PREF", 0);
    }

    static void opensVault(Activity a) {
        assertEquals(HiddenVideosActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstUseCreatesPasscodeAndOpensVault() {
        PasscodeActivity a = Robolectric.setupActivity(PasscodeActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Vault passcode", shadowOf(dialog).getTitle());
        assertEquals("Create a 4-digit passcode", text(a, R.id.txt_passcode_text));
        View done = a.findViewById(R.id.btn_calc_done);
        assertFalse(done.isEnabled());
        type(a, "123");
        assertFalse(done.isEnabled());
        type(a, "4");
        assertTrue(done.isEnabled());
        type(a, "5");
        assertFalse(done.isEnabled());
        a.findViewById(R.id.btn_calc_clear).performClick();
        enter(a, "1234");
        assertEquals("Enter the passcode again", text(a, R.id.txt_passcode_text));
        assertEquals("", text(a, R.id.txt_answer));
        enter(a, "1235");
        assertEquals("Passcodes do not match", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.txt_answer));
        assertNull(prefs().getString("Passcode", null));
        assertNull(TestSupport.nextStarted());
        enter(a, "1234");
        assertEquals("1234", prefs().getString("Passcode", null));
        opensVault(a);
    }

    @Test
    public void laterVisitChecksThePasscode() {
        prefs().edit().putString("Passcode", "1234").commit();
        PasscodeActivity a = Robolectric.setupActivity(PasscodeActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        enter(a, "");
        assertNull(ShadowToast.getLatestToast());
        type(a, "123456789");
        assertEquals("12345678", text(a, R.id.txt_answer));
        a.findViewById(R.id.btn_calc_clear).performClick();
        enter(a, "1243");
        assertEquals("Wrong passcode, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.txt_answer));
        assertNull(TestSupport.nextStarted());
        enter(a, "1234");
        opensVault(a);
    }

    @Test
    public void backLeavesAndResetsPlaybackState() {
        PasscodeActivity a = Robolectric.setupActivity(PasscodeActivity.class);
        AppState.isFromBsApp = true;
        AppState.adCount = 3;
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(AppState.isFromBsApp);
        assertEquals(0, AppState.adCount);
    }

    @Test
    public void hiddenVideosListPlayAndRefresh() throws Exception {
        TestSupport.phone();
        File folder = TestSupport.media("Movies/a.mp4", 10).getParentFile();
        TestSupport.media("Movies/b.mp4", 10);
        Activity videos = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("folder_path", folder.getPath()).putExtra("MEDIA_TYPE", "video"));
        String last = null;
        for (int i = 0; i < 2; i++) {
            TestSupport.idle(1);
            View row = ((RecyclerView) videos.findViewById(R.id.video_list)).getChildAt(0);
            last = ((TextView) row.findViewById(R.id.video_name)).getText().toString();
            row.findViewById(R.id.video_menu).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_hide));
        }
        assertEquals(0, folder.list().length);

        HiddenVideosActivity vault = Robolectric.setupActivity(HiddenVideosActivity.class);
        TestSupport.idle(1);
        RecyclerView grid = vault.findViewById(R.id.folderListViewRecents);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        View first = grid.getChildAt(0);
        assertEquals(last.replace(".mp4", ""), ((TextView) first.findViewById(R.id.vault_name)).getText());
        first.performClick();
        Intent play = TestSupport.nextStarted();
        assertEquals(ContinueActivity.class.getName(), play.getComponent().getClassName());
        File hidden = new File(Environment.getExternalStorageDirectory(), "HD Video Player/.HD Video Player Vault/" + last);
        assertEquals(hidden.getPath(), play.getStringExtra("Url"));

        assertTrue(hidden.delete());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(vault.findViewById(R.id.swiperefresh))).onRefresh();
        TestSupport.idle(2);
        assertEquals(1, ((RecyclerView) vault.findViewById(R.id.folderListViewRecents)).getAdapter().getItemCount());

        vault.findViewById(R.id.ivBack).performClick();
        Intent back = TestSupport.nextStarted();
        assertEquals(PlayerMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("video", back.getStringExtra("MEDIA_TYPE"));
        assertTrue(vault.isFinishing());
    }

    @Test
    public void emptyVaultAndPasscodeChange() throws Exception {
        prefs().edit().putString("Passcode", "1234").commit();
        HiddenVideosActivity vault = Robolectric.setupActivity(HiddenVideosActivity.class);
        assertEquals(View.VISIBLE, vault.findViewById(R.id.ln_no_data).getVisibility());
        assertEquals(View.GONE, vault.findViewById(R.id.ln_data).getVisibility());
        vault.findViewById(R.id.img_reset_password).performClick();
        assertTrue(vault.isFinishing());
        PasscodeActivity a = TestSupport.open(TestSupport.nextStarted());
        assertEquals("Create a 4-digit passcode", text(a, R.id.txt_passcode_text));
        assertFalse(a.findViewById(R.id.btn_calc_done).isEnabled());
        enter(a, "5678");
        enter(a, "5678");
        assertEquals("5678", prefs().getString("Passcode", null));
        opensVault(a);
    }
}
