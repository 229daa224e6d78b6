/*
 * Rate dialog button that closes the dialog and then finishes the activity; dismissing first
 * leaves no dialog on a finishing screen.
 */
package app.video.player.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class ExitRateListener extends CloseRateListener {

    public ExitRateListener(Activity activity, AlertDialog dialog) {
        super(activity, dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
