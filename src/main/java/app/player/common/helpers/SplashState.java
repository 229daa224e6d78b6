/*
 * Lets splash code tell whether SplashRunnable has already run, using the activity's finishing
 * state as the marker.
 */
package app.player.common.helpers;

import android.app.Activity;

public class SplashState {

    // A finishing splash has already handed over, so no second hand-over is posted.
    public static boolean isHandled(Activity activity) {
        return activity.isFinishing();
    }
}
