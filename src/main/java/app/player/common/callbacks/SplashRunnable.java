/*
 * The splash screen's hand-over: it opens PlayerMainActivity in video mode and finishes the
 * splash, so back from the main screen does not return to it. Once the splash is finishing,
 * SplashState.isHandled reports true.
 */
package app.player.common.callbacks;

import android.content.Intent;

import com.galrito.fullhdvideoplayerallformats.activity.PlayerMainActivity;
import com.galrito.fullhdvideoplayerallformats.activity.PlayerSplashActivity;

public class SplashRunnable implements Runnable {

    public PlayerSplashActivity activity;

    public SplashRunnable(PlayerSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, PlayerMainActivity.class);
        intent.putExtra("MEDIA_TYPE", "video");
        activity.startActivity(intent);
        activity.finish();
    }
}
