/*
 * Click handler that finishes the given activity, returning the user to the screen beneath it.
 */
package app.player.common.callbacks;

import android.app.Activity;
import android.view.View;

public class BackClickListener implements View.OnClickListener {

    public Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
